package unnamed;

/**
 * Sub-types of push notifications that the stats treat apart.
 */
public enum MessageSubType {
    UploadTinyData
}
