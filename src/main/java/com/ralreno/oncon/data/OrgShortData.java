package com.ralreno.oncon.data;

/**
 * A shortcut row of the contacts tab (top contacts, groups, phone list...): its icon and title.
 */
public class OrgShortData {

    public int imgResId;
    public int txtResId;
}
