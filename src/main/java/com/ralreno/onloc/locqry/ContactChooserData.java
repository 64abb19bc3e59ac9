package com.ralreno.onloc.locqry;

import java.util.LinkedHashMap;

/**
 * @说明： 位置查询的联系人选择器：已选联系人，按手机号
 */
public class ContactChooserData {

    public static ContactChooserData instance;

    public static ContactChooserData getInstance() {
        if (instance == null)
            instance = new ContactChooserData();
        return instance;
    }

    public LinkedHashMap<String, ContactInfo> mSelectedMembers = new LinkedHashMap<String, ContactInfo>();

    public boolean isSelected(String mobile) {
        return mobile != null && mSelectedMembers.containsKey(mobile);
    }
}
