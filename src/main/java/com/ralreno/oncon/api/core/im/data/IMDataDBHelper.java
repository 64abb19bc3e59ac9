/*
 * Stores one user's chat data in an encrypted SQLCipher database: a conversation table, a group
 * table, a table of per-contact settings, and one message table per conversation. Each message
 * table is named "m_" plus the hex of MD5.md5 over the conversation id's bytes. The constructor
 * opens the file, trying several cipher settings, and compiles three conversation statements that
 * insertThread reuses. insertMessage runs in one transaction: it skips duplicate packet ids,
 * creates the message table when needed, inserts the row, then adds or bumps the conversation row.
 * The status methods select the affected messages before updating them, so callers get back what
 * changed. Most methods catch and log every error and return an empty list, null, 0 or -1.
 */
package com.ralreno.oncon.api.core.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupMember;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONObject;

import com.ralreno.oncon.api.core.util.network.StringUtils;

/**
 * One instance holds one open connection in db. The synchronized methods lock on the instance.
 * Others, such as updateThread, queryThread and the updateMessageStatus family, use the same
 * connection without taking that lock.
 */
public class IMDataDBHelper extends SQLiteOpenHelper {

    /**
     * Passphrase given to every open in getWritableDatabase and to the first-time create. A file
     * written under one passphrase opens through this helper only while this constant stays the
     * same.
     */
    public static final String KEY = "YOUR_DATABASE_KEY";

    /**
     * Prefix of the per-user file name. The constructor appends the user name, so name "u1" opens
     * the file "oncon_im_u1" in the context's database directory.
     */
    public static final String DATABASE_NAME_STRING = "oncon_im_";

    /**
     * Group table, one row per group id. After the version 24 upgrade, a unique index on id allows
     * at most one row per group.
     */
    public static final String IM_GROUP_TABLE_NAME_STRING = "oncon_im_group";

    public static final String IM_GROUP_KEY_ID = "_id";

    public static final String IM_GROUP_ID = "id";

    public static final String IM_GROUP_NAME = "name";

    public static final String IM_GROUP_OWNER = "owner";

    public static final String IM_GROUP_MEMBERS = "members";

    /**
     * Contact flag stored as text. getContactGroup returns only rows whose value is '1', and new
     * rows default to '1'.
     */
    public static final String IM_GROUP_SAVETOCONTACT = "save";

    public static final String IM_GROUP_PUSH = "push";

    public static final String IM_GROUP_TONE = "tone";

    /**
     * Pinning flag stored as text with default '0'. push and tone are text with default '1'.
     */
    public static final String IM_GROUP_TOP = "top";

    public static final String IM_GROUP_THDAPPID = "thdappid";

    public static final String IM_GROUP_THDROOMID = "thdroomid";

    public static final String IM_GROUP_DEPID = "dep_id";

    /**
     * The snake-case URL columns (wspace_url, mspace_url) and the camel-case ones (wspaceUrl,
     * mspaceUrl) are four separate columns. Each is written and read on its own, and
     * handleThrowable can add each one when an error names it as missing.
     */
    public static final String IM_GROUP_WSPACEURL = "wspace_url";

    public static final String IM_GROUP_MSPACEURL = "mspace_url";

    public static final String IM_GROUP_WspaceUrl = "wspaceUrl";

    public static final String IM_GROUP_MspaceUrl = "mspaceUrl";

    public static final String IM_GROUP_BIZTYPE = "biztype";

    public static final String IM_GROUP_BIZCODE = "bizcode";

    /**
     * Written through group.getRoomtype4DB() and read back through setRoomtypeFromDB, so the
     * stored form belongs to SIXmppGroupInfo.
     */
    public static final String IM_GROUP_ROOMTYPE = "roomtype";

    /**
     * Per-contact settings table. p2p_setAttributes inserts a row on first write, and the other
     * setting columns then take their defaults.
     */
    public static final String IM_P2P_TABLE_NAME_STRING = "oncon_im_p2p";

    public static final String IM_P2P_KEY_ID = "_id";

    public static final String IM_P2P_ID = "id";

    public static final String IM_P2P_PUSH = "push";

    public static final String IM_P2P_TONE = "tone";

    public static final String IM_P2P_TOP = "top";

    /**
     * Conversation table, one row per conversation. The version 24 upgrade removes duplicates and
     * adds a unique index on onconid.
     */
    public static final String IM_THREAD_TABLE_NAME_STRING = "oncon_im_thread";

    public static final String IM_THREAD_KEY_ID = "_id";

    /**
     * Conversation id. The same string, hashed, forms the name of that conversation's message
     * table.
     */
    public static final String IM_THREAD_ID_STRING = "onconid";

    public static final String IM_THREAD_NICKNAME_STRING = "nickname";

    /**
     * Unread counter. insertThread adds 1 for each message flagged "1", repealMessage subtracts 1,
     * and updNewMsgCount sets it directly or recomputes it from the message table.
     */
    public static final String IM_THREAD_NEWMSGCOUNT = "newmsgcount";

    /**
     * Mention flag. insertThread sets it to 1 on an existing conversation when a message names the
     * current user or everyone; only updateThreadAtStatus changes it otherwise.
     */
    public static final String IM_THREAD_AT_STATE = "at_state";

    /**
     * Stored as the ordinal string of SIXmppThreadInfo.Type, or "" when no type was given. When
     * the stored value matches no ordinal, the readers infer the type.
     */
    public static final String IM_THREAD_TYPE = "threadtype";

    /**
     * Prefix of every message table. The rest of the name is computed inline at each use as the
     * hex of MD5.md5 over the conversation id's bytes.
     */
    public static final String MESSAGE_TABLE_NAME_STRING = "m_";

    public static final String MESSAGE_KEY_ID = "_id";

    /**
     * Message id. Every per-message lookup, update and delete matches on it, and after the version
     * 24 upgrade a unique index covers it.
     */
    public static final String MESSAGE_PACKET_ID_STRING = "packetid";

    public static final String MESSAGE_FROM_STRING = "fromid";

    public static final String MESSAGE_TO_STRING = "toid";

    public static final String MESSAGE_CONTENT_TYPE_INT = "contenttype";

    /**
     * Declared int, so SQLite gives the column integer affinity. Time bounds bound as strings, or
     * written as quoted ordinals, are therefore compared as numbers.
     */
    public static final String MESSAGE_TIME_LONG = "time";

    public static final String MESSAGE_TEXT_CONTENT_STRING = "textcontent";

    public static final String MESSAGE_IMAGE_NAME_STRING = "imagename";

    public static final String MESSAGE_AUDIO_NAME_STRING = "audioname";

    public static final String MESSAGE_VIDEO_NAME_STRING = "videoname";

    public static final String MESSAGE_IMAGE_PATH_STRING = "imagepath";

    public static final String MESSAGE_THUMBNAIL_PATH_STRING = "thumbnailpath";

    public static final String MESSAGE_AUDIO_PATH_STRING = "audiopath";

    public static final String MESSAGE_VIDEO_PATH_STRING = "videopath";

    public static final String MESSAGE_IMAGE_ID_STRING = "imageid";

    public static final String MESSAGE_THUMBNAIL_ID_STRING = "thumbnailid";

    public static final String MESSAGE_AUDIO_ID_STRING = "audioid";

    public static final String MESSAGE_VIDEO_ID_STRING = "videoid";

    /**
     * Ordinal of SIXmppMessage.SourceType. cursor2Message uses it to decide how to fill a missing
     * from or to.
     */
    public static final String MESSAGE_SOURCE_TYPE_INT = "sourcetype";

    /**
     * Ordinal of SIXmppMessage.SendStatus. The status update methods only move a row forward along
     * draft, sent, arrived, read; draft can also become error.
     */
    public static final String MESSAGE_SEND_STATUS_INT = "sendstatus";

    public static final String MESSAGE_IMAGE_SIZE_LONG = "imagesize";

    public static final String MESSAGE_AUDIO_SIZE_LONG = "audiosize";

    public static final String MESSAGE_VIDEO_SIZE_LONG = "videosize";

    public static final String MESSAGE_DEVICE_INT = "device";

    /**
     * Text column with default '2'. insertMessage and updateMessage write "2" whenever
     * message.snapTime is 0.
     */
    public static final String MESSAGE_SNAP_TIME = "snaptime";

    /**
     * Raw JSON stored by updateMessageReadids. noread_count holds the length of its "noreadlist"
     * array as a string.
     */
    public static final String MESSAGE_READ_IDS = "read_ids";

    public static final String MESSAGE_NOREAD_COUNT = "noread_count";

    /**
     * "1" marks a received message that is still unread. updateRecvMsgView and repealMessage reset
     * it to "0", and the conversation counter follows these changes.
     */
    public static final String MESSAGE_NEW_MSG_FLAG = "newmsgflag";

    public static final String MESSAGE_URGE_STATUS_INT = "urgestatus";

    /**
     * Mentioned ids joined by commas with no trailing comma, for example "a,b". cursor2Message
     * splits it back into a list.
     */
    public static final String MESSAGE_AT_LST = "at_list";

    /**
     * insertMessage sets "1" on audio messages, and updateMessageClicked turns "1" into "0".
     * cursor2MessageClicked reads an empty value as "0".
     */
    public static final String MESSAGE_CLICKED = "clicked";

    /**
     * The type string starts with a space because createTableBeforInsert appends it straight after
     * the column name.
     */
    public static final String MESSAGE_CLICKED_COLUMNTYPE = " text default '0'";

    /**
     * Written by repealMessage. Tables created before this column existed get it from
     * addMsgColumnRepealTime the first time a read fails on it.
     */
    public static final String MESSAGE_REPEALTIME = "repealtime";

    public static final String MESSAGE_REPEALTIME_COLUMNTYPE = " int";

    /**
     * The helper passes this to onUpgrade as newVersion, and onUpgrade runs each block whose bound
     * is above the file's old version. Version 26 has no block of its own.
     */
    public static final int DATABASE_VERSION_INT = 26;

    // 会话免打搅
    public static final String IM_CHAT_NODISTURB_TABLE = "oncon_im_chat_nodisturb";

    /**
     * getWritableDatabase uses this to find the file path, so it must be set before that call.
     */
    public Context mContext;

    /**
     * Shared connection used by every instance method. While the helper opens the file and runs
     * onCreate or onUpgrade, this field is not yet assigned, so those code paths take the database
     * as a parameter.
     */
    public SQLiteDatabase db;

    /**
     * Compiled once in the constructor against db and reused by insertThread. Each use binds its
     * values again before executing.
     */
    public SQLiteStatement threadInsertStatement, threadUpdateStatement, threadUpdateAtSatateStatement;

    // 群静默
    public static final String IM_GROUP_PROP_TABLE = "oncon_im_group_prop";


    /**
     * Order matters here: the native libraries load first, mUsername and mContext are set before
     * getWritableDatabase reads them, and db must hold a connection before the statements are
     * compiled.
     */
    public IMDataDBHelper(Context context, String name) {
        super(context, DATABASE_NAME_STRING + name, null, DATABASE_VERSION_INT);
        // SQLCipher needs its native libraries loaded before any database call.
        SQLiteDatabase.loadLibs(context);
        mUsername = name;
        mContext = context;
        // Calls this class's private no-argument getWritableDatabase, which chooses how to open
        // the file, and keeps the connection it returns.
        db = this.getWritableDatabase();
        // Placeholders in order: onconid, nickname, threadtype, newmsgcount, at_state.
        threadInsertStatement = db.compileStatement("insert into " + IM_THREAD_TABLE_NAME_STRING + "(" + IM_THREAD_ID_STRING + "," + IM_THREAD_NICKNAME_STRING + ","
                + IM_THREAD_TYPE + "," + IM_THREAD_NEWMSGCOUNT + "," + IM_THREAD_AT_STATE + ") VALUES(?,?,?,?,?)");
        // Adds 1 inside SQL, so a new unread message needs no read-modify-write of the counter.
        threadUpdateStatement = db.compileStatement("update " + IM_THREAD_TABLE_NAME_STRING + " set " + IM_THREAD_NEWMSGCOUNT + "="
                + IM_THREAD_NEWMSGCOUNT + "+1 where " + IM_THREAD_ID_STRING + "=?");
        // Placeholder 1 is the new at_state value and placeholder 2 the conversation id.
        threadUpdateAtSatateStatement = db.compileStatement("update " + IM_THREAD_TABLE_NAME_STRING + " set " + IM_THREAD_AT_STATE + "=? where " + IM_THREAD_ID_STRING + "=?");
    }

    /**
     * Current user id. insertThread compares mention entries against it, and the status update
     * methods pass it to cursor2Message as the user's own id.
     */
    public String mUsername;

    /**
     * Opens the per-user file in one of three ways for an existing file, and a fourth for a new
     * one. Only the first path and the new-file path go through the helper, which runs onCreate or
     * onUpgrade. The two fallback paths open the file directly.
     */
    private SQLiteDatabase getWritableDatabase() {
        File file = mContext.getDatabasePath(DATABASE_NAME_STRING + mUsername);
        // SQLite does not create missing directories, so the parent directory is made before any
        // open.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (file.exists()) {
            try {
                // Normal path: the helper opens with the key and runs onCreate or onUpgrade as the
                // stored version requires.
                db = super.getWritableDatabase(KEY);
            } catch (Exception e) {
                Log.e(e);
                try {
                    SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                        public void preKey(SQLiteDatabase database) {
                        }

                        public void postKey(SQLiteDatabase database) {
                            database.rawExecSQL("PRAGMA cipher_migrate");
                        }
                    };
                    db = SQLiteDatabase.openDatabase(file.getPath(), KEY, null, SQLiteDatabase.OPEN_READWRITE, hook);
                } catch (Exception ex) {
                    Log.e(ex);
                    try {
                        // Third attempt: after keying, sets an older page size, KDF iteration
                        // count, HMAC and KDF algorithm, so a file in that format opens without
                        // migration.
                        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                            @Override
                            public void postKey(SQLiteDatabase database) {
                                database.execSQL("PRAGMA cipher_page_size = 1024");
                                database.execSQL("PRAGMA kdf_iter = 64000");
                                database.execSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1");
                                database.execSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1");
                            }

                            @Override
                            public void preKey(SQLiteDatabase database) {
                            }
                        };
                        db = SQLiteDatabase.openDatabase(file.getPath(), KEY, null, SQLiteDatabase.OPEN_READWRITE, hook);
                    } catch (Exception exx) {
                        // If this last attempt fails too, the error is only logged and db is
                        // returned with whatever value it already held.
                        Log.e(exx);
                    }
                }
            }
        } else {
            // New file: creates it encrypted with the key, closes it, and reopens it through the
            // helper. The helper then sees version 0, runs onCreate, and records
            // DATABASE_VERSION_INT.
            db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), KEY, null);
            db.close();
            db = super.getWritableDatabase(KEY);
        }
        return db;
    }

    /**
     * Safe with null or already-closed cursors, and swallows errors from close. Every method that
     * reads through a cursor calls this in its finally block.
     */
    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A new file gets the current conversation, group and settings schemas directly. Message
     * tables come later from createTableBeforInsert, and the do-not-disturb and group-prop tables
     * from their own create methods.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        execSQL(db, "Create TABLE IF NOT EXISTS " + IM_THREAD_TABLE_NAME_STRING + " (" + IM_THREAD_KEY_ID + " INTEGER primary key autoincrement, "
                + IM_THREAD_ID_STRING + " text, " + IM_THREAD_NICKNAME_STRING + " text," + IM_THREAD_TYPE + " text," + IM_THREAD_NEWMSGCOUNT + " int," + IM_THREAD_AT_STATE + " int)");

        // Includes every current group column, so a new file needs none of the ALTERs in
        // onUpgrade. save, push and tone default to '1', top to '0'.
        execSQL(db, "Create TABLE IF NOT EXISTS " + IM_GROUP_TABLE_NAME_STRING + " (" + IM_GROUP_KEY_ID + " INTEGER primary key autoincrement, " + IM_GROUP_ID + " text, "
                + IM_GROUP_NAME + " text, " + IM_GROUP_OWNER + " text, " + IM_GROUP_SAVETOCONTACT + " text default '1'," + IM_GROUP_PUSH + " text default '1'," + IM_GROUP_TONE
                + " text default '1'," + IM_GROUP_TOP + " text default '0'," + IM_GROUP_MEMBERS + " text," + IM_GROUP_THDAPPID + " text," + IM_GROUP_THDROOMID
                + " text," + IM_GROUP_DEPID + " text," + IM_GROUP_WSPACEURL + " text," + IM_GROUP_MSPACEURL + " text," + IM_GROUP_ROOMTYPE + " text,"
                + IM_GROUP_BIZTYPE + " text," + IM_GROUP_BIZCODE + " text," + IM_GROUP_WspaceUrl + " text," + IM_GROUP_MspaceUrl + " text)");


        execSQL(db, "Create TABLE IF NOT EXISTS " + IM_P2P_TABLE_NAME_STRING + " (" + IM_P2P_KEY_ID + " INTEGER primary key autoincrement, "
                + IM_P2P_ID + " text, " + IM_P2P_PUSH + " text default '1'," + IM_P2P_TONE + " text default '1',"
                + IM_P2P_TOP + " text default '0')");
    }

    /**
     * The blocks add up: an old version of 5 runs the blocks for below 6, 7, 17, 24 and 25, while
     * 25 runs none. DDL goes through execSQL or its own try, so one failing statement, such as
     * adding a column that exists, does not stop the later steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            // Creates the group table with its base columns only. The blocks for below 4, 24 and
            // 25 add the rest.
            execSQL(db, "Create TABLE IF NOT EXISTS " + IM_GROUP_TABLE_NAME_STRING + " (" + IM_GROUP_KEY_ID + " INTEGER primary key autoincrement, " + IM_GROUP_ID + " text, "
                    + IM_GROUP_NAME + " text, " + IM_GROUP_OWNER + " text, " + IM_GROUP_MEMBERS + " text)");
            // Conversation ids are copied into a list and the cursor is closed before any ALTER
            // runs against the message tables.
            ArrayList<String> threads = new ArrayList<String>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING, null);
                if (cursor.moveToFirst()) {
                    do {
                        threads.add(cursor.getString(cursor.getColumnIndex(IM_THREAD_ID_STRING)));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                try {
                    Log.e(e);
                } catch (Throwable e5) {
                    e5.printStackTrace();
                }
            } finally {
                closeCursor(cursor);
            }
            for (String thread : threads) {
                try {
                    // Same naming rule as everywhere else. Because getBytes() uses the platform
                    // default charset, a non-ASCII id maps to a different table if that charset
                    // changes.
                    String tablename = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(thread.getBytes()));
                    // Each failure is logged per table and the loop continues with the next. Rows
                    // left with NULL from/to are filled at read time by cursor2Message.
                    execSQL(db, "ALTER TABLE " + tablename + " ADD COLUMN " + MESSAGE_FROM_STRING + " text");
                    execSQL(db, "ALTER TABLE " + tablename + " ADD COLUMN " + MESSAGE_TO_STRING + " text");
                } catch (Throwable e4) {
                    try {
                        Log.e(e4);
                    } catch (Throwable e6) {
                        e6.printStackTrace();
                    }
                }
            }
        }
        if (oldVersion < 4) {
            // Adds the settings columns with defaults, so existing groups read as saved, push on,
            // tone on and not pinned.
            execSQL(db, "ALTER TABLE " + IM_GROUP_TABLE_NAME_STRING + " ADD COLUMN " + IM_GROUP_SAVETOCONTACT + " text default '1'");
            execSQL(db, "ALTER TABLE " + IM_GROUP_TABLE_NAME_STRING + " ADD COLUMN " + IM_GROUP_PUSH + " text default '1'");
            execSQL(db, "ALTER TABLE " + IM_GROUP_TABLE_NAME_STRING + " ADD COLUMN " + IM_GROUP_TONE + " text default '1'");
            execSQL(db, "ALTER TABLE " + IM_GROUP_TABLE_NAME_STRING + " ADD COLUMN " + IM_GROUP_TOP + " text default '0'");
        }
        if (oldVersion < 6) {
            // Adds snaptime, default '2', to every message table reachable from a conversation row
            // or a group row. Groups are read separately because group_insertGroup creates a
            // group's message table without a conversation row.
            ArrayList<String> threads = new ArrayList<String>();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM " + IM_THREAD_TABLE_NAME_STRING, null);
                if (cursor.moveToFirst()) {
                    do {
                        threads.add(cursor.getString(cursor.getColumnIndex(IM_THREAD_ID_STRING)));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                try {
                    Log.e(e);
                } catch (Throwable e5) {
                    e5.printStackTrace();
                }
            } finally {
                closeCursor(cursor);
            }
            for (String thread : threads) {
                try {
                    String tablename = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(thread.getBytes()));
                    execSQL(db, "ALTER TABLE " + tablename + " ADD COLUMN " + MESSAGE_SNAP_TIME + " text default '2'");
                } catch (Throwable e4) {
                    try {
                        Log.e(e4);
                    } catch (Throwable e6) {
                        e6.printStackTrace();
                    }
                }
            }
            ArrayList<String> threadsGroup = new ArrayList<String>();
            try {
                // Reuses the cursor variable; the finally block above has already closed the
                // previous cursor.
                cursor = db.rawQuery("SELECT * FROM " + IM_GROUP_TABLE_NAME_STRING, null);
                if (cursor.moveToFirst()) {
                    do {
                        threadsGroup.add(cursor.getString(cursor.getColumnIndex(IM_GROUP_ID)));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                try {
                    Log.e(e);
                } catch (Throwable e5) {
                    e5.printStackTrace();
                }
            } finally {
                closeCursor(cursor);
            }
            for (String threadGroup : threadsGroup) {
                try {
                    String tablename = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadGroup.getBytes()));
                    execSQL(db, "ALTER TABLE " + tablename + " ADD COLUMN " + MESSAGE_SNAP_TIME + " text default '2'");
                } catch (Throwable e4) {
                    try {
                        Log.e(e4);
                    } catch (Throwable e6) {
                        e6.printStackTrace();
                    }
                }
            }
        }
        if (oldVersion < 7) {
            // Same settings table and defaults as onCreate.
            execSQL(db, "Create TABLE IF NOT EXISTS " + IM_P2P_TABLE_NAME_STRING + " (" + IM_P2P_KEY_ID + " INTEGER primary key autoincrement, "
                    + IM_P2P_ID + " text, " + IM_P2P_PUSH + " text default '1'," + IM_P2P_TONE + " text default '1',"
                    + IM_P2P_TOP + " text default '0')");
        }
        if (oldVersion < 17) {
            // Adds the video columns to every message table that lacks them. Each name matches the
            // type at the same index in the second array.
            addMessageColumn(db, new String[]{MESSAGE_VIDEO_NAME_STRING, MESSAGE_VIDEO_PATH_STRING,
                            MESSAGE_VIDEO_ID_STRING, MESSAGE_VIDEO_SIZE_LONG},
                    new String[]{"text", "text", "text", "int"}
            );
        }
        if (oldVersion < 24) {
            // Existing conversations keep NULL here. The readers then infer the type from the
            // group table and the id.
            execSQL(db, "alter table " + IM_THREAD_TABLE_NAME_STRING + " add column " + IM_THREAD_TYPE + " text");

            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_THDAPPID + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_THDROOMID + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_DEPID + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_WSPACEURL + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_MSPACEURL + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_ROOMTYPE + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_BIZTYPE + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_BIZCODE + " text");

            // newmsgflag defaults to '0', so messages stored before this upgrade count as read.
            addMessageColumn(db, new String[]{MESSAGE_NEW_MSG_FLAG, MESSAGE_READ_IDS, MESSAGE_NOREAD_COUNT},
                    new String[]{"text default '0'", "text", "text"}
            );
            // Runs before the indexes and deduplication, marking sent messages in saved groups as
            // read.
            onUpgrade15(db);
            // Builds the non-unique IDX1, IDX2 and IDX3 on every message table. addUniqueIdx later
            // replaces IDX1 with a unique index.
            createMsgIdx(db);

            // Returns true only when newmsgcount had to be added. Only then must the counters be
            // computed from the messages below.
            boolean needUpgrade = addThreadColumn(db, new String[]{IM_THREAD_NEWMSGCOUNT},
                    new String[]{"int"}
            );

            addMessageColumn(db, new String[]{MESSAGE_URGE_STATUS_INT}, new String[]{"int default 0"});
            // Must run after createMsgIdx because it drops the IDX1 made there. It removes
            // duplicate rows before creating each unique index so the create can succeed.
            addUniqueIdx(db);
            addMessageColumn(db, new String[]{MESSAGE_AT_LST}, new String[]{"text"});
            addThreadColumn(db, new String[]{IM_THREAD_AT_STATE}, new String[]{"int"});
            // Each conversation's counter becomes the number of its received messages still
            // flagged "1".
            if (needUpgrade) {
                // Uses the overloads that take the database, because this.db is not assigned while
                // the helper is upgrading.
                ArrayList<SIXmppThreadInfo> threads = queryAllThreads(db);
                if (null != threads && threads.size() > 0) {
                    for (SIXmppThreadInfo thread : threads) {
                        int cnt = qryNewMsgCount(db, thread.username);
                        updNewMsgCount(db, thread.username, cnt);
                    }
                }
            }
        }

        if(oldVersion < 25){
            // Camel-case URL columns, separate from the snake-case ones added in the version 24
            // block.
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_WspaceUrl + " text");
            execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_MspaceUrl + " text");
        }
    }

    /**
     * For every message table that belongs to a saved group, marks sent messages as read. Tables
     * of unsaved groups and one-to-one conversations are left alone. The first matching group ends
     * the inner loop, so each table is updated at most once.
     */
    private void onUpgrade15(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // 1、获取通讯录群组列表
            ArrayList<SIXmppGroupInfo> groups = getContactGroup(db);

            // 2、更新消息状态
            if((null != groups) && (groups.size() != 0)){
                // Lists every table whose name matches LIKE 'm_%' from sqlite_master.
                cursor = db.rawQuery("select * from sqlite_master WHERE type='table' and tbl_name like '" + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + "%'", null);
                if (cursor.moveToFirst()) {
                    do {
                        String thatID = cursor.getString(cursor.getColumnIndex("tbl_name"));
                        for (SIXmppGroupInfo group : groups) {
                            // The digest is recomputed for every group on every table, so the work
                            // grows with tables times groups.
                            String tableName = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(group.groupid.getBytes()));
                            if (thatID.equals(tableName)){
                                String sql = "UPDATE " + tableName + " SET "
                                        + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "="
                                        + SIXmppMessage.SendStatus.STATUS_READED.ordinal() + " WHERE "
                                        + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + "="
                                        + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + " AND "
                                        + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "<>"
                                        + SIXmppMessage.SendStatus.STATUS_READED.ordinal();

                                db.execSQL(sql);

                                break;
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Index names are IDX1_, IDX2_ and IDX3_ plus the table name. createTableBeforInsert builds
     * the same names, so IF NOT EXISTS keeps the two from making duplicates.
     */
    private void createMsgIdx(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master WHERE type='table' and tbl_name like '" + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + "%'", null);
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("tbl_name"));

                    String sql = "CREATE INDEX IF NOT EXISTS IDX1_" + tableName +
                            " ON " + tableName +
                            " (" + MESSAGE_PACKET_ID_STRING + ")";
                    db.execSQL(sql);

                    sql = "CREATE INDEX IF NOT EXISTS IDX2_" + tableName +
                            " ON " + tableName +
                            " (" + MESSAGE_SEND_STATUS_INT + ")";
                    db.execSQL(sql);

                    sql = "CREATE INDEX IF NOT EXISTS IDX3_" + tableName +
                            " ON " + tableName +
                            " (" + MESSAGE_TIME_LONG + ")";
                    db.execSQL(sql);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Reads the stored CREATE statement of the conversation table; LIKE with no wildcard matches
     * only that name, ignoring case. Returns true when at least one listed column was missing and
     * an ALTER was issued for it, whether or not the ALTER succeeded.
     */
    private boolean addThreadColumn(SQLiteDatabase db, String[] columnName, String[] columnType) {
        HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
        Cursor cursor = null;
        boolean needUpgrade = false;
        try {
            cursor = db.rawQuery("select * from sqlite_master WHERE type='table' and tbl_name like '" + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING + "'", null);
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("tbl_name"));
                    String sql = cursor.getString(cursor.getColumnIndex("sql"));
                    for (String column : columnName) {
                        // A column counts as present when its lowercased name appears anywhere in
                        // the CREATE text, including inside another column's name.
                        int idx = sql.toLowerCase().indexOf(column.toLowerCase());
                        if (idx < 0) {
                            ArrayList<String> lists = maps.get(column);
                            if (lists == null) {
                                lists = new ArrayList<String>();
                                maps.put(column, lists);
                            }
                            lists.add(tableName);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        // The ALTERs run only after the sqlite_master cursor is closed, each using the type at the
        // column's index.
        for (int i = 0; i < columnName.length; i++) {
            String column = columnName[i];
            ArrayList<String> lists = maps.get(column);
            if (lists != null) {
                for (String str : lists) {
                    String sql = "ALTER TABLE " + str + " ADD COLUMN " + column + " " + columnType[i];
                    execSQL(db, sql);
                }
            }
        }
        if (maps.size() > 0) {
            needUpgrade = true;
        }
        return needUpgrade;
    }

    /**
     * Same check as addThreadColumn, applied to every message table. For example, a table missing
     * only videoid gets "ALTER TABLE m_<digest> ADD COLUMN videoid text".
     */
    private void addMessageColumn(SQLiteDatabase db, String[] columnName, String[] columnType) {
        HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master WHERE type='table' and tbl_name like '" + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + "%'", null);
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("tbl_name"));
                    String sql = cursor.getString(cursor.getColumnIndex("sql"));
                    for (String column : columnName) {
                        int idx = sql.toLowerCase().indexOf(column.toLowerCase());
                        if (idx < 0) {
                            ArrayList<String> lists = maps.get(column);
                            if (lists == null) {
                                lists = new ArrayList<String>();
                                maps.put(column, lists);
                            }
                            lists.add(tableName);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        for (int i = 0; i < columnName.length; i++) {
            String column = columnName[i];
            ArrayList<String> lists = maps.get(column);
            if (lists != null) {
                for (String str : lists) {
                    String sql = "ALTER TABLE " + str + " ADD COLUMN " + column + " " + columnType[i];
                    execSQL(db, sql);
                }
            }
        }
    }

    /**
     * Deduplicates conversations, messages and groups, keeping the row with the smallest _id for
     * each key, that is, the one inserted first, then adds a unique index on each key.
     */
    private void addUniqueIdx(SQLiteDatabase db) {
        // 删除重复的会话
        String sql = "delete from " + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING
                + " where " + IMDataDBHelper.IM_THREAD_KEY_ID
                + " not in (select min(" + IMDataDBHelper.IM_THREAD_KEY_ID + ")"
                + " from " + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING
                + " group by " + IMDataDBHelper.IM_THREAD_ID_STRING + ")";
        // GROUP BY puts every NULL onconid into one group, so only one row with a NULL id
        // survives.
        execSQL(db, sql);

        // Once this index exists, inserting a second row for the same conversation id fails.
        sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING
                + " ON " + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING
                + "(" + IMDataDBHelper.IM_THREAD_ID_STRING + ")";
        execSQL(db, sql);

        Cursor cursor = null;
        try {
            // 消息表删除重复的消息, 添加唯一索引
            cursor = db.rawQuery("select * from sqlite_master WHERE type='table' and tbl_name like '" + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + "%'", null);
            if (cursor.moveToFirst()) {
                do {
                    String tableName = cursor.getString(cursor.getColumnIndex("tbl_name"));

                    // 删除重复的消息
                    sql = "delete from " + tableName
                            + " where " + IMDataDBHelper.MESSAGE_KEY_ID
                            + " not in (select min(" + IMDataDBHelper.MESSAGE_KEY_ID + ")"
                            + " from " + tableName
                            + " group by " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + ")";
                    // Same rule per message table, keyed by packetid. Among rows with a NULL
                    // packetid, only the one with the smallest _id stays.
                    execSQL(db, sql);

                    // 添加唯一索引
                    sql = "DROP INDEX IF EXISTS IDX1_" + tableName;
                    // The non-unique IDX1 has to be dropped first; otherwise CREATE ... IF NOT
                    // EXISTS would keep it under the same name.
                    execSQL(db, sql);

                    sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + tableName
                            + " ON " + tableName
                            + " (" + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + ")";
                    execSQL(db, sql);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            try {
                Log.e(e);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        // 删除重复的群组
        sql = "delete from " + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " where " + IMDataDBHelper.IM_GROUP_KEY_ID
                + " not in (select min(" + IMDataDBHelper.IM_GROUP_KEY_ID + ")"
                + " from " + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " group by " + IMDataDBHelper.IM_GROUP_ID + ")";
        // The same group deletion is also available on its own through distinctGroup.
        execSQL(db, sql);

        // 添加唯一索引
        sql = "DROP INDEX IF EXISTS IDX1_" + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING;
        execSQL(db, sql);

        sql = "CREATE UNIQUE INDEX IF NOT EXISTS IDX1_" + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " ON " + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " (" + IMDataDBHelper.IM_GROUP_ID + ")";
        execSQL(db, sql);
    }

    /**
     * Adds clicked, default '0', to every message table that lacks it.
     */
    private void addMsgColumnClicked(SQLiteDatabase db) {
        addMessageColumn(db,
                new String[]{MESSAGE_CLICKED},
                new String[]{MESSAGE_CLICKED_COLUMNTYPE}
        );
    }

    /**
     * Reads the SQLite error text and adds the one column it names as missing. The failed
     * operation is not retried, so that call still returns its error value, but the next call can
     * succeed. If the message is null, indexOf throws and the inner catch logs it.
     */
    private void handleThrowable(Throwable e) {
        try {
            String errorMsg = e.getMessage();
            // "mspaceUrl" and "mspace_url" differ by the underscore, so no error text matches more
            // than one branch.
            if (errorMsg.indexOf("no such column: mspaceUrl") > -1) {
                execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_MspaceUrl + " text");
            } else if(errorMsg.indexOf("no such column: wspaceUrl") > -1){
                execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_WspaceUrl + " text");
            } else if (errorMsg.indexOf("no such column: mspace_url") > -1) {
                execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_MSPACEURL + " text");
            }else if(errorMsg.indexOf("no such column: wspace_url") > -1){
                execSQL(db, "alter table " + IM_GROUP_TABLE_NAME_STRING + " add column " + IM_GROUP_WSPACEURL + " text");
            } else if (errorMsg.indexOf("no such column: clicked") > -1) {
                addMsgColumnClicked(db);
            }
        } catch (Throwable e1) {
            Log.e(e1);
        }
    }

    /**
     * Used by insertMessage. It adds clicked only to the message table whose insert failed.
     */
    private void handleMessageThrowable(Throwable e, String tablename) {
        try {
            String errorMsg = e.getMessage();
            if (errorMsg.indexOf("no such column: clicked") > -1) {
                addMsgColumnClicked(tablename);
            }
        } catch (Throwable e1) {
            Log.e(e1);
        }
    }

    /**
     * The column name comes from the caller. Returns the number of rows changed: 0 when the group
     * row is absent, since nothing is inserted, and -1 on error.
     */
    public synchronized int groupSetMoreAttributes(String id, String column, String value) {
        int result = 0;
        try {
            String[] args = {id};
            ContentValues values = new ContentValues();
            values.put(column, value);
            result = db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
        } catch (Throwable e) {
            Log.e(e);
            result = -1;
        }
        return result;
    }

    /**
     * Inserts the row on first use and updates it after that. Returns 0 on success on either path
     * and -1 on error; the other setting columns of a new row take their defaults.
     */
    public synchronized int p2p_setAttributes(String id, String column, String value) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IM_P2P_ID + " FROM " + IM_P2P_TABLE_NAME_STRING + " where " + IM_P2P_ID + "=?", new String[]{id});
            if (cursor.getCount() == 0) {
                db.execSQL("insert into " + IM_P2P_TABLE_NAME_STRING + " (" + IM_P2P_ID + "," + column + ") values(?, ?)", new Object[]{id, value});
            } else {
                String[] args = {id};
                ContentValues values = new ContentValues();
                values.put(column, value);

                db.update(IM_P2P_TABLE_NAME_STRING, values, IM_P2P_ID + " = ?", args);
            }
        } catch (Throwable e) {
            result = -1;
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the number of rows renamed, which is 0 for an unknown group, or -1 on error.
     */
    public synchronized int group_setNickname(String groupid, String nickname) {
        int result = 0;
        try {
            String[] args = {groupid};
            ContentValues values = new ContentValues();
            values.put(IM_GROUP_NAME, nickname);
            result = db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
        } catch (Throwable e) {
            result = -1;
            Log.e(e);
        }
        return result;
    }

    /**
     * Members are stored as one comma-terminated string. For example, "a,b," plus "c" becomes
     * "a,b,c,"; adding "b" again writes nothing; a NULL list becomes "c,". Nothing happens when
     * the group row is absent.
     */
    public synchronized void group_addMember(String groupid, String cid) {
        if (null == groupid || null == cid) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IM_GROUP_MEMBERS + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?", new String[]{groupid});
            String members = null;
            boolean needUpdate = false;
            if (cursor.moveToFirst()) {
                members = cursor.getString(0);
                if (cursor.getCount() > 0) {
                    // 是否在群成员列表中已经存在，如果不存在则插入该成员
                    if (null != members) {
                        needUpdate = true;
                        // String.split drops trailing empty strings, so "a,b," splits into just a
                        // and b.
                        String[] memberList = members.split(",");
                        for (String member : memberList) {
                            // Compares the whole stored entry with cid, while group_kickMember
                            // compares only the part before SIXmppGroupMember.split4split.
                            if (member.equals(cid)) {
                                // 已经存在该成员
                                needUpdate = false;
                                break;
                            }
                        }
                        if (needUpdate) {
                            members += (cid + ",");
                        }
                    } else {
                        needUpdate = true;
                        members = cid + ",";
                    }
                    if (needUpdate) {
                        String[] args = {groupid};
                        ContentValues values = new ContentValues();
                        values.put(IM_GROUP_MEMBERS, members);
                        db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Removes the entry whose jid is the id ("jid|type|code") from both the member list and the owner list. Each list is rewritten only if
     * the id was present, and the rebuilt list keeps the trailing comma, for example "a,b,c,"
     * without b becomes "a,c,".
     */
    public synchronized void group_kickMember(String groupid, String cid) {
        if (null == groupid || null == cid) {
            return;
        }
        Cursor cursor = null;
        try {
            // Reads both lists in one query. When no row matches, getCount() is 0 and nothing is
            // written.
            cursor = db.rawQuery("SELECT " + IM_GROUP_MEMBERS + ", " + IM_GROUP_OWNER + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?", new String[]{groupid});
            String members = "";
            String owner = "";
            if (cursor.moveToFirst()) {
                members = cursor.getString(0);
                owner = cursor.getString(1);
            }
            if (cursor.getCount() > 0) {
                if (members != null) {// 有群成员，更新群成员
                    boolean exist = false;
                    String[] memberList = members.split(",");
                    members = "";
                    for (String member : memberList) {
                        // String.split treats split4split as a regular expression. The member is
                        // identified by the first piece only.
                        if (member.split(SIXmppGroupMember.split4split)[0].equals(cid)) {
                            exist = true;
                        } else {
                            members += (member + ",");
                        }
                    }
                    if (exist) {
                        // 更新member列表
                        String[] args = {groupid};
                        ContentValues values = new ContentValues();
                        values.put(IM_GROUP_MEMBERS, members);
                        db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
                    }
                }
                // The owner list is filtered the same way, in a separate update, so an id found in
                // both lists is removed from both.
                if (owner != null) {// 更新群主列表
                    boolean exist = false;
                    String[] ownerList = owner.split(",");
                    owner = "";
                    for (String oo : ownerList) {
                        if (oo.split(SIXmppGroupMember.split4split)[0].equals(cid)) {
                            exist = true;
                        } else {
                            owner += (oo + ",");
                        }
                    }
                    if (exist) {
                        // 更新owner列表
                        String[] args = {groupid};
                        ContentValues values = new ContentValues();
                        values.put(IM_GROUP_OWNER, owner);
                        db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Three separate steps with no transaction: the group row, the conversation row, then the
     * group's message table. An error stops the remaining steps.
     */
    public synchronized void group_deleteGroup(String groupid) {
        try {
            // delete group
            String[] args = {groupid};
            db.delete(IM_GROUP_TABLE_NAME_STRING, IM_GROUP_ID + " = ?", args);
            // delete thread
            String[] argsDel = {groupid};
            db.delete(IM_THREAD_TABLE_NAME_STRING, IM_THREAD_ID_STRING + " = ?", argsDel);
            // drop table
            db.execSQL("DROP TABLE IF EXISTS " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(groupid.getBytes())));
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Drops every group's message table, then deletes all group rows. Conversation rows for the
     * groups stay, and the next createTableBeforInsert for one of them makes an empty table again.
     */
    public synchronized void group_deleteAllGroups() {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IM_GROUP_ID + " FROM " + IM_GROUP_TABLE_NAME_STRING, null);
            if (cursor.moveToFirst()) {
                do {
                    String groupid = cursor.getString(0);
                    String dropTableSql = "DROP TABLE IF EXISTS " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(groupid.getBytes()));
                    db.execSQL(dropTableSql);
                } while (cursor.moveToNext());
            }
            db.delete(IM_GROUP_TABLE_NAME_STRING, null, null);
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Public entry using the shared connection. The private overload also serves onUpgrade15
     * during an upgrade.
     */
    public ArrayList<SIXmppGroupInfo> getContactGroup() {
        return getContactGroup(db);
    }

    /**
     * Returns only saved groups, with roomtype but no settings columns. The result is never null;
     * after an error it holds the groups read before the failure.
     */
    private ArrayList<SIXmppGroupInfo> getContactGroup(SQLiteDatabase db) {
        ArrayList<SIXmppGroupInfo> result = new ArrayList<SIXmppGroupInfo>();
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT ");
            sb.append(IM_GROUP_ID + ", ");
            sb.append(IM_GROUP_NAME + ", ");
            sb.append(IM_GROUP_OWNER + ", ");
            sb.append(IM_GROUP_MEMBERS + ", ");
            sb.append(IMDataDBHelper.IM_GROUP_ROOMTYPE);
            sb.append(" FROM ");
            sb.append(IM_GROUP_TABLE_NAME_STRING);
            sb.append(" WHERE ");
            sb.append(IM_GROUP_SAVETOCONTACT + " = '1'");
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<SIXmppGroupInfo>(cursor.getCount());
                do {
                    SIXmppGroupInfo info = new SIXmppGroupInfo();
                    info.groupid = cursor.getString(0);
                    info.name = cursor.getString(1);
                    info.parseOwnerFromStr(cursor.getString(2));
                    info.parseMemberFromStr(cursor.getString(3));
                    info.setRoomtypeFromDB(cursor.getString(4));
                    result.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Reads every group column by name. A missing column gives index -1, getString throws, and the
     * method returns null, which is also the result for an unknown id.
     */
    public SIXmppGroupInfo getGroupById(String id) {
        SIXmppGroupInfo result = null;
        Cursor cursor = null;
        try {
            String[] args = {id};
            cursor = db.query(IM_GROUP_TABLE_NAME_STRING,
                    null, IM_GROUP_ID + " = ?",
                    args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new SIXmppGroupInfo();
                result.groupid = cursor.getString(cursor.getColumnIndex(IM_GROUP_ID));
                result.name = cursor.getString(cursor.getColumnIndex(IM_GROUP_NAME));
                result.parseOwnerFromStr(cursor.getString(cursor.getColumnIndex(IM_GROUP_OWNER)));
                result.parseMemberFromStr(cursor.getString(cursor.getColumnIndex(IM_GROUP_MEMBERS)));
                result.save = cursor.getString(cursor.getColumnIndex(IM_GROUP_SAVETOCONTACT));
                result.push = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_PUSH));
                result.top = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_TOP));
                result.thdappid = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_THDAPPID));
                result.thdroomid = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_THDROOMID));

                result.dep_id = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_DEPID));
                result.wspace_url = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_WSPACEURL));
                result.mspace_url = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_MSPACEURL));
                result.wspaceUrl = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_WspaceUrl));
                result.mspaceUrl = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_MspaceUrl));
                result.setRoomtypeFromDB(cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_ROOMTYPE)));

                result.biztype = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_BIZTYPE));
                result.bizcode = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.IM_GROUP_BIZCODE));
            }
        } catch (Throwable e) {
            Log.e(e);
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Plain insert with no existence check and no message table. Empty fields are left out so
     * column defaults apply, and owner and members are not written.
     */
    public synchronized void insertGroupBaseInfo(SQLiteDatabase db, SIXmppGroupInfo group) {
        try {
            if (group == null || null == group.groupid) {
                return;
            }
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(group.name)) {
                values.put(IM_GROUP_NAME, group.name);
            }
            if (!TextUtils.isEmpty(group.thdappid)) {
                values.put(IM_GROUP_THDAPPID, group.thdappid);
            }
            if (!TextUtils.isEmpty(group.thdroomid)) {
                values.put(IM_GROUP_THDROOMID, group.thdroomid);
            }
            if (!TextUtils.isEmpty(group.dep_id)) {
                values.put(IM_GROUP_DEPID, group.dep_id);
            }
            if (!TextUtils.isEmpty(group.wspace_url)) {
                values.put(IM_GROUP_WSPACEURL, group.wspace_url);
            }
            if (!TextUtils.isEmpty(group.mspace_url)) {
                values.put(IM_GROUP_MSPACEURL, group.mspace_url);
            }
            if (!TextUtils.isEmpty(group.wspaceUrl)) {
                values.put(IM_GROUP_WspaceUrl, group.wspaceUrl);
            }
            if (!TextUtils.isEmpty(group.mspaceUrl)) {
                values.put(IM_GROUP_MspaceUrl, group.mspaceUrl);
            }
            if (!TextUtils.isEmpty(group.roomtype)) {
                values.put(IMDataDBHelper.IM_GROUP_ROOMTYPE, group.getRoomtype4DB());
            }
            if (!TextUtils.isEmpty(group.biztype)) {
                values.put(IMDataDBHelper.IM_GROUP_BIZTYPE, group.biztype);
            }
            if (!TextUtils.isEmpty(group.bizcode)) {
                values.put(IMDataDBHelper.IM_GROUP_BIZCODE, group.bizcode);
            }
            // The id is always written, even when every optional field was empty.
            values.put(IM_GROUP_ID, group.groupid);
            db.insert(IM_GROUP_TABLE_NAME_STRING, null, values);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public synchronized void insertOrUpdateGroupBaseInfo(SIXmppGroupInfo group) {
        insertOrUpdateGroupBaseInfo(db, group);
    }

    /**
     * Insert-or-update of the group's fields, followed by creation of its message table. Empty
     * fields are left out on both paths, so an update never blanks a stored value. On error,
     * handleThrowable adds a URL or clicked column named as missing.
     */
    public synchronized void insertOrUpdateGroupBaseInfo(SQLiteDatabase db, SIXmppGroupInfo group) {
        Cursor cursor = null;
        try {
            if (group == null || null == group.groupid) {
                return;
            }
            String[] args = {group.groupid};
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(group.name)) {
                values.put(IM_GROUP_NAME, group.name);
            }
            if (!TextUtils.isEmpty(group.thdappid)) {
                values.put(IM_GROUP_THDAPPID, group.thdappid);
            }
            if (!TextUtils.isEmpty(group.thdroomid)) {
                values.put(IM_GROUP_THDROOMID, group.thdroomid);
            }
            if (!TextUtils.isEmpty(group.dep_id)) {
                values.put(IM_GROUP_DEPID, group.dep_id);
            }
            if (!TextUtils.isEmpty(group.wspace_url)) {
                values.put(IM_GROUP_WSPACEURL, group.wspace_url);
            }
            if (!TextUtils.isEmpty(group.mspace_url)) {
                values.put(IM_GROUP_MSPACEURL, group.mspace_url);
            }
            if (!TextUtils.isEmpty(group.wspaceUrl)) {
                values.put(IM_GROUP_WspaceUrl, group.wspaceUrl);
            }
            if (!TextUtils.isEmpty(group.mspaceUrl)) {
                values.put(IM_GROUP_MspaceUrl, group.mspaceUrl);
            }
            if (!TextUtils.isEmpty(group.roomtype)) {
                values.put(IMDataDBHelper.IM_GROUP_ROOMTYPE, group.getRoomtype4DB());
            }
            if (!TextUtils.isEmpty(group.biztype)) {
                values.put(IMDataDBHelper.IM_GROUP_BIZTYPE, group.biztype);
            }
            if (!TextUtils.isEmpty(group.bizcode)) {
                values.put(IMDataDBHelper.IM_GROUP_BIZCODE, group.bizcode);
            }
            // Decides between insert and update by looking up the id after the values are built.
            cursor = db.rawQuery("SELECT " + IM_GROUP_ID + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?", new String[]{group.groupid});
            if (cursor.getCount() == 0) {// 不存在则插入
                values.put(IM_GROUP_ID, group.groupid);
                db.insert(IM_GROUP_TABLE_NAME_STRING, null, values);
            } else {// 存在则更新
                db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
            }
            // Makes sure the group's message table exists, under the same digest naming as
            // conversations.
            createTableBeforInsert(db, MD5.bytes2hex(MD5.md5(group.groupid.getBytes())));
        } catch (Exception e) {
            Log.e(e);
            handleThrowable(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Inserts every group in one transaction. insertGroupBaseInfo catches its own errors, so one
     * bad group does not undo the others. A null list throws here and the transaction rolls back.
     */
    public synchronized void insertGroups(List<SIXmppGroupInfo> groups) {
        try {
            db.beginTransaction();
            for (SIXmppGroupInfo group : groups) {
                insertGroupBaseInfo(db, group);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Full insert-or-update including owner and members, then creation of the message table. On
     * update, an empty member string clears the stored list while an empty owner string leaves the
     * stored owners as they were.
     */
    public synchronized void group_insertGroup(SIXmppGroupInfo group) {
        Cursor cursor = null;
        try {
            if (group == null || null == group.groupid) {
                return;
            }
            cursor = db.rawQuery("SELECT " + IM_GROUP_ID + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?", new String[]{group.groupid});
            int count = cursor.getCount();
            // Both strings are built before branching because both paths use them.
            String members = group.parseMember2Str();
            String owner = group.parseOwner2Str();
            if (count == 0) {// 插入数据
                ContentValues values = new ContentValues();
                values.put(IM_GROUP_ID, group.groupid);
                if (!TextUtils.isEmpty(group.name)) {
                    values.put(IM_GROUP_NAME, group.name);
                }
                if (owner.toString().length() > 0) {
                    values.put(IM_GROUP_OWNER, owner.toString());
                }
                if (members.toString().length() > 0) {
                    values.put(IM_GROUP_MEMBERS, members.toString());
                }
                if (!TextUtils.isEmpty(group.thdappid)) {
                    values.put(IM_GROUP_THDAPPID, group.thdappid);
                }
                if (!TextUtils.isEmpty(group.thdroomid)) {
                    values.put(IM_GROUP_THDROOMID, group.thdroomid);
                }
                if (!TextUtils.isEmpty(group.dep_id)) {
                    values.put(IM_GROUP_DEPID, group.dep_id);
                }
                if (!TextUtils.isEmpty(group.wspace_url)) {
                    values.put(IM_GROUP_WSPACEURL, group.wspace_url);
                }
                if (!TextUtils.isEmpty(group.mspace_url)) {
                    values.put(IM_GROUP_MSPACEURL, group.mspace_url);
                }
                if (!TextUtils.isEmpty(group.wspaceUrl)) {
                    values.put(IM_GROUP_WspaceUrl, group.wspaceUrl);
                }
                if (!TextUtils.isEmpty(group.mspaceUrl)) {
                    values.put(IM_GROUP_MspaceUrl, group.mspaceUrl);
                }
                if (!TextUtils.isEmpty(group.roomtype)) {
                    values.put(IMDataDBHelper.IM_GROUP_ROOMTYPE, group.getRoomtype4DB());
                }
                if (!TextUtils.isEmpty(group.biztype)) {
                    values.put(IMDataDBHelper.IM_GROUP_BIZTYPE, group.biztype);
                }
                if (!TextUtils.isEmpty(group.bizcode)) {
                    values.put(IMDataDBHelper.IM_GROUP_BIZCODE, group.bizcode);
                }
                db.insert(IM_GROUP_TABLE_NAME_STRING, null, values);
            } else {// 更新数据
                String[] args = {group.groupid};
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(group.name)) {
                    values.put(IM_GROUP_NAME, group.name);
                }
                if (owner.length() > 0) {
                    values.put(IM_GROUP_OWNER, owner.toString());
                }
                if (members.length() > 0) {
                    values.put(IM_GROUP_MEMBERS, members.toString());
                } else {
                    // For example, a group received with no members ends up with members ""
                    // instead of its earlier list.
                    values.put(IM_GROUP_MEMBERS, "");
                }

                if (!TextUtils.isEmpty(group.thdappid)) {
                    values.put(IM_GROUP_THDAPPID, group.thdappid);
                }
                if (!TextUtils.isEmpty(group.thdroomid)) {
                    values.put(IM_GROUP_THDROOMID, group.thdroomid);
                }
                if (!TextUtils.isEmpty(group.dep_id)) {
                    values.put(IM_GROUP_DEPID, group.dep_id);
                }
                if (!TextUtils.isEmpty(group.wspace_url)) {
                    values.put(IM_GROUP_WSPACEURL, group.wspace_url);
                }
                if (!TextUtils.isEmpty(group.mspace_url)) {
                    values.put(IM_GROUP_MSPACEURL, group.mspace_url);
                }
                if (!TextUtils.isEmpty(group.wspaceUrl)) {
                    values.put(IM_GROUP_WspaceUrl, group.wspaceUrl);
                }
                if (!TextUtils.isEmpty(group.mspaceUrl)) {
                    values.put(IM_GROUP_MspaceUrl, group.mspaceUrl);
                }
                if (!TextUtils.isEmpty(group.roomtype)) {
                    values.put(IMDataDBHelper.IM_GROUP_ROOMTYPE, group.getRoomtype4DB());
                }
                if (!TextUtils.isEmpty(group.biztype)) {
                    values.put(IMDataDBHelper.IM_GROUP_BIZTYPE, group.biztype);
                }
                if (!TextUtils.isEmpty(group.bizcode)) {
                    values.put(IMDataDBHelper.IM_GROUP_BIZCODE, group.bizcode);
                }
                db.update(IM_GROUP_TABLE_NAME_STRING, values, IM_GROUP_ID + " = ?", args);
            }
            // create table
            String from = MD5.bytes2hex(MD5.md5(group.groupid.getBytes()));
            createTableBeforInsert(db, from);
        } catch (Throwable e) {
            Log.e(e);
            handleThrowable(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * True when a group row has this id, false when none does or the query fails. The conversation
     * readers use it to infer a missing type.
     */
    public boolean group_isGroup(String groupid) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IM_GROUP_ID + " FROM " + IM_GROUP_TABLE_NAME_STRING + " WHERE " + IM_GROUP_ID + "=?", new String[]{groupid});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Returns null when the connection is closed or the query fails. Fields are read by position,
     * so the select list and the getString indexes must change together.
     */
    public ArrayList<SIXmppGroupInfo> group_queryAll() {
        ArrayList<SIXmppGroupInfo> result = new ArrayList<SIXmppGroupInfo>();
        Cursor cursor = null;
        try {
            if (db == null || !db.isOpen()) {
                return null;
            }
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append(IM_GROUP_ID + ", ");
            sql.append(IM_GROUP_NAME + ", ");
            sql.append(IM_GROUP_OWNER + ", ");
            sql.append(IM_GROUP_MEMBERS + ", ");
            sql.append(IM_GROUP_SAVETOCONTACT + ", ");
            sql.append(IM_GROUP_PUSH + ", ");
            sql.append(IM_GROUP_TONE + ", ");
            sql.append(IM_GROUP_TOP + ", ");
            sql.append(IM_GROUP_THDAPPID + ", ");
            sql.append(IM_GROUP_THDROOMID + ", ");
            sql.append(IM_GROUP_DEPID + ", ");
            sql.append(IM_GROUP_MSPACEURL + ", ");
            sql.append(IM_GROUP_MspaceUrl + ", ");
            sql.append(IM_GROUP_ROOMTYPE + ", ");
            sql.append(IM_GROUP_BIZTYPE + ", ");
            sql.append(IM_GROUP_BIZCODE);
            sql.append(" FROM " + IM_GROUP_TABLE_NAME_STRING);
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SIXmppGroupInfo info = new SIXmppGroupInfo();
                    info.groupid = cursor.getString(0);
                    info.name = cursor.getString(1);
                    info.parseOwnerFromStr(cursor.getString(2));
                    info.parseMemberFromStr(cursor.getString(3));
                    info.save = cursor.getString(4);
                    info.push = cursor.getString(5);
                    info.top = cursor.getString(7);
                    info.thdappid = cursor.getString(8);
                    info.thdroomid = cursor.getString(9);
                    info.dep_id = cursor.getString(10);
                    info.mspace_url = cursor.getString(11);
                    info.mspaceUrl = cursor.getString(12);
                    info.setRoomtypeFromDB(cursor.getString(13));
                    info.biztype = cursor.getString(14);
                    info.bizcode = cursor.getString(15);
                    result.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
            // A "no such column" error adds that column here, but this call still returns null; a
            // later call can succeed.
            handleThrowable(e);
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Deletes the conversation row and drops its message table. Group and settings rows stay.
     */
    public synchronized void deleteThread(String threadId) {
        try {
            // delete thread
            String[] args = {threadId};
            db.delete(IM_THREAD_TABLE_NAME_STRING, IM_THREAD_ID_STRING + " = ?", args);

            // drop thread message table
            String dropTableSql = "DROP TABLE IF EXISTS " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            db.execSQL(dropTableSql);

        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Drops every table whose lowercased name starts with "m_", group message tables included,
     * then empties the conversation table.
     */
    public synchronized void deleteAllThreads() {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' ORDER BY name;", null);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name.toLowerCase().startsWith("m_")) {// 消息表名的格式是m_+32位MD5
                        String dropTableSql = "DROP TABLE IF EXISTS " + name;
                        db.execSQL(dropTableSql);
                    }
                } while (cursor.moveToNext());
            }
            db.delete(IM_THREAD_TABLE_NAME_STRING, null, null);
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * from is the digest without the "m_" prefix. Creates the table with every current column,
     * while an existing table is left as it is. The readers call this first, so a conversation
     * with no messages gives empty results instead of a missing-table error.
     */
    public void createTableBeforInsert(SQLiteDatabase db, String from) {
        // create table
        try {
            // 创建
            StringBuffer stringBuffer = new StringBuffer("CREATE TABLE");
            stringBuffer.append(" IF NOT EXISTS ");
            stringBuffer.append(MESSAGE_TABLE_NAME_STRING + from);
            stringBuffer.append(" (");
            stringBuffer.append(MESSAGE_KEY_ID + " INTEGER primary key autoincrement, ");
            stringBuffer.append(MESSAGE_PACKET_ID_STRING + " text, ");
            stringBuffer.append(MESSAGE_FROM_STRING + " text, ");
            stringBuffer.append(MESSAGE_TO_STRING + " text, ");
            stringBuffer.append(MESSAGE_CONTENT_TYPE_INT + " int, ");
            stringBuffer.append(MESSAGE_TIME_LONG + " int, ");
            stringBuffer.append(MESSAGE_TEXT_CONTENT_STRING + " text, ");
            stringBuffer.append(MESSAGE_IMAGE_NAME_STRING + " text, ");
            stringBuffer.append(MESSAGE_AUDIO_NAME_STRING + " text, ");
            stringBuffer.append(MESSAGE_VIDEO_NAME_STRING + " text, ");
            stringBuffer.append(MESSAGE_IMAGE_PATH_STRING + " text, ");
            stringBuffer.append(MESSAGE_THUMBNAIL_PATH_STRING + " text, ");
            stringBuffer.append(MESSAGE_AUDIO_PATH_STRING + " text, ");
            stringBuffer.append(MESSAGE_VIDEO_PATH_STRING + " text, ");
            stringBuffer.append(MESSAGE_IMAGE_ID_STRING + " text, ");
            stringBuffer.append(MESSAGE_THUMBNAIL_ID_STRING + " text, ");
            stringBuffer.append(MESSAGE_AUDIO_ID_STRING + " text, ");
            stringBuffer.append(MESSAGE_VIDEO_ID_STRING + " text, ");
            stringBuffer.append(MESSAGE_IMAGE_SIZE_LONG + " int, ");
            stringBuffer.append(MESSAGE_AUDIO_SIZE_LONG + " int, ");
            stringBuffer.append(MESSAGE_VIDEO_SIZE_LONG + " int, ");
            stringBuffer.append(MESSAGE_SOURCE_TYPE_INT + " int, ");
            stringBuffer.append(MESSAGE_SEND_STATUS_INT + " int, ");
            stringBuffer.append(MESSAGE_DEVICE_INT + " int,");
            stringBuffer.append(MESSAGE_SNAP_TIME + " text default '2', ");
            stringBuffer.append(MESSAGE_NEW_MSG_FLAG + " text default '0',");
            stringBuffer.append(MESSAGE_READ_IDS + " text, ");
            stringBuffer.append(MESSAGE_NOREAD_COUNT + " text,");
            stringBuffer.append(MESSAGE_URGE_STATUS_INT + " int default 0,");
            stringBuffer.append(MESSAGE_AT_LST + " text,");
            // clicked and repealtime are the two columns older tables may lack. Reads that fail on
            // them add them through cursor2MessageClicked and cursor2MessageRepealTime.
            stringBuffer.append(MESSAGE_CLICKED + MESSAGE_CLICKED_COLUMNTYPE);
            stringBuffer.append(",");
            stringBuffer.append(MESSAGE_REPEALTIME + MESSAGE_REPEALTIME_COLUMNTYPE);
            stringBuffer.append(")");
            execSQL(db, stringBuffer.toString());

            // 创建索引
            String sql = "CREATE INDEX IF NOT EXISTS IDX1_m_" + from +
                    " ON m_" + from +
                    " (packetid)";
            execSQL(db, sql);

            sql = "CREATE INDEX IF NOT EXISTS IDX2_m_" + from +
                    " ON m_" + from +
                    " (sendstatus)";
            execSQL(db, sql);

            sql = "CREATE INDEX IF NOT EXISTS IDX3_m_" + from +
                    " ON m_" + from +
                    " (time)";
            execSQL(db, sql);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Empties the conversation table and keeps every message table. The next insertMessage for a
     * conversation finds no row and creates one whose counter starts at 0 or 1.
     */
    public synchronized void deleteAllThreadsExceptMsgs() {
        try {
            db.delete(IM_THREAD_TABLE_NAME_STRING, null, null);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Overwrites the nickname even when it is null, and stores the type as an ordinal string, or
     * "" for null. Does not take the instance lock.
     */
    public void updateThread(String threadId, String nickname, SIXmppThreadInfo.Type type) {
        try {
            // update sql and args
            String[] args = {threadId};
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NICKNAME_STRING, nickname);
            if (null == type) {
                values.put(IM_THREAD_TYPE, "");
            } else {
                values.put(IM_THREAD_TYPE, type.ordinal() + "");
            }

            // update thread table
            db.update(IM_THREAD_TABLE_NAME_STRING, values, IM_THREAD_ID_STRING + " = ?", args);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void updateThreadAtStatus(String threadId, int atState) {
        try {
            // update sql and args
            String[] args = {threadId};
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_AT_STATE, atState);

            // update thread table
            db.update(IM_THREAD_TABLE_NAME_STRING, values, IM_THREAD_ID_STRING + " = ?", args);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Sets the counter to the given value. updateRecvMsgView passes 0 after clearing the unread
     * flags.
     */
    public void updNewMsgCount(String threadId, int cnt) {
        try {
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, cnt);
            db.update(IM_THREAD_TABLE_NAME_STRING, values, IM_THREAD_ID_STRING + "=?", new String[]{threadId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Same as the public version, but on the database handed to onUpgrade.
     */
    private void updNewMsgCount(SQLiteDatabase db, String threadId, int cnt) {
        try {
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, cnt);
            db.update(IM_THREAD_TABLE_NAME_STRING, values, IM_THREAD_ID_STRING + "=?", new String[]{threadId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Recomputes the counter from the message table and stores it. Returns the count, or 0 when
     * the count itself fails.
     */
    public int updNewMsgCount(String threadId) {
        int cnt = 0;
        try {
            cnt = qryNewMsgCount(db, threadId);
            ContentValues values = new ContentValues();
            values.put(IM_THREAD_NEWMSGCOUNT, cnt);
            db.update(IM_THREAD_TABLE_NAME_STRING, values, IM_THREAD_ID_STRING + "=?", new String[]{threadId});
        } catch (Throwable e) {
            Log.e(e);
        }
        return cnt;
    }

    /**
     * Counts received messages still flagged "1". The table is created first, so an unknown
     * conversation counts 0.
     */
    private int qryNewMsgCount(SQLiteDatabase db, String threadId) {
        int rc = 0;
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);

            String sql = "SELECT count(1) FROM " + MESSAGE_TABLE_NAME_STRING + from
                    + " where " + MESSAGE_NEW_MSG_FLAG + " = '1'"
                    + " and " + MESSAGE_SOURCE_TYPE_INT + " = '" + SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + "'";
            cursor = db.rawQuery(sql, null);
            if ((null != cursor) && cursor.moveToFirst()) {
                rc = cursor.getInt(0);
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return rc;
    }

    /**
     * Returns true when the message was stored or was already there, and false on error. The
     * existence check, table creation, insert, audio flag and conversation update happen in that
     * order, the last four in one transaction.
     */
    public synchronized boolean insertMessage(String threadId, String nickname, SIXmppMessage message, SIXmppThreadInfo.Type threadType) {
        boolean result = false;
        String tablename = "";

        // A message whose packet id is already stored returns true without touching the
        // conversation counters. When no transaction is open, endTransaction throws, and the empty
        // catch swallows it.
        if (isExistMessageOfThreadById(threadId, message.id, mUsername)) {
            try {
                db.endTransaction();
            } catch (Exception ex) {
            }
            return true;
        }
        // Read before the transaction starts. It decides whether insertThread bumps an existing
        // row or inserts a new one.
        boolean isThreadExisted = isThreadExists(threadId);
        try {
            db.beginTransaction();
            // create table
            String tableName = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            tablename = tableName;
            createTableBeforInsert(db, MD5.bytes2hex(MD5.md5(threadId.getBytes())));
            ContentValues values = new ContentValues();
            // Null fields are left out, so those columns stay NULL or take their defaults.
            if (null != message.id) {
                values.put(MESSAGE_PACKET_ID_STRING, message.id);
            }
            if (null != message.from) {
                values.put(MESSAGE_FROM_STRING, message.from);
            }
            if (null != message.to) {
                values.put(MESSAGE_TO_STRING, message.to);
            }
            values.put(MESSAGE_CONTENT_TYPE_INT, message.contentType.ordinal());
            values.put(MESSAGE_TIME_LONG, message.time);
            if (null != message.textContent) {
                values.put(MESSAGE_TEXT_CONTENT_STRING, message.textContent);
            }
            if (null != message.imageName) {
                values.put(MESSAGE_IMAGE_NAME_STRING, message.imageName);
            }
            if (null != message.audioName) {
                values.put(MESSAGE_AUDIO_NAME_STRING, message.audioName);
            }
            if (null != message.videoName) {
                values.put(MESSAGE_VIDEO_NAME_STRING, message.videoName);
            }
            if (null != message.imagePath) {
                values.put(MESSAGE_IMAGE_PATH_STRING, message.imagePath);
            }
            if (null != message.thumbnailPath) {
                values.put(MESSAGE_THUMBNAIL_PATH_STRING, message.thumbnailPath);
            }
            if (null != message.audioPath) {
                values.put(MESSAGE_AUDIO_PATH_STRING, message.audioPath);
            }
            if (null != message.videoPath) {
                values.put(MESSAGE_VIDEO_PATH_STRING, message.videoPath);
            }
            if (null != message.imageFileId) {
                values.put(MESSAGE_IMAGE_ID_STRING, (null == message.imageFileId) ? "" : message.imageFileId);
            }
            if (null != message.thumbnailFileId) {
                values.put(MESSAGE_THUMBNAIL_ID_STRING, (null == message.thumbnailFileId) ? "" : message.thumbnailFileId);
            }
            if (null != message.audioFileId) {
                values.put(MESSAGE_AUDIO_ID_STRING, message.audioFileId);
            }
            if (null != message.videoFileId) {
                values.put(MESSAGE_VIDEO_ID_STRING, message.videoFileId);
            }
            values.put(MESSAGE_IMAGE_SIZE_LONG, message.imageFileSize);
            values.put(MESSAGE_AUDIO_SIZE_LONG, message.audioFileSize);
            values.put(MESSAGE_VIDEO_SIZE_LONG, message.videoFileSize);
            values.put(MESSAGE_SOURCE_TYPE_INT, message.sourceType.ordinal());
            values.put(MESSAGE_SEND_STATUS_INT, message.status.ordinal());
            values.put(MESSAGE_DEVICE_INT, message.device.ordinal());
            // For example, snapTime 0 is stored as "2" and 10 as "10".
            values.put(MESSAGE_SNAP_TIME, String.valueOf(0 == message.snapTime ? 2 : message.snapTime));
            values.put(MESSAGE_NEW_MSG_FLAG, message.newMsgFlag);
            values.put(MESSAGE_URGE_STATUS_INT, message.urgestatus.ordinal());

            // Mentions are joined without a trailing comma, for example [a, b, c] becomes "a,b,c".
            if (null != message.atList && message.atList.size() > 0) {
                StringBuffer atids = new StringBuffer();
                for (int i = 0; i < message.atList.size(); i++) {
                    if (i == message.atList.size() - 1) {
                        atids.append(message.atList.get(i));
                    } else {
                        atids.append(message.atList.get(i) + ",");
                    }
                }
                values.put(IMDataDBHelper.MESSAGE_AT_LST, atids.toString());
            }

            // insert message
            db.insert(tableName, null, values);
            // Audio messages get clicked "1", which updateMessageClicked later turns into "0".
            if (SIXmppMessage.ContentType.TYPE_AUDIO == message.contentType) {
                updateMessageUnClicked(threadId, message.id);
            }
            // Runs inside the same transaction, so the message row and the conversation counter
            // commit or roll back together.
            insertThread(isThreadExisted, threadId, nickname, message, threadType);
            db.setTransactionSuccessful();
            result = true;
        } catch (Throwable e) {
            Log.e(e);
            // If the error was a missing clicked column, it is added now. The message is not
            // retried and the method returns false.
            handleMessageThrowable(e, tablename);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * True when a conversation row has this id. Errors count as absent.
     */
    private boolean isThreadExists(String threadId) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IMDataDBHelper.IM_THREAD_ID_STRING + " FROM " + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING + " WHERE " + IMDataDBHelper.IM_THREAD_ID_STRING + "=?", new String[]{threadId});
            if (null != cursor && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * For an existing conversation, adds 1 to the counter when the message is flagged "1", then
     * sets the mention flag if any entry matches, stopping at the first match. For a new
     * conversation, inserts a row.
     */
    private void insertThread(boolean ext, String threadId, String nickname, SIXmppMessage message, SIXmppThreadInfo.Type type) {
        try {
            if (ext) { // 1: 会话存在
                if ("1".equals(message.newMsgFlag)) {
                    threadUpdateStatement.bindString(1, threadId);
                    threadUpdateStatement.executeUpdateDelete();
                }
                if (null != message.atList && message.atList.size() > 0) {
                    for (int i = 0; i < message.atList.size(); i++) {
                        // An entry matches when it equals mUsername or when
                        // SIXmppGroupMember.isAll accepts it.
                        if (message.atList.get(i).equals(mUsername) || SIXmppGroupMember.isAll(message.atList.get(i))) {
                            threadUpdateAtSatateStatement.bindLong(1, 1);
                            threadUpdateAtSatateStatement.bindString(2, threadId);
                            threadUpdateAtSatateStatement.executeUpdateDelete();
                            return;
                        }
                    }
                }
            } else {  // 2: 会话不存在，新建会话
                threadInsertStatement.bindString(1, threadId);
                // An empty nickname falls back to the conversation id.
                threadInsertStatement.bindString(2, TextUtils.isEmpty(nickname) ? threadId : nickname);
                threadInsertStatement.bindString(3, null == type ? "" : type.ordinal() + "");
                // A new conversation's counter starts at 1 for an unread message and 0 otherwise.
                threadInsertStatement.bindLong(4, "1".equals(message.newMsgFlag) ? 1 : 0);
                threadInsertStatement.executeInsert();
            }

        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Returns the newest number messages, oldest first. With times 1 to 5 and number 2, the result
     * is [4, 5]; number 0 gives an empty list. The table is not created here, so a missing table
     * gives null.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllMessageOfThread(String threadIdFrom, int number, String myid) {
        ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();

        int num = 0;

        Cursor cursor = null;
        try {
            // query sql and args
            String from = MD5.bytes2hex(MD5.md5(threadIdFrom.getBytes()));
            String tablename = MESSAGE_TABLE_NAME_STRING + from;
            cursor = db.rawQuery("SELECT * FROM " + tablename + " order by " + MESSAGE_TIME_LONG, null);

            if (cursor != null && cursor.moveToLast()) {
                do {
                    // Stops once number rows are taken, walking backwards from the newest and
                    // prepending, which keeps ascending order.
                    if (num >= number) {
                        break;
                    }
                    msgs.add(0, cursor2Message(threadIdFrom, cursor, myid));
                    num++;
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable e) {
            Log.e(e);
            msgs = null;
        } finally {
            closeCursor(cursor);
        }
        return msgs;
    }

    /**
     * Returns sent messages whose status is draft or error, in the order the cursor yields them,
     * since the query has no ORDER BY. Returns null on error, including a missing table.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllSendErrorMsgOfThread(String threadIdFrom, String myid) {
        ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            // query field and args
            String from = MD5.bytes2hex(MD5.md5(threadIdFrom.getBytes()));
            String tablename = MESSAGE_TABLE_NAME_STRING + from;
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ");
            sql.append(tablename);
            sql.append(" where (");
            sql.append(MESSAGE_SEND_STATUS_INT + " = " + SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal());
            sql.append(" or ");
            sql.append(MESSAGE_SEND_STATUS_INT + " = " + SIXmppMessage.SendStatus.STATUS_ERROR.ordinal());
            sql.append(")");
            sql.append(" and ");
            sql.append(MESSAGE_SOURCE_TYPE_INT + " = " + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal());

            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    msgs.add(0, cursor2Message(threadIdFrom, cursor, myid));
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable e) {
            Log.e(e);
            msgs = null;
        } finally {
            closeCursor(cursor);
        }
        return msgs;
    }

    /**
     * Returns image messages ordered by time, then _id, oldest first. Returns null on error.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String threadIdFrom, String myid) {
        ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(threadIdFrom.getBytes()));
            String tablename = MESSAGE_TABLE_NAME_STRING + from;
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ");
            sql.append(tablename);
            sql.append(" where ");
            sql.append(MESSAGE_CONTENT_TYPE_INT + " = " + SIXmppMessage.ContentType.TYPE_IMAGE.ordinal());
            sql.append(" order by ");
            sql.append(MESSAGE_TIME_LONG + "," + MESSAGE_KEY_ID + " ");
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    msgs.add(0, cursor2Message(threadIdFrom, cursor, myid));
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable e) {
            Log.e(e);
            msgs = null;
        } finally {
            closeCursor(cursor);
        }
        return msgs;
    }

    /**
     * Returns received lucky-packet messages still flagged "1", oldest first, or null on error.
     */
    public synchronized ArrayList<SIXmppMessage> queryAllUnreadLuckyPacketMsgOfThread(String threadIdFrom, String myid) {
        ArrayList<SIXmppMessage> msgs = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(threadIdFrom.getBytes()));
            String tablename = MESSAGE_TABLE_NAME_STRING + from;
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ");
            sql.append(tablename);
            sql.append(" where ");
            sql.append(MESSAGE_CONTENT_TYPE_INT + " = " + SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND.ordinal());
            sql.append(" and ");
            sql.append(MESSAGE_NEW_MSG_FLAG + " = '1'");
            sql.append(" and ");
            sql.append(IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = '" + SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + "'");
            sql.append(" order by ");
            sql.append(MESSAGE_TIME_LONG);
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToLast()) {
                do {
                    msgs.add(0, cursor2Message(threadIdFrom, cursor, myid));
                } while (cursor.moveToPrevious());
            }
        } catch (Throwable e) {
            Log.e(e);
            msgs = null;
        } finally {
            closeCursor(cursor);
        }
        return msgs;
    }

    /**
     * Returns every conversation with its counter, mention flag and type, an empty list when there
     * are none, and null on error.
     */
    public synchronized ArrayList<SIXmppThreadInfo> queryAllThreads() {
        Cursor cursor = null;
        try {
            // query fields and args
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append(IM_THREAD_ID_STRING + ", ");
            sql.append(IM_THREAD_NICKNAME_STRING + ", ");
            sql.append(IM_THREAD_NEWMSGCOUNT + ", ");
            sql.append(IM_THREAD_AT_STATE + ", ");
            sql.append(IM_THREAD_TYPE);
            sql.append(" FROM " + IM_THREAD_TABLE_NAME_STRING);

            // query
            cursor = db.rawQuery(sql.toString(), null);
            ArrayList<SIXmppThreadInfo> result = new ArrayList<SIXmppThreadInfo>();

            // deal with query result
            if (cursor.moveToFirst()) {
                do {
                    SIXmppThreadInfo thread = new SIXmppThreadInfo();
                    thread.username = cursor.getString(0);
                    thread.nickname = cursor.getString(1);
                    thread.newmsgcount = cursor.getInt(2);
                    thread.atStatus = cursor.getInt(3);
                    String threadTypeStr = cursor.getString(4);
                    if (("" + SIXmppThreadInfo.Type.GROUP.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.GROUP;
                    } else if (("" + SIXmppThreadInfo.Type.BATCH.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.BATCH;
                    } else if (("" + SIXmppThreadInfo.Type.P2P.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.P2P;
                    } else {
                        // When the stored type matches no ordinal, the type is inferred: a group
                        // row makes it GROUP, a comma in the id such as "a,b" makes it BATCH, and
                        // anything else is P2P.
                        if (group_isGroup(thread.username)) {
                            thread.type = SIXmppThreadInfo.Type.GROUP;
                        } else if (thread.username.indexOf(",") > -1) {
                            thread.type = SIXmppThreadInfo.Type.BATCH;
                        } else {
                            thread.type = SIXmppThreadInfo.Type.P2P;
                        }
                    }

                    result.add(thread);
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            // close cursor
            closeCursor(cursor);
        }
    }

    /**
     * Upgrade-time version on the given database. Reads only id, nickname and type.
     */
    private synchronized ArrayList<SIXmppThreadInfo> queryAllThreads(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // query fields and args
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append(IM_THREAD_ID_STRING + ", ");
            sql.append(IM_THREAD_NICKNAME_STRING + ", ");
            sql.append(IM_THREAD_TYPE);
            sql.append(" FROM " + IM_THREAD_TABLE_NAME_STRING);

            // query
            cursor = db.rawQuery(sql.toString(), null);
            ArrayList<SIXmppThreadInfo> result = new ArrayList<SIXmppThreadInfo>();

            // deal with query result
            if (cursor.moveToFirst()) {
                do {
                    SIXmppThreadInfo thread = new SIXmppThreadInfo();
                    thread.username = cursor.getString(0);
                    thread.nickname = cursor.getString(1);
                    String threadTypeStr = cursor.getString(2);
                    if (("" + SIXmppThreadInfo.Type.GROUP.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.GROUP;
                    } else if (("" + SIXmppThreadInfo.Type.BATCH.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.BATCH;
                    } else if (("" + SIXmppThreadInfo.Type.P2P.ordinal()).equals(threadTypeStr)) {
                        thread.type = SIXmppThreadInfo.Type.P2P;
                    } else {
                        if (group_isGroup(thread.username)) {
                            thread.type = SIXmppThreadInfo.Type.GROUP;
                        } else if (thread.username.indexOf(",") > -1) {
                            thread.type = SIXmppThreadInfo.Type.BATCH;
                        } else {
                            thread.type = SIXmppThreadInfo.Type.P2P;
                        }
                    }

                    result.add(thread);
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Throwable e) {
            Log.e(e);
            return null;
        } finally {
            // close cursor
            closeCursor(cursor);
        }
    }

    /**
     * Same type rule as queryAllThreads, but the mention flag is not read. Returns null when the
     * conversation is absent or on error.
     */
    public SIXmppThreadInfo queryThread(String threadId) {
        SIXmppThreadInfo thread = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IM_THREAD_ID_STRING + ", " + IM_THREAD_NICKNAME_STRING + ", " + IM_THREAD_NEWMSGCOUNT + ", " + IM_THREAD_TYPE
                    + " FROM " + IM_THREAD_TABLE_NAME_STRING + " WHERE " + IM_THREAD_ID_STRING + "=?", new String[]{threadId});
            if (cursor.moveToFirst()) {
                thread = new SIXmppThreadInfo();
                thread.username = cursor.getString(0);
                thread.nickname = cursor.getString(1);
                thread.newmsgcount = cursor.getInt(2);
                String threadTypeStr = cursor.getString(3);
                if (("" + SIXmppThreadInfo.Type.GROUP.ordinal()).equals(threadTypeStr)) {
                    thread.type = SIXmppThreadInfo.Type.GROUP;
                } else if (("" + SIXmppThreadInfo.Type.BATCH.ordinal()).equals(threadTypeStr)) {
                    thread.type = SIXmppThreadInfo.Type.BATCH;
                } else if (("" + SIXmppThreadInfo.Type.P2P.ordinal()).equals(threadTypeStr)) {
                    thread.type = SIXmppThreadInfo.Type.P2P;
                } else {
                    if (group_isGroup(thread.username)) {
                        thread.type = SIXmppThreadInfo.Type.GROUP;
                    } else if (thread.username.indexOf(",") > -1) {
                        thread.type = SIXmppThreadInfo.Type.BATCH;
                    } else {
                        thread.type = SIXmppThreadInfo.Type.P2P;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
            thread = null;
        } finally {
            closeCursor(cursor);
        }
        return thread;
    }

    /**
     * Matches the row by message.id and rewrites its fields. Null fields keep their stored values,
     * and newmsgflag, read_ids, at_list, clicked and repealtime are not touched. A missing table
     * is only logged.
     */
    public synchronized void updateMessage(String threaId, SIXmppMessage message) {
        try {
            // update sql and args
            String[] args = {message.id};
            ContentValues values = new ContentValues();
            if (null != message.id) {
                values.put(MESSAGE_PACKET_ID_STRING, message.id);
            }
            if (null != message.from) {
                values.put(MESSAGE_FROM_STRING, message.from);
            }
            if (null != message.to) {
                values.put(MESSAGE_TO_STRING, message.to);
            }
            values.put(MESSAGE_CONTENT_TYPE_INT, message.contentType.ordinal());
            values.put(MESSAGE_TIME_LONG, message.time);
            if (null != message.textContent) {
                values.put(MESSAGE_TEXT_CONTENT_STRING, message.textContent);
            }
            if (null != message.imageName) {
                values.put(MESSAGE_IMAGE_NAME_STRING, message.imageName);
            }
            if (null != message.audioName) {
                values.put(MESSAGE_AUDIO_NAME_STRING, message.audioName);
            }
            if (null != message.videoName) {
                values.put(MESSAGE_VIDEO_NAME_STRING, message.videoName);
            }
            if (null != message.imagePath) {
                values.put(MESSAGE_IMAGE_PATH_STRING, message.imagePath);
            }
            if (null != message.thumbnailPath) {
                values.put(MESSAGE_THUMBNAIL_PATH_STRING, message.thumbnailPath);
            }
            if (null != message.audioPath) {
                values.put(MESSAGE_AUDIO_PATH_STRING, message.audioPath);
            }
            if (null != message.videoPath) {
                values.put(MESSAGE_VIDEO_PATH_STRING, message.videoPath);
            }
            if (null != message.imageFileId) {
                values.put(MESSAGE_IMAGE_ID_STRING, (null == message.imageFileId) ? "" : message.imageFileId);
            }
            if (null != message.thumbnailFileId) {
                values.put(MESSAGE_THUMBNAIL_ID_STRING, (null == message.thumbnailFileId) ? "" : message.thumbnailFileId);
            }
            if (null != message.audioFileId) {
                values.put(MESSAGE_AUDIO_ID_STRING, message.audioFileId);
            }
            if (null != message.videoFileId) {
                values.put(MESSAGE_VIDEO_ID_STRING, message.videoFileId);
            }
            values.put(MESSAGE_IMAGE_SIZE_LONG, message.imageFileSize);
            values.put(MESSAGE_AUDIO_SIZE_LONG, message.audioFileSize);
            values.put(MESSAGE_VIDEO_SIZE_LONG, message.videoFileSize);
            values.put(MESSAGE_SOURCE_TYPE_INT, message.sourceType.ordinal());
            values.put(MESSAGE_SEND_STATUS_INT, message.status.ordinal());
            values.put(MESSAGE_DEVICE_INT, message.device.ordinal());
            values.put(MESSAGE_SNAP_TIME, String.valueOf(0 == message.snapTime ? 2 : message.snapTime));
            values.put(MESSAGE_URGE_STATUS_INT, message.urgestatus.ordinal());
            // update
            String from = MD5.bytes2hex(MD5.md5(threaId.getBytes()));
            db.update(MESSAGE_TABLE_NAME_STRING + from, values, MESSAGE_PACKET_ID_STRING + " = ?", args);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Always stores readIds. When the JSON has a non-null "noreadlist", its length becomes
     * noread_count, for example two ids give "2". An empty list also sets the status to read.
     * Invalid JSON throws before anything is written.
     */
    public synchronized void updateMessageReadids(String threadId, String packetId, String readIds) {
        try {
            // update sql and args
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_READ_IDS, readIds);
            if (!TextUtils.isEmpty(readIds)) {
                JSONObject json = new JSONObject(readIds);
                if (json.has("noreadlist") && !json.isNull("noreadlist")) {
                    values.put(IMDataDBHelper.MESSAGE_NOREAD_COUNT, "" + json.getJSONArray("noreadlist").length());
                    if (json.getJSONArray("noreadlist").length() == 0) {
                        values.put(IMDataDBHelper.MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_READED.ordinal());
                    }
                }
            }

            // update
            db.update(MESSAGE_TABLE_NAME_STRING + from, values, MESSAGE_PACKET_ID_STRING + "=?", new String[]{packetId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Returns the sent messages with status sent and time at or before the given time, already
     * marked arrived, then applies the same change in the table. The select and the update are
     * separate statements and not in one transaction.
     */
    public List<SIXmppMessage> updateSendMsgArrived(String threadId, String time) {
        List<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            // query sql and args
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);

            String sql = "SELECT * FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from + " where ("
                    + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = '" + SIXmppMessage.SendStatus.STATUS_SENT.ordinal()
                    + "') and " + IMDataDBHelper.MESSAGE_TIME_LONG + " <= ?"
                    + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                    + " = '" + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + "'";
            cursor = db.rawQuery(sql, new String[]{time});

            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    SIXmppMessage message = cursor2Message(threadId, cursor, mUsername);
                    message.status = SIXmppMessage.SendStatus.STATUS_ARRIVED;
                    messages.add(message);
                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal());
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, "(" + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = ?" + ") and " + IMDataDBHelper.MESSAGE_TIME_LONG + " <= ? and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = ?", new String[]{SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + "", time, SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + ""});
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    /**
     * Marks every sent message with status sent or arrived as read, at any time, and returns those
     * messages already showing read.
     */
    public ArrayList<SIXmppMessage> updateSendMsgReaded(String threadId) {
        ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            // query fields and args
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from + " where (");
            sql.append(IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = '" + SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + "'");
            sql.append(" or ");
            sql.append(IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = '" + SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + "'");
            sql.append(")");
            sql.append(" and ");
            sql.append(IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                    + " = '" + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + "'");

            // deal with query result
            cursor = db.rawQuery(sql.toString(), null);
            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    SIXmppMessage message = cursor2Message(threadId, cursor, mUsername);
                    message.status = SIXmppMessage.SendStatus.STATUS_READED;
                    messages.add(message);
                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_READED.ordinal());
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from,
                    values,
                    "("
                            + IMDataDBHelper.MESSAGE_SEND_STATUS_INT
                            + " = ?" + " or "
                            + IMDataDBHelper.MESSAGE_SEND_STATUS_INT
                            + " = ?)" + " and "
                            + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = ?",
                    new String[]{SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + "",
                            SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + "",
                            SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + ""}
            );

        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    /**
     * Same as the one-argument version, but only for messages with time at or before the given
     * time.
     */
    public List<SIXmppMessage> updateSendMsgReaded(String threadId, String time) {
        List<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            // query fields and args
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);

            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from + " where (");
            sql.append(IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = '" + SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + "'");
            sql.append(" or ");
            sql.append(IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = '" + SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + "'");
            sql.append(")");
            sql.append(" and ");
            sql.append(IMDataDBHelper.MESSAGE_TIME_LONG + " <= ?");
            sql.append(" and ");
            sql.append(IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = '" + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + "'");

            // deal with query result
            cursor = db.rawQuery(sql.toString(), new String[]{time});
            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    SIXmppMessage message = cursor2Message(threadId, cursor, mUsername);
                    message.status = SIXmppMessage.SendStatus.STATUS_READED;
                    messages.add(message);
                } while (cursor.moveToNext());
            }

            // update
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_READED.ordinal());
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, "(" + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = ?" + " or " + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = ?)" + " and " + IMDataDBHelper.MESSAGE_TIME_LONG + " <= ?" + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = ?",
                    new String[]{"" + SIXmppMessage.SendStatus.STATUS_SENT.ordinal(),
                            "" + SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal(),
                            time,
                            "" + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal()}
            );

        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    /**
     * Returns the received messages still flagged "1", then clears their flags and sets the
     * conversation counter to 0. The returned objects still carry the "1" read before the update.
     */
    public ArrayList<SIXmppMessage> updateRecvMsgView(String to) {
        ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);

            // deal with query result
            String sql = "SELECT * FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from
                    + " where " + IMDataDBHelper.MESSAGE_NEW_MSG_FLAG
                    + " = '1'"
                    + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                    + " = '" + SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + "'";
            cursor = db.rawQuery(sql, null);
            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    SIXmppMessage message = cursor2Message(to, cursor, mUsername);
                    messages.add(message);
                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_NEW_MSG_FLAG, "0");
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, IMDataDBHelper.MESSAGE_NEW_MSG_FLAG
                            + " = ?"
                            + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                            + " = ?",
                    new String[]{"1", SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + ""}
            );

            updNewMsgCount(to, 0);
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    /**
     * Clears unread flags only up to the given time and leaves newmsgcount unchanged;
     * updNewMsgCount(String) can recompute it.
     */
    public ArrayList<SIXmppMessage> updateRecvMsgView(String from, String time) {
        ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String to = MD5.bytes2hex(MD5.md5(from.getBytes()));
            createTableBeforInsert(db, to);

            String sql = "SELECT * FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + to
                    + " where " + IMDataDBHelper.MESSAGE_NEW_MSG_FLAG
                    + " = '1'"
                    + " and " + IMDataDBHelper.MESSAGE_TIME_LONG
                    + " <= ?"
                    + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                    + " = '" + SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + "'";
            cursor = db.rawQuery(sql, new String[]{time});
            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    SIXmppMessage message = cursor2Message(from, cursor, mUsername);
                    messages.add(message);
                } while (cursor.moveToNext());
            }

            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_NEW_MSG_FLAG, "0");
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + to, values, IMDataDBHelper.MESSAGE_NEW_MSG_FLAG + " = ?" + " and " + IMDataDBHelper.MESSAGE_TIME_LONG + " <= ?" + " and " + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT + " = ?", new String[]{"1", time, SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal() + ""});
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return messages;
    }

    /**
     * Returns null when the message is absent. Otherwise, in one transaction, it changes the
     * content type to TYPE_REPEAL, stores repealtime, and, if the message was unread, clears its
     * flag and takes 1 off the conversation counter. The returned object reflects these changes,
     * and the text content is kept.
     */
    public synchronized SIXmppMessage repealMessage(String threadId, String msgId, long repealtime) {
        SIXmppMessage message = null;
        try {
            message = queryMessageOfThreadById(threadId, msgId, mUsername);
            if (message != null) {
                db.beginTransaction();

                String tablename = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadId.getBytes()));
                createTableBeforInsert(db, MD5.bytes2hex(MD5.md5(threadId.getBytes())));

                ContentValues mValue = new ContentValues();
                mValue.put(MESSAGE_CONTENT_TYPE_INT, SIXmppMessage.ContentType.TYPE_REPEAL.ordinal());
                mValue.put(MESSAGE_REPEALTIME, repealtime);
                message.contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
                message.repealtime = repealtime;
                if ("1".equals(message.newMsgFlag)) {
                    message.newMsgFlag = "0";
                    mValue.put(MESSAGE_NEW_MSG_FLAG, "0");
                    // The counter is lowered only for a message still flagged "1", so it keeps
                    // matching the flagged rows.
                    db.execSQL("update " + IM_THREAD_TABLE_NAME_STRING + " set " + IM_THREAD_NEWMSGCOUNT + "=" + IM_THREAD_NEWMSGCOUNT + "-1 where " + IM_THREAD_ID_STRING + "=?", new String[]{threadId});
                }

                // 更新消息
                db.update(tablename, mValue, MESSAGE_PACKET_ID_STRING + " = ?", new String[]{msgId});

                db.setTransactionSuccessful();
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ex) {
            }
        }
        return message;
    }

    /**
     * Creates the table if needed and returns the message, or null when it is absent. Errors are
     * ignored without logging.
     */
    public SIXmppMessage queryMessageOfThreadById(String to, String msgId, String myid) {
        SIXmppMessage message = null;
        Cursor cursor = null;
        try {
            // query sql and args
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);
            cursor = db.rawQuery("SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + from + " where "
                    + MESSAGE_PACKET_ID_STRING + "=?", new String[]{msgId});
            // deal with query result
            if (cursor != null && cursor.moveToFirst()) {
                message = cursor2Message(to, cursor, myid);
            }
        } catch (Throwable e) {
        } finally {
            closeCursor(cursor);
        }
        return message;
    }

    /**
     * Creates the table as a side effect. Errors are logged at debug level and count as absent.
     */
    public boolean isExistMessageOfThreadById(String to, String msgId, String myid) {
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);
            cursor = db.rawQuery("SELECT " + MESSAGE_PACKET_ID_STRING + " FROM " + MESSAGE_TABLE_NAME_STRING + from + " where " + MESSAGE_PACKET_ID_STRING + "=?", new String[]{msgId});
            if (null != cursor && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.d(e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * offset is used as the LIMIT count, so 20 returns up to the first 20 rows in the order SQLite
     * yields them, since there is no ORDER BY. Returns null on error.
     */
    public synchronized ArrayList<SIXmppMessage> queryMsgByPage(String threadId, String myid, int offset) {
        ArrayList<SIXmppMessage> result = null;
        Cursor cursor = null;
        try {
            result = new ArrayList<SIXmppMessage>();
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);

            StringBuffer sql = new StringBuffer("SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + from + " LIMIT ");
            sql.append(offset);
            cursor = db.rawQuery(sql.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor2Message(threadId, cursor, myid));
                } while (cursor.moveToNext());
            }

        } catch (Throwable e) {
            Log.e(e);
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * order is placed straight into the SQL for both sort keys, so it must be "asc", "desc" or
     * empty. start 20, len 20 and "desc" return the 21st to 40th newest messages.
     */
    public synchronized ArrayList<SIXmppMessage> queryMsgByLimit(String threadId, String myid, int start, int len, String order) {
        ArrayList<SIXmppMessage> result = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(threadId.getBytes()));
            createTableBeforInsert(db, from);

            StringBuffer sql = new StringBuffer("SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + from + " ORDER BY " + MESSAGE_TIME_LONG + " " + order + "," + MESSAGE_KEY_ID + " " + order + " ");
            sql.append("LIMIT ");
            sql.append(start);
            sql.append(",");
            sql.append(len);
            cursor = db.rawQuery(sql.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor2Message(threadId, cursor, myid));
                } while (cursor.moveToNext());
                // Any rows in this page still stored as TYPE_UNKNOWN get their type parsed and
                // saved by updMsgsContentType.
                updMsgsContentType(threadId, result);
            }

        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Changes the given objects in place, then saves the new content types of the ones that parsed
     * to a known type in a single transaction. Does nothing for a null or empty list.
     */
    public void updMsgsContentType(String threadId, List<SIXmppMessage> msgs) {
        if (null == msgs || 0 == msgs.size()) {
            return;
        }
        List<SIXmppMessage> needUpdMsgs = new ArrayList<SIXmppMessage>();
        for (SIXmppMessage msg : msgs) {
            if (SIXmppMessage.ContentType.TYPE_UNKNOWN == msg.contentType) {
                String content = StringUtils.nonNull(msg.textContent);
                // Only text that starts with this extension prefix is parsed again; other unknown
                // messages are left unknown.
                if (content.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
                    HashMap<String, String> object = OnconIMMessage.parseExtMsg(content);
                    OnconIMMessage.parseContentType(msg, content, object);
                    if (SIXmppMessage.ContentType.TYPE_UNKNOWN != msg.contentType) {
                        needUpdMsgs.add(msg);
                    }
                }

            }
        }
        if (needUpdMsgs.size() > 0) {
            try {
                db.beginTransaction();
                for (SIXmppMessage msg : needUpdMsgs) {
                    String tableName = MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadId.getBytes()));
                    ContentValues values = new ContentValues();
                    values.put(MESSAGE_CONTENT_TYPE_INT, msg.contentType.ordinal());
                    db.update(tableName, values, MESSAGE_PACKET_ID_STRING + " = ?", new String[]{msg.id});
                }
                db.setTransactionSuccessful();
            } catch (Throwable e) {
                Log.e(e);
            } finally {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
        }
    }

    /**
     * Searches one conversation, newest first: keyword matches in text or file names, some content
     * types listed regardless of the keyword, and optional sender and day filters. Returns what
     * was found, and an empty list when parsing a day or the query fails.
     */
    public synchronized ArrayList<SIXmppMessage> qryMsgByWord(String to, SIXmppThreadInfo.Type type, String myid, String key, List<String> fromIds, String startTime, String endTime) {
        ArrayList<SIXmppMessage> result = new ArrayList<SIXmppMessage>();
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);
            List<String> queryItems = new ArrayList<String>();
            StringBuffer sql = new StringBuffer("SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + from);
            // Rows whose fromid is '900' are always excluded.
            sql.append(" where " + MESSAGE_FROM_STRING + " <> '900'");
            sql.append(" and (");
            sql.append(" (" + MESSAGE_CONTENT_TYPE_INT + " in(" + SIXmppMessage.ContentType.TYPE_TEXT.ordinal() + "," + SIXmppMessage.ContentType.TYPE_LOC.ordinal() + "," + SIXmppMessage.ContentType.TYPE_LINK_MSG.ordinal() + ") and " + MESSAGE_TEXT_CONTENT_STRING + " like ?)");
            sql.append(" or ((" + MESSAGE_CONTENT_TYPE_INT + " = " + SIXmppMessage.ContentType.TYPE_FILE.ordinal() + " or " + MESSAGE_CONTENT_TYPE_INT + " = " + SIXmppMessage.ContentType.TYPE_108.ordinal() + ") and " + MESSAGE_IMAGE_NAME_STRING + " like ?)");
            // Live start/end messages match when their text contains liveState=1, regardless of
            // the keyword.
            sql.append(" or (" + MESSAGE_CONTENT_TYPE_INT + " = " + SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() + " and " + MESSAGE_TEXT_CONTENT_STRING + " like '%liveState=1%')");
            // Every content type in this list matches regardless of the keyword.
            sql.append(" or " + MESSAGE_CONTENT_TYPE_INT + " in(" + SIXmppMessage.ContentType.TYPE_HTML_TEXT.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_LINK_MSG.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_POPUP.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_GROUP_TASK.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_CONF_65.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_50_MIDDLE_TIP.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_50_WINDOW_TOP_RIGHT.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_50_dialogbox.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_150_MIDDLE_TIP.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_150_WINDOW_TOP_RIGHT.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_150_dialogbox.ordinal() + "," +
                    SIXmppMessage.ContentType.TYPE_176.ordinal() + ")");
            sql.append(")");
            // Binds the keyword to the two LIKE placeholders. A % or _ in the keyword acts as a
            // wildcard.
            queryItems.add("%" + key + "%");
            queryItems.add("%" + key + "%");
            // Arguments are appended in the same order as the ? placeholders: keyword twice, then
            // sender ids, then the two times.
            if (fromIds != null && fromIds.size() > 0) {
                sql.append(" and (");
                int queryIndex = 0;
                for (String orgId : fromIds) {
                    if (queryIndex > 0) {
                        sql.append(" or ");
                    }
                    sql.append(" " + MESSAGE_FROM_STRING + " = ? ");
                    queryItems.add(orgId);
                    queryIndex++;
                }
                sql.append(")");
            }
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                sql.append(" and (");
                sql.append(" " + MESSAGE_TIME_LONG + " >= ? and " + MESSAGE_TIME_LONG + " <= ? ");
                sql.append(")");
                // The day bounds are parsed in the default time zone and become epoch milliseconds
                // at 00:00:00 of the start day and 23:59:59 of the end day. Both days must be
                // given for the filter to apply.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = fmt.parse(startTime + " 00:00:00");
                Date endDate = fmt.parse(endTime + " 23:59:59");
                queryItems.add(startDate.getTime() + "");
                queryItems.add(endDate.getTime() + "");
            }
            sql.append("ORDER BY ");
            sql.append(MESSAGE_TIME_LONG + " desc, " + MESSAGE_KEY_ID + " desc");
            String[] items = new String[queryItems.size()];
            queryItems.toArray(items);
            cursor = db.rawQuery(sql.toString(), items);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SIXmppMessage msg = cursor2Message(to, cursor, myid);
                    msg.threadId = to;
                    msg.chatType = type;
                    result.add(msg);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Builds a message from the current row. to is the conversation id and from the user's own id;
     * both fill gaps left in the stored from and to.
     */
    public SIXmppMessage cursor2Message(String to, Cursor cursor, String from) {
        SIXmppMessage message = new SIXmppMessage();
        message.id = cursor.getString(cursor.getColumnIndex(MESSAGE_PACKET_ID_STRING));
        message.from = cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_STRING));
        message.to = cursor.getString(cursor.getColumnIndex(MESSAGE_TO_STRING));
        int contentType = cursor.getInt(cursor.getColumnIndex(MESSAGE_CONTENT_TYPE_INT));
        // An ordinal outside the enum's range leaves the field with the default from
        // SIXmppMessage. The same check guards source type, status, device and urge status.
        if (contentType >= 0 && contentType < SIXmppMessage.ContentType.values().length) {
            message.contentType = SIXmppMessage.ContentType.values()[contentType];
        }
        message.time = cursor.getLong(cursor.getColumnIndex(MESSAGE_TIME_LONG));
        message.textContent = cursor.getString(cursor.getColumnIndex(MESSAGE_TEXT_CONTENT_STRING));
        message.imageName = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_NAME_STRING));
        message.audioName = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_NAME_STRING));
        message.videoName = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_NAME_STRING));
        message.imagePath = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_PATH_STRING));
        message.thumbnailPath = cursor.getString(cursor.getColumnIndex(MESSAGE_THUMBNAIL_PATH_STRING));
        message.audioPath = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_PATH_STRING));
        message.videoPath = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_PATH_STRING));
        message.imageFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_IMAGE_ID_STRING));
        message.thumbnailFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_THUMBNAIL_ID_STRING));
        message.audioFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_AUDIO_ID_STRING));
        message.videoFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_VIDEO_ID_STRING));
        message.audioFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_AUDIO_SIZE_LONG));
        message.imageFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_IMAGE_SIZE_LONG));
        message.videoFileSize = cursor.getLong(cursor.getColumnIndex(MESSAGE_VIDEO_SIZE_LONG));
        int sourceType = cursor.getInt(cursor.getColumnIndex(MESSAGE_SOURCE_TYPE_INT));
        // Stored as text but read as an int, so "2" becomes 2.
        message.snapTime = cursor.getInt(cursor.getColumnIndex(MESSAGE_SNAP_TIME));
        message.read_ids = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_READ_IDS));
        message.noread_count = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_NOREAD_COUNT));
        message.newMsgFlag = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_NEW_MSG_FLAG));
        if (sourceType >= 0 && sourceType < SIXmppMessage.SourceType.values().length) {
            message.sourceType = SIXmppMessage.SourceType.values()[sourceType];
        }
        int status = cursor.getInt(cursor.getColumnIndex(MESSAGE_SEND_STATUS_INT));
        if (status >= 0 && status < SIXmppMessage.SendStatus.values().length) {
            message.status = SIXmppMessage.SendStatus.values()[status];
            message.oldStatus = SIXmppMessage.SendStatus.values()[status];
        }
        int device = cursor.getInt(cursor.getColumnIndex(MESSAGE_DEVICE_INT));
        if (device >= 0 && device < SIXmppMessage.Device.values().length) {
            message.device = SIXmppMessage.Device.values()[device];
        }
        // For example, a received row in conversation "c1" with NULL from and to, read with own id
        // "me", gets from "c1" and to "me"; a sent row gets the reverse.
        if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            if ((null == message.from) || ("".equals(message.from))) {
                message.from = from;
            }
            if ((null == message.to) || ("".equals(message.to))) {
                message.to = to;
            }
        } else {
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                if ((null == message.from) || ("".equals(message.from))) {
                    message.from = to;
                }
                if ((null == message.to) || ("".equals(message.to))) {
                    message.to = from;
                }
            }
        }
        int urgestatus = cursor.getInt(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_URGE_STATUS_INT));
        if (urgestatus >= 0 && urgestatus < SIXmppMessage.UrgeStatus.values().length) {
            message.urgestatus = SIXmppMessage.UrgeStatus.values()[urgestatus];
        }
        String atidstr = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_AT_LST));
        // Splits the stored mentions, for example "a,b" gives [a, b]. Both branches build the same
        // list, and an empty stored string gives one empty entry.
        if (null != atidstr) {
            String[] atids = atidstr.split(",");
            ArrayList<String> atidList = new ArrayList<String>();
            if (null != atids && 1 == atids.length) {
                atidList.add(atids[0]);
            } else {
                for (int i = 0; i < atids.length; i++) {
                    atidList.add(atids[i]);
                }
            }
            message.atList = atidList;
        }

        // These two read last, through helpers that add the column when it is missing.
        cursor2MessageClicked(to, cursor, message);
        cursor2MessageRepealTime(to, cursor, message);
        return message;
    }

    /**
     * An empty or NULL value reads as "0". If the column is missing, the read throws, the column
     * is added to this conversation's table, and message.clicked keeps its default.
     */
    private void cursor2MessageClicked(String from, Cursor cursor, SIXmppMessage message) {
        try {
            String clicked = cursor.getString(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_CLICKED));
            message.clicked = TextUtils.isEmpty(clicked) ? "0" : clicked;
        } catch (Exception e) {
            Log.e(e);
            addMsgColumnClicked(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(from.getBytes())));
        }
    }

    /**
     * If the column is missing, the read throws, the column is added to this conversation's table,
     * and message.repealtime keeps its default.
     */
    private void cursor2MessageRepealTime(String from, Cursor cursor, SIXmppMessage message) {
        try {
            message.repealtime = cursor.getLong(cursor.getColumnIndex(IMDataDBHelper.MESSAGE_REPEALTIME));
        } catch (Exception e) {
            Log.e(e);
            addMsgColumnRepealTime(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(from.getBytes())));
        }
    }

    private void addMsgColumnClicked(String tablename) {
        addColumn(tablename, MESSAGE_CLICKED, MESSAGE_CLICKED_COLUMNTYPE);
    }

    private void addMsgColumnRepealTime(String tablename) {
        addColumn(tablename, MESSAGE_REPEALTIME, MESSAGE_REPEALTIME_COLUMNTYPE);
    }

    /**
     * Runs through execSQL, so an error for a column that already exists is logged and ignored.
     */
    private void addColumn(String tablename, String column, String columntype) {
        String sql = "ALTER TABLE " + tablename + " ADD COLUMN " + column + " " + columntype;
        execSQL(db, sql);
    }

    /**
     * Sets arrived unless the message is already read, so a late arrival notice never downgrades
     * it.
     */
    public void updateMessageStatusArrived(String to, String msgId) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET "
                    + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "=" + SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + " WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=? AND " + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "<>" + SIXmppMessage.SendStatus.STATUS_READED.ordinal();
            db.execSQL(sql, new Object[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * A read notice for one message marks it, and every earlier sent message still sent or
     * arrived, as read. For a message at time 300, rows at 100, 200 and 300 change. An unknown id,
     * or a stored time of 0, changes nothing.
     */
    public void updateMessageStatusReaded(String to, String msgId) {
        Cursor cursor = null;
        try {
            // query fields and args
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            cursor = db.rawQuery("select " + IMDataDBHelper.MESSAGE_TIME_LONG + " from " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from
                    + " where " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + " = ?", new String[]{msgId});
            long time = 0;
            if ((null != cursor) && (cursor.moveToFirst())) {
                time = cursor.getLong(0);
            }
            // This return runs inside the try, so the finally block still closes the cursor.
            if (0 == time) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_SEND_STATUS_INT,
                    SIXmppMessage.SendStatus.STATUS_READED.ordinal());
            // update
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values,
                    "(" + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = ?"
                            + " or "
                            + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + " = ?)"
                            + " and "
                            + IMDataDBHelper.MESSAGE_TIME_LONG + " <= ?"
                            + " and "
                            + IMDataDBHelper.MESSAGE_SOURCE_TYPE_INT
                            + " = ?",
                    new String[]{SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + "",
                            SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + "",
                            time + "",
                            SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() + ""}
            );
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Only a draft becomes an error; other statuses are left as they are.
     */
    public void updateMessageStatusError(String to, String msgId) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET "
                    + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "=" + SIXmppMessage.SendStatus.STATUS_ERROR.ordinal() + " WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=? AND " + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "=" + SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal();
            db.execSQL(sql, new Object[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Sets sent unless the message has already arrived or been read.
     */
    public void updateMessageStatusSended(String to, String msgId) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET "
                    + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "=" + SIXmppMessage.SendStatus.STATUS_SENT.ordinal() + " WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=? AND " + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "<>" + SIXmppMessage.SendStatus.STATUS_ARRIVED.ordinal() + " AND " + IMDataDBHelper.MESSAGE_SEND_STATUS_INT + "<>" + SIXmppMessage.SendStatus.STATUS_READED.ordinal();
            db.execSQL(sql, new Object[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Flags the row as unread, then calls insertThread as for an existing conversation. Whether
     * the counter rises depends on message.newMsgFlag of the object passed in, not on the row just
     * updated.
     */
    public void updateMessageStatusUnReaded(String to, SIXmppMessage message, SIXmppThreadInfo.Type type) {
        try {
            String sql = "UPDATE " + MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET " + IMDataDBHelper.MESSAGE_NEW_MSG_FLAG + "= '1' WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{message.id});
            insertThread(true, to, to, message, type);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Writes the given path into the audio name column of the matching message.
     */
    public void updateMessageAudioPath(String to, String msgId, String path) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET " + IMDataDBHelper.MESSAGE_AUDIO_NAME_STRING + "=? WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{path, msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void updateMessageSendTime(String to, String msgId, long timestamp) {
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_TIME_LONG, timestamp);
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?", new String[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void updateMessageImagePath(String to, String msgId, String path) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET " + IMDataDBHelper.MESSAGE_IMAGE_PATH_STRING + "=? WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{path, msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void updateMessageThumbnailPath(String to, String msgId, String path) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET " + IMDataDBHelper.MESSAGE_THUMBNAIL_PATH_STRING + "=? WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{path, msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void updateMessageSnaptime(String to, String msgId, String snaptime) {
        try {
            String sql = "UPDATE " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(to.getBytes())) + " SET " + IMDataDBHelper.MESSAGE_SNAP_TIME + "=? WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{snaptime, msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * On error, adds the clicked column to every message table that lacks it. The content update
     * itself is not retried.
     */
    public void updateMessageContent(String to, String msgId, String content) {
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_TEXT_CONTENT_STRING, content);
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?", new String[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
            addMsgColumnClicked(db);
        }
    }

    /**
     * Requests to set UNURGE are ignored. URGE applies only while the row is still UNURGE, so it
     * takes effect once, and any other status overwrites unconditionally.
     */
    public synchronized void updateMessageUrgeStatus(String threadID, String msgID, SIXmppMessage.UrgeStatus status) {
        try {
            if (status.ordinal() == SIXmppMessage.UrgeStatus.UNURGE.ordinal()) {
                return;
            }
            String from = MD5.bytes2hex(MD5.md5(threadID.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_URGE_STATUS_INT, status.ordinal());
            StringBuffer sb = new StringBuffer();
            sb.append(IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?");
            String[] args = {msgID};
            switch (status) {
                case URGE:
                    sb.append(" and " + IMDataDBHelper.MESSAGE_URGE_STATUS_INT + "=" + SIXmppMessage.UrgeStatus.UNURGE.ordinal());
                    break;
                default:
                    break;
            }
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, sb.toString(), args);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Changes clicked from "1" to "0" only; rows with any other value are left as they are.
     */
    public synchronized void updateMessageClicked(String threadid, String packetid) {
        try {
            String from = MD5.bytes2hex(MD5.md5(threadid.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_CLICKED, "0");
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=? and " + IMDataDBHelper.MESSAGE_CLICKED + "=?", new String[]{packetid, "1"});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Sets clicked to "1" unconditionally. On error, adds the clicked column to every message
     * table that lacks it.
     */
    public synchronized void updateMessageUnClicked(String threadid, String packetid) {
        try {
            String from = MD5.bytes2hex(MD5.md5(threadid.getBytes()));
            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.MESSAGE_CLICKED, "1");
            db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, values, IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?", new String[]{packetid});
        } catch (Throwable e) {
            Log.e(e);
            addMsgColumnClicked(db);
        }
    }

    /**
     * Deletes by packet id only; the conversation counter is not adjusted.
     */
    public synchronized void deleteMessage(String threadId, String msgId) {
        try {
            // delete message
            String sql = "DELETE FROM " + IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(threadId.getBytes())) + " WHERE " + IMDataDBHelper.MESSAGE_PACKET_ID_STRING + "=?";
            db.execSQL(sql, new Object[]{msgId});
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Runs DDL and other statements whose failure is expected at times, such as adding a column
     * that exists, and logs the error instead of throwing.
     */
    private void execSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * Ends the transaction on db and swallows the error thrown when none is open.
     */
    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (Exception ex) {
        }
    }

    /**
     * Counts every row of the conversation, creating an empty table if needed; errors give 0.
     */
    public synchronized int queryMsgCount(String to) {
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);
            cursor = db.rawQuery("SELECT count(" + MESSAGE_KEY_ID + ") FROM " + MESSAGE_TABLE_NAME_STRING + from, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Throwable e) {
            Log.e(e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Counts the rows from the newest row carrying fstMsgID onward, by _id. With _ids 1 to 10 and
     * the id at _id 7, the result is 4. An unknown id makes the subquery NULL and the count 0.
     */
    public synchronized int queryMsgCount(String to, String fstMsgID) {
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            createTableBeforInsert(db, from);
            String sql = "SELECT count(" + MESSAGE_KEY_ID + ") FROM " + MESSAGE_TABLE_NAME_STRING + from
                    + " where " + MESSAGE_KEY_ID + " >= (select max(" + MESSAGE_KEY_ID
                    + ") from " + MESSAGE_TABLE_NAME_STRING + from
                    + " where " + MESSAGE_PACKET_ID_STRING + " = ? )";
            cursor = db.rawQuery(sql, new String[]{fstMsgID});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Throwable e) {
            Log.e(e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    // 会话免打搅
    private static final String IM_CHAT_NODISTURB_KEY_ID = "_id";
    /**
     * An entry is identified by the pair of chat id and chat type.
     */
    private static final String IM_CHAT_NODISTURB_CHATID = "chatid";
    private static final String IM_CHAT_NODISTURB_CHATTYPE = "chattype";
    private static final String IM_CHAT_NODISTURB_STARTTIME = "starttime";
    private static final String IM_CHAT_NODISTURB_ENDTIME = "endtime";
    private static final String IM_CHAT_NODISTURB_ATTENTION = "attention";

    /**
     * Called at the start of each do-not-disturb method; creation errors are ignored.
     */
    private void createChatNodisturbTable() {
        try {
            db.execSQL("create table IF NOT EXISTS " + IMDataDBHelper.IM_CHAT_NODISTURB_TABLE + " (" + IMDataDBHelper.IM_CHAT_NODISTURB_KEY_ID + " INTEGER primary key autoincrement, " + IMDataDBHelper.IM_CHAT_NODISTURB_CHATID + " text, "
                    + IMDataDBHelper.IM_CHAT_NODISTURB_CHATTYPE + " text, " + IMDataDBHelper.IM_CHAT_NODISTURB_STARTTIME + " text, "
                    + IMDataDBHelper.IM_CHAT_NODISTURB_ENDTIME + " text, " + IMDataDBHelper.IM_CHAT_NODISTURB_ATTENTION
                    + " text)");
        } catch (Exception e) {
        }
    }

    /**
     * 说明：设置需要会话免打搅的会话ID列表，包含用户之间的会话和群之间的会话
     */
    public synchronized void setChatNodisturb(List<ChatNodisturb> list) {
        // Replaces every entry in one transaction. A null list throws before the commit, so the
        // old entries stay.
        createChatNodisturbTable();
        try {
            // update transaction
            db.beginTransaction();
            db.delete(IMDataDBHelper.IM_CHAT_NODISTURB_TABLE, null, null);
            for (ChatNodisturb chatNodisturb : list) {
                ContentValues values = new ContentValues();
                values.put(IM_CHAT_NODISTURB_CHATID, chatNodisturb.chatId);
                values.put(IM_CHAT_NODISTURB_CHATTYPE, chatNodisturb.chatType);
                values.put(IM_CHAT_NODISTURB_STARTTIME, chatNodisturb.startTime);
                values.put(IM_CHAT_NODISTURB_ENDTIME, chatNodisturb.endTime);
                db.insert(IMDataDBHelper.IM_CHAT_NODISTURB_TABLE,
                        null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            // end transaction
            endTransaction();
        }
    }

    /**
     * Adds the entry when isNodisturb() is true and it is absent, and deletes it when false and
     * present. An existing entry keeps its old start and end times.
     */
    public synchronized void setChatNodisturb(ChatNodisturb chatNodisturb) {
        createChatNodisturbTable();
        Cursor cursor = null;
        try {
            // query fields and args
            String[] columns = {IM_CHAT_NODISTURB_CHATID};
            String selection = IM_CHAT_NODISTURB_CHATID + "=? and " + IMDataDBHelper.IM_CHAT_NODISTURB_CHATTYPE + "=?";
            String[] selectionArgs = {chatNodisturb.chatId, chatNodisturb.chatType};

            // query
            cursor = db.query(IMDataDBHelper.IM_CHAT_NODISTURB_TABLE, columns,
                    selection,
                    selectionArgs, null, null, null);
            boolean isExist = (null != cursor && cursor.getCount() > 0);

            if (chatNodisturb.isNodisturb()) {
                if (!isExist) { // no record, insert
                    ContentValues values = new ContentValues();
                    values.put(IM_CHAT_NODISTURB_CHATID, chatNodisturb.chatId);
                    values.put(IMDataDBHelper.IM_CHAT_NODISTURB_CHATTYPE, chatNodisturb.chatType);
                    values.put(IM_CHAT_NODISTURB_STARTTIME, chatNodisturb.startTime);
                    values.put(IM_CHAT_NODISTURB_ENDTIME, chatNodisturb.endTime);
                    db.insert(IMDataDBHelper.IM_CHAT_NODISTURB_TABLE, null, values);
                }
            } else {
                if (isExist) { // exist record, delete
                    db.delete(IM_CHAT_NODISTURB_TABLE,
                            IM_CHAT_NODISTURB_CHATID + "=? and " + IM_CHAT_NODISTURB_CHATTYPE + "=?",
                            new String[]{chatNodisturb.chatId, chatNodisturb.chatType});
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 说明：获取需要会话免打搅的会话ID列表，包含用户之间的会话和群之间的会话
     */
    public List<ChatNodisturb> findChatNodisturb() {
        // The single column string holds all four names joined by commas, and the query builder
        // joins the array the same way, so four columns come back. Every returned entry is marked
        // do-not-disturb; errors give what was read so far.
        createChatNodisturbTable();
        List<ChatNodisturb> retList = new ArrayList<ChatNodisturb>();
        Cursor cursor = null;
        try {
            // query fields and args
            String[] columns = {IMDataDBHelper.IM_CHAT_NODISTURB_CHATID + ", " + IM_CHAT_NODISTURB_CHATTYPE + ", " + IMDataDBHelper.IM_CHAT_NODISTURB_STARTTIME + ", " + IM_CHAT_NODISTURB_ENDTIME};

            // query
            cursor = db.query(IMDataDBHelper.IM_CHAT_NODISTURB_TABLE,
                    columns, null, null, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ChatNodisturb nochatNodisturb = new ChatNodisturb();
                    nochatNodisturb.chatId = cursor.getString(0);
                    nochatNodisturb.chatType = cursor.getString(1);
                    nochatNodisturb.startTime = cursor.getString(2);
                    nochatNodisturb.endTime = cursor.getString(3);
                    nochatNodisturb.setNodisturb(true);
                    retList.add(nochatNodisturb);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return retList;
    }

    // 群静默
    private static final String IM_GROUP_PROP_KEY_ID = "_id";
    private static final String IM_GROUP_PROP_ID = "id";

    /**
     * Created on demand by each group-prop method; creation errors are ignored.
     */
    private void createGroupPropTable() {
        try {
            db.execSQL("create table IF NOT EXISTS " + IMDataDBHelper.IM_GROUP_PROP_TABLE + " (" + IMDataDBHelper.IM_GROUP_PROP_KEY_ID + " INTEGER primary key autoincrement, " + IMDataDBHelper.IM_GROUP_PROP_ID + " text)");
        } catch (Exception e) {
        }
    }

    /**
     * 说明：群静默
     */
    public long insertGroupProp(String id) {
        // Adds one row with no duplicate check. Returns the new row id, or -1 on error.
        long result = -1;
        try {

            createGroupPropTable();

            ContentValues values = new ContentValues();
            values.put(IMDataDBHelper.IM_GROUP_PROP_ID, id);
            result = db.insert(IMDataDBHelper.IM_GROUP_PROP_TABLE, null, values);
        } catch (Throwable e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * 说明：群静默
     */
    public int getGroupProp(String id) {
        // Returns the number of rows with this id, so a value above 0 means the id is listed;
        // errors give 0.
        int result = 0;
        Cursor cursor = null;
        try {
            createGroupPropTable();

            String[] args = {id};
            cursor = db.query(IMDataDBHelper.IM_GROUP_PROP_TABLE, null, IMDataDBHelper.IM_GROUP_PROP_ID + " = ?", args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result++;
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 说明：群静默
     */
    public int deleteGroupProp(String id) {
        // Removes every row with this id and returns how many were removed.
        int result = 0;
        try {
            createGroupPropTable();
            result = db.delete(IMDataDBHelper.IM_GROUP_PROP_TABLE, IMDataDBHelper.IM_GROUP_PROP_ID + "=?", new String[]{id});
        } catch (Throwable e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Returns the newest message, by time then _id, or null when the table is missing or empty or
     * the query fails.
     */
    public SIXmppMessage getLatestMsgById(String to, String myId) {
        SIXmppMessage msg = null;
        Cursor cursor = null;
        try {
            String from = MD5.bytes2hex(MD5.md5(to.getBytes()));
            String sql = "SELECT * FROM " + MESSAGE_TABLE_NAME_STRING + from + " order by " + MESSAGE_TIME_LONG + " desc, " + MESSAGE_KEY_ID + " desc limit 1";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                msg = cursor2Message(to, cursor, myId);
                // The parsed content type is set only on the returned object and is not saved,
                // unlike in updMsgsContentType.
                if (SIXmppMessage.ContentType.TYPE_UNKNOWN == msg.contentType) {
                    String content = StringUtils.nonNull(msg.textContent);
                    if (content.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
                        HashMap<String, String> object = OnconIMMessage.parseExtMsg(content);
                        OnconIMMessage.parseContentType(msg, content, object);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
            msg = null;
        } finally {
            closeCursor(cursor);
        }
        return msg;
    }


    /**
     * 将所有会话中草稿状态的消息置为发送失败
     */
    public synchronized void clearSendingMsg() {
        // Turns every draft into an error in each conversation that has a row. Message tables with
        // no conversation row are not visited.
        try {
            ArrayList<SIXmppThreadInfo> threadList = queryAllThreads();
            if (null != threadList && threadList.size() > 0) {
                for (SIXmppThreadInfo thread : threadList) {
                    String from = MD5.bytes2hex(MD5.md5(thread.username.getBytes()));
                    createTableBeforInsert(db, from);
                    ContentValues cv = new ContentValues();
                    cv.put(MESSAGE_SEND_STATUS_INT, SIXmppMessage.SendStatus.STATUS_ERROR.ordinal());
                    db.update(IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + from, cv,
                            MESSAGE_SEND_STATUS_INT + " = " +
                                    SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal(),
                            null
                    );
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }


    /**
     * Deletes messages older than date in every conversation. A conversation left with no messages
     * is then removed by deleteThread and its id added to the returned list.
     */
    public synchronized ArrayList<String> deleteAllThreadsMessageByTime(String date) {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // query fields
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append(IM_THREAD_ID_STRING);
            sql.append(" FROM " + IMDataDBHelper.IM_THREAD_TABLE_NAME_STRING);

            // query
            cursor = db.rawQuery(sql.toString(), null);

            // deal with query result
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(0);
                    if (!TextUtils.isEmpty(name)) {
                        // Lowercasing does not change the table that is found, since SQLite table
                        // names ignore case.
                        String tableName = (IMDataDBHelper.MESSAGE_TABLE_NAME_STRING + MD5.bytes2hex(MD5.md5(name.getBytes()))).toLowerCase();
                        String ss = "DELETE from " + tableName + " WHERE " + IMDataDBHelper.MESSAGE_TIME_LONG + " < ?";
                        db.execSQL(ss, new Object[]{date});

                        Cursor cc = null;
                        try {
                            // LIMIT 1 is enough to tell an empty table after the delete.
                            cc = db.rawQuery("SELECT _id from " + tableName + " LIMIT 1", null);
                            if (cc != null) {
                                if (cc.getCount() == 0) {
                                    result.add(name);
                                    deleteThread(name);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(e);
                        } finally {
                            closeCursor(cc);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            // close cursor
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * 获取db中所有的消息总数
     */
    public synchronized int queryAllThreadsMessageCount() {
        // Sums the row counts of every table whose lowercased name starts with "m_". A table that
        // fails to count is logged and skipped.
        int result = 0;
        Cursor cursor = null;
        try {
            // query fields and args
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT ");
            sql.append("name");
            sql.append(" FROM sqlite_master WHERE type='table' ORDER BY name;");

            // query
            cursor = db.rawQuery(sql.toString(), null);
            // deal with query result
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name.toLowerCase().startsWith("m_")) {// 消息表名的格式是m_+32位MD5

                        String ss = "SELECT count(*) from " + name.toLowerCase();
                        Cursor cc = null;
                        try {
                            cc = db.rawQuery(ss, null);
                            if (cc != null && cc.moveToFirst()) {
                                result += cc.getInt(0);
                            }
                        } catch (Exception e) {
                            Log.e(e);
                        } finally {
                            closeCursor(cc);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            // close cursor
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Removes duplicate group rows, keeping the smallest _id for each group id, with the same
     * statement as addUniqueIdx.
     */
    public void distinctGroup() {
        execSQL(db, "delete from " + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " where " + IMDataDBHelper.IM_GROUP_KEY_ID
                + " not in (select min(" + IMDataDBHelper.IM_GROUP_KEY_ID + ")"
                + " from " + IMDataDBHelper.IM_GROUP_TABLE_NAME_STRING
                + " group by " + IMDataDBHelper.IM_GROUP_ID + ")");
    }

    /**
     * Returns a non-null object even when no row matches, with its fields left empty; if several
     * rows match, the last wins. Returns null on error.
     */
    public SIXmppP2PInfo p2p_query(String id) {
        SIXmppP2PInfo result = new SIXmppP2PInfo();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + IMDataDBHelper.IM_P2P_ID + ", " + IMDataDBHelper.IM_P2P_PUSH + ", " + IMDataDBHelper.IM_P2P_TONE + ", " + IMDataDBHelper.IM_P2P_TOP + " FROM " + IMDataDBHelper.IM_P2P_TABLE_NAME_STRING + " where " + IMDataDBHelper.IM_P2P_ID + "=?", new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.onconid = cursor.getString(0);
                    result.push = cursor.getString(1);
                    result.top = cursor.getString(3);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
            result = null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns one object per settings row, and an empty list when the query fails.
     */
    public ArrayList<SIXmppP2PInfo> p2p_query_all() {
        Cursor cursor = null;
        ArrayList<SIXmppP2PInfo> list = new ArrayList<SIXmppP2PInfo>();
        try {
            cursor = db.rawQuery("SELECT " + IMDataDBHelper.IM_P2P_ID + ", " + IMDataDBHelper.IM_P2P_PUSH + ", " + IMDataDBHelper.IM_P2P_TONE + ", " + IMDataDBHelper.IM_P2P_TOP + " FROM " + IMDataDBHelper.IM_P2P_TABLE_NAME_STRING, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SIXmppP2PInfo ret = new SIXmppP2PInfo();
                    ret.onconid = cursor.getString(0);
                    ret.push = cursor.getString(1);
                    ret.top = cursor.getString(3);
                    list.add(ret);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Log.e(e);
        } finally {
            closeCursor(cursor);
        }
        return list;

    }
}
