package unnamed;

/**
 * Folders of the album header's uploads.
 */
public class HeaderLayout {
    /** Where the scaled copies ("mini_" + path) of pictures to upload are kept. */
    public static final String TEMP_FILE_PATH2 = ApiVersions.FC_IMAGE_DIR;
}
