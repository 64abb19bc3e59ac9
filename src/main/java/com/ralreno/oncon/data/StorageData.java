package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud storage: the total, the unused space and the parts.
 */
public class StorageData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String space_total;
    public String space_unused;
    public List<StorageSubData> subs = new ArrayList<StorageSubData>();
}
