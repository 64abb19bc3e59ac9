package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.RedPacket;

/**
 * The lucky packets this user has already taken or sent (table lucky_packet in the user's database), keyed by the packet code.
 */
public class LuckyPacketHelper {

    public SQLiteDatabase db;
    /** The table of the records: lucky_packet here, another for LuckyPacketExpiredHelper. */
    public final String table;

    public LuckyPacketHelper(String share_key) {
        this(share_key, "lucky_packet");
    }

    protected LuckyPacketHelper(String share_key, String table) {
        this.table = table;
        db = DatabaseMan.getInstance().getDB(share_key);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER primary key autoincrement, code TEXT, target_phone TEXT, amount TEXT, status TEXT, expire_time TEXT)");
    }

    /** Stores the packet, replacing an earlier record of the same code. */
    public void add(RedPacket packet) {
        try {
            db.delete(table, "code=?", new String[]{packet.code});
            ContentValues v = new ContentValues();
            v.put("code", packet.code);
            v.put("target_phone", packet.targetPhone);
            v.put("amount", packet.amount);
            v.put("status", packet.status);
            v.put("expire_time", packet.expireTime);
            db.insert(table, null, v);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /** Fills the packet's target, amount, status and expiry from the record of its code, if any. */
    public void find(RedPacket packet) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select target_phone, amount, status, expire_time from " + table + " where code=?", new String[]{packet.code});
            if (cursor != null && cursor.moveToFirst()) {
                packet.targetPhone = cursor.getString(0);
                packet.amount = cursor.getString(1);
                packet.status = cursor.getString(2);
                packet.expireTime = cursor.getString(3);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
