package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBOpenHelperTest {

    @Test
    public void aRosterRowWrittenThroughTheHelperIsReadBackAfterReopening() {
        Context context = RuntimeEnvironment.getApplication();

        // The first open builds the app's schema (onCreate), imroster included.
        DBOpenHelper helper = new DBOpenHelper(context, "helper_test");
        SQLiteDatabase db = helper.getWritableDatabase(DBOpenHelper.KEY);
        ContentValues values = new ContentValues();
        values.put(DBOpenHelper.IMROSTER_ONCONID, "13800000000");
        values.put(DBOpenHelper.IMROSTER_NICKNAME, "Li Lei");
        values.put(DBOpenHelper.IMROSTER_ISREG, "1");
        assertTrue(db.insert(DBOpenHelper.TABLE_NAME_IMROSTER, null, values) > 0);
        helper.close();

        // A new helper on the same name finds the row in the file.
        DBOpenHelper reopened = new DBOpenHelper(context, "helper_test");
        Cursor cursor = reopened.getWritableDatabase(DBOpenHelper.KEY).rawQuery(
                "select " + DBOpenHelper.IMROSTER_NICKNAME + ", " + DBOpenHelper.IMROSTER_ISREG + " from "
                        + DBOpenHelper.TABLE_NAME_IMROSTER + " where " + DBOpenHelper.IMROSTER_ONCONID + " = ?",
                new String[]{"13800000000"});
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("Li Lei", cursor.getString(0));
        assertEquals("1", cursor.getString(1));
        cursor.close();
        reopened.close();
    }
}
