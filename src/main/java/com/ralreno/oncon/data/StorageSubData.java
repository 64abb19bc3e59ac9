package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * The space one kind of data uses in the cloud storage, and when it was last backed up.
 */
public class StorageSubData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String space_used;
    public String backup_time;
}
