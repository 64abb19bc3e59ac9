package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppLifecycleManager;

/**
 * The accounts that have signed in on this device, in the account database (not tied to one
 * account): table "account" holds each account's stored values and sync times, table
 * "recent_login" the accounts offered on the login screen, newest login first.
 */
public class AccountHelper {

    private static final String COLUMNS = "username TEXT, password TEXT, bindphonenumber TEXT, national_number TEXT, "
            + "login_type TEXT, oncon_uuid TEXT, tag TEXT, lasttime TEXT, last_login_time TEXT, timestamp TEXT, "
            + "isautologin TEXT, bindemail TEXT, im_username TEXT, im_password TEXT, sip_username TEXT, "
            + "sip_password TEXT, sip_ip TEXT, sip_port TEXT, last_login_acc TEXT";

    public SQLiteDatabase db;

    public AccountHelper() {
        db = DatabaseMan.getInstance().getAccountDB();
        db.execSQL("CREATE TABLE IF NOT EXISTS account (_id INTEGER primary key autoincrement, " + COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_login (_id INTEGER primary key autoincrement, " + COLUMNS + ")");
    }

    private static Object[] values(AccountData a) {
        return new Object[]{a.getUsername(), a.getPassword(), a.getBindphonenumber(), a.getNationalNumber(),
                a.getLoginType(), a.getOnconUuid(), a.getTag(), a.getLasttime(), a.getLastLoginTime(),
                a.getTimestamp(), a.getIsautologin(), a.getBindemail(), a.getIMUsername(), a.getIMPassword(),
                a.getSIPUsername(), a.getSIPPassword()};
    }

    private void insert(String table, AccountData account) {
        db.execSQL("insert into " + table + " (username, password, bindphonenumber, national_number, login_type, "
                + "oncon_uuid, tag, lasttime, last_login_time, timestamp, isautologin, bindemail, im_username, "
                + "im_password, sip_username, sip_password) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", values(account));
    }

    public void addAccount(AccountData account) {
        insert("account", account);
    }

    public void addLogin(AccountData account) {
        insert("recent_login", account);
    }

    /** Writes the account's current values over its stored row. */
    public void modifyAcc(AccountData a) {
        db.execSQL("update account set password=?, bindphonenumber=?, national_number=?, login_type=?, oncon_uuid=?, "
                + "tag=?, lasttime=?, last_login_time=?, timestamp=?, isautologin=?, bindemail=?, im_username=?, "
                + "im_password=?, sip_username=?, sip_password=? where username=?",
                new Object[]{a.getPassword(), a.getBindphonenumber(), a.getNationalNumber(), a.getLoginType(),
                        a.getOnconUuid(), a.getTag(), a.getLasttime(), a.getLastLoginTime(), a.getTimestamp(),
                        a.getIsautologin(), a.getBindemail(), a.getIMUsername(), a.getIMPassword(),
                        a.getSIPUsername(), a.getSIPPassword(), a.getUsername()});
    }

    public List<AccountDataStruct> findAll() {
        return find("select * from account", null);
    }

    /** The accounts of the login screen, the most recent login first. */
    public List<AccountDataStruct> findRecentLogin() {
        return find("select * from recent_login order by cast(ifnull(last_login_time, 0) as integer) desc, _id desc", null);
    }

    public String findTimestamp(String username) {
        Cursor c = null;
        try {
            c = db.rawQuery("select timestamp from account where username=?", new String[]{username});
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return null;
    }

    private List<AccountDataStruct> find(String sql, String[] args) {
        List<AccountDataStruct> list = new ArrayList<AccountDataStruct>();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst()) {
                do {
                    AccountDataStruct a = new AccountDataStruct();
                    a.setUsername(c.getString(c.getColumnIndex("username")));
                    a.setPassword(c.getString(c.getColumnIndex("password")));
                    a.setBindphonenumber(c.getString(c.getColumnIndex("bindphonenumber")));
                    a.setNationalNumber(c.getString(c.getColumnIndex("national_number")));
                    a.setLoginType(c.getString(c.getColumnIndex("login_type")));
                    a.setOnconUuid(c.getString(c.getColumnIndex("oncon_uuid")));
                    a.setTag(c.getString(c.getColumnIndex("tag")));
                    a.setLasttime(c.getString(c.getColumnIndex("lasttime")));
                    a.setLastLoginTime(c.getString(c.getColumnIndex("last_login_time")));
                    a.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
                    a.setIsautologin(c.getString(c.getColumnIndex("isautologin")));
                    a.setBindemail(c.getString(c.getColumnIndex("bindemail")));
                    a.setIMUsername(c.getString(c.getColumnIndex("im_username")));
                    a.setIMPassword(c.getString(c.getColumnIndex("im_password")));
                    a.setSIPUsername(c.getString(c.getColumnIndex("sip_username")));
                    a.setSIPPassword(c.getString(c.getColumnIndex("sip_password")));
                    list.add(a);
                } while (c.moveToNext());
            }
        } finally {
            AppLifecycleManager.closeCursor(c);
        }
        return list;
    }

    public void modifyLastTime(String lasttime, String username) {
        db.execSQL("update account set lasttime=? where username=?", new Object[]{lasttime, username});
    }

    public void modifyTimeStamp(String timestamp, String username) {
        db.execSQL("update account set timestamp=? where username=?", new Object[]{timestamp, username});
    }

    public void updateTag(String tag, String username) {
        db.execSQL("update account set tag=? where username=?", new Object[]{tag, username});
    }

    public void updateUsername(String oldUsername, String newUsername) {
        db.execSQL("update account set username=? where username=?", new Object[]{newUsername, oldUsername});
        db.execSQL("update recent_login set username=? where username=?", new Object[]{newUsername, oldUsername});
    }

    public void modifyLastLogin(String lastLoginTime, String password, String nationalNumber, String username,
                                String loginType, String onconUUID) {
        db.execSQL("update recent_login set last_login_time=?, password=?, national_number=?, login_type=?, oncon_uuid=? "
                + "where username=? collate nocase", new Object[]{lastLoginTime, password, nationalNumber, loginType, onconUUID, username});
    }

    public void modifyLastLoginAcc(String lastLoginAcc, String loginType, String username) {
        db.execSQL("update recent_login set last_login_acc=?, login_type=? where username=? collate nocase",
                new Object[]{lastLoginAcc, loginType, username});
    }

    /** Stores the IM and SIP accounts the server gave the current account. */
    public void updateIMandSIP(String imAccount, String imPassword, String sipAccount, String sipPassword,
                               String sipIp, String sipPort) {
        db.execSQL("update account set im_username=?, im_password=?, sip_username=?, sip_password=?, sip_ip=?, sip_port=? "
                + "where username=?", new Object[]{imAccount, imPassword, sipAccount, sipPassword, sipIp, sipPort,
                AccountData.getInstance().getUsername()});
    }

    /** A new password for the account, found by its username or its bound phone. */
    public void updatePassword(String password, String username, String bindphonenumber) {
        db.execSQL("update account set password=? where username=? or bindphonenumber=?",
                new Object[]{password, username, bindphonenumber});
        db.execSQL("update recent_login set password=? where username=? or bindphonenumber=?",
                new Object[]{password, username, bindphonenumber});
    }
}
