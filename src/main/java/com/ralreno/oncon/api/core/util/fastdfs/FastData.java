package com.ralreno.oncon.api.core.util.fastdfs;

/** A local file to upload to the file server, and what kind of file it is. */
public class FastData {
    public static final int IMAGE_TYPE = 1;
    public static final int VODIO_TYPE = 2;
    /** A scanned document, uploaded as an image. */
    public static final int SCAN_TYPE = 3;

    public String localfilePath;
    public int fileType;
}
