package com.ralreno.oncon.data.db;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends of the phone's address book (through ContactManager).
 */
public class FriendHelper {

    public List<FriendData> findAll() {
        return ContactManager.instance(MyApplication.getApplicationInstance()).search("");
    }

    /** The numbers of one contact (by its contact id), or the entries of that number. */
    public List<FriendData> find(String id) {
        List<FriendData> list = new ArrayList<FriendData>();
        for (FriendData f : findAll()) {
            if (id != null && (id.equals(f.contactid) || id.equals(f.mobile))) {
                list.add(f);
            }
        }
        return list;
    }
}
