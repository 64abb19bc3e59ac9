package unnamed;

/**
 * Storage keys of the skin.
 */
public class SkinKeys {
    public static final String SKINPARSERENTITY = "skin_parser_entity";
}
