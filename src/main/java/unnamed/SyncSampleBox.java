package unnamed;

/**
 * The sync sample box ("stss") of an MP4 file: isoparser's box of that name.
 */
public class SyncSampleBox extends com.coremedia.iso.boxes.SyncSampleBox {
}
