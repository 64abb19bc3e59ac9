package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A picture chosen for a text-and-picture record: its local file and kind (1: photo).
 */
public class ImageTextViewData implements Serializable {
    public String image_localpath;
    public int type;
}
