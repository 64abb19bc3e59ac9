package com.ralreno.oncon.data.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import unnamed.AppLifecycleManager;
import unnamed.PinyinUtil;

/**
 * The phone's own address book (ContactsContract): its contacts, one FriendData per phone number,
 * found by a part of the name (or its pinyin) or of the number, and listed by name.
 */
public class ContactManager {

    private static ContactManager instance;

    private final Context context;

    private ContactManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ContactManager instance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[\\s-]", "");
    }

    /** Every phone number of the address book whose contact matches the keyword ("" matches all), sorted by name. */
    public ArrayList<FriendData> search(String keyword) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        String word = keyword == null ? "" : keyword.trim().toLowerCase();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    FriendData f = new FriendData();
                    f.contactid = c.getString(0);
                    f.contactName = c.getString(1);
                    f.mobile = normalize(c.getString(2));
                    if (f.contactName == null || f.contactName.length() == 0) {
                        f.contactName = f.mobile;
                    }
                    f.pinyin = PinyinUtil.toPinyin(f.contactName);
                    if (word.length() == 0 || f.contactName.toLowerCase().contains(word)
                            || f.mobile.contains(word) || f.pinyin.contains(word)) {
                        list.add(f);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        Collections.sort(list, new Comparator<FriendData>() {
            @Override
            public int compare(FriendData lhs, FriendData rhs) {
                return lhs.pinyin.compareTo(rhs.pinyin);
            }
        });
        return list;
    }

    /** The matching contacts by number, each number once. */
    public LinkedHashMap<String, FriendData> searchNative(String keyword) {
        LinkedHashMap<String, FriendData> map = new LinkedHashMap<String, FriendData>();
        for (FriendData f : search(keyword)) {
            if (!map.containsKey(f.mobile)) {
                map.put(f.mobile, f);
            }
        }
        return map;
    }

    /** The matching contacts that have an e-mail address, which is filled in. */
    public ArrayList<FriendData> searchHasEmail(String keyword) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        for (FriendData f : search(keyword)) {
            f.email = getEmailById(f.contactid);
            if (f.email != null && f.email.length() > 0) {
                list.add(f);
            }
        }
        return list;
    }

    /** The matching contacts as employees to import into an enterprise, each number once. */
    public ArrayList<EnterpriseEmployee> searchNorepeatE(String keyword) {
        ArrayList<EnterpriseEmployee> list = new ArrayList<EnterpriseEmployee>();
        HashSet<String> seen = new HashSet<String>();
        for (FriendData f : search(keyword)) {
            if (seen.add(f.mobile)) {
                EnterpriseEmployee e = new EnterpriseEmployee();
                e.name = f.contactName;
                e.mobile = f.mobile;
                e.contactid = f.contactid;
                list.add(e);
            }
        }
        return list;
    }

    /** The first e-mail address of the contact, or "". */
    public String getEmailById(String contactId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return "";
    }

    /** The address book's name for the number, or null when it is not there. */
    public String mobileSearchName(String number) {
        String n = normalize(number);
        for (FriendData f : search("")) {
            if (f.mobile.length() > 0 && (n.endsWith(f.mobile) || f.mobile.endsWith(n))) {
                return f.contactName;
            }
        }
        return null;
    }

    /** Whether the number (spaces and dashes ignored) is in the address book. */
    public boolean isExistsInContact(String number) {
        String n = normalize(number);
        if (n.length() == 0) {
            return false;
        }
        for (FriendData f : search("")) {
            if (f.mobile.length() > 0 && (n.endsWith(f.mobile) || f.mobile.endsWith(n))) {
                return true;
            }
        }
        return false;
    }
}
