/*
 * Static helpers over the Android contacts provider, each going through the application's
 * ContentResolver. They give a sorted cursor over all contacts, look a contact up by id or phone
 * number, map a contact id to its first raw contact, and delete or edit a contact. doEditContact
 * depends on queryForRawContactId, whose 65535 result means no raw contact was found. Several
 * methods log failures and return a default instead of throwing.
 */
package com.ralreno.oncon.data.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppConfig;

public class ContactUtils {
	/**
	 * Request code passed to the editor activity; the calling Activity receives it back in
	 * onActivityResult.
	 */
	public static final int CODE_CONTACT_EDIT = 123124;
	
	/**
	 * Returns every column of every contact, sorted by display name in the locale's collation, or
	 * null if the query fails. The notification URI makes the cursor notify its observers when the
	 * contacts change.
	 */
	public static Cursor createNativeCursor(){
		ContentResolver cr = MyApplication.getApplicationInstance().getContentResolver();
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Cursor cursor = null;
		ReentrantLock lock = new ReentrantLock();
		try {
			lock.lock();
			String[] projections = null;
			String selection = null;
			String[] selectionArgs = null;
			String orderBy = ContactsContract.Contacts.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";
			cursor = cr.query(uri, projections, selection,
					selectionArgs, orderBy);
			cursor.setNotificationUri(cr, uri);
		} catch (Exception e) {
			Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
		} finally {
			lock.unlock();
		}
		return cursor;
	}

	/**
	 * The value is matched against RawContacts.CONTACT_ID, so it acts as a contact id, and every
	 * raw contact under that contact is deleted. Provider errors are not caught here.
	 */
	public static void doDeleteContact(long rawContactId) {
		String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
		String[] args = new String[] { String.valueOf(rawContactId) };
		Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		MyApplication.getApplicationInstance().getContentResolver()
				.delete(uri, where, args);
	}

	public static void doEditContact(Activity context, long contentId) {
		try {
			long id = queryForRawContactId(contentId);
			// 0xffff equals the 65535 that queryForRawContactId returns when the contact has no
			// raw contact; in that case nothing is launched and no message is shown.
			if (id != 0xffff) {
				Uri selectedPerson = ContentUris.withAppendedId(
						ContactsContract.RawContacts.CONTENT_URI, id);
				Intent inte = new Intent(Intent.ACTION_EDIT, selectedPerson);
				context.startActivityForResult(inte, CODE_CONTACT_EDIT);
			}
		} catch (Exception e) {
			Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
			Toast.makeText(context, R.string.devices_error, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Returns the CONTACT_ID of the first phone row whose NUMBER equals the given text exactly, or
	 * 0 when there is none. Numbers stored in a different format do not match.
	 */
	public static long getContactIdByNumber(String number) {
		long contactId = 0;
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " = ?";
		Cursor cursor = MyApplication.getApplicationInstance()
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						projection, selection, new String[] { number }, null);
		if (cursor == null) {
			return contactId;
		}
		if (cursor.moveToFirst()) {
			contactId = cursor
					.getLong(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			cursor.close();
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return contactId;
	}

	/**
	 * True when a contact row with this _id exists; a query error gives false.
	 */
	public static boolean isLocalContactById(long id) {
		boolean flag = false;
		String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
		String selection = ContactsContract.Contacts._ID + " = " + id;
		try {
			Cursor cursor = MyApplication.getApplicationInstance()
					.getContentResolver()
					.query(ContactsContract.Contacts.CONTENT_URI, projection,
							selection, null, null);
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				flag = true;
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * Same exact-text match on NUMBER as getContactIdByNumber, but only reports whether a row
	 * exists; errors give false.
	 */
	public static boolean isLocalContactByNumber(String number) {
		boolean flag = false;
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				};
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
				+ " = ?";
		try {
			Cursor cursor = MyApplication.getApplicationInstance()
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							projection, selection, new String[] { number }, null);
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				flag = true;
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			Log.logException(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * Returns the _id of the first raw contact under the given contact id, or 65535 when there is
	 * none. doEditContact compares against that value as 0xffff.
	 */
	public static long queryForRawContactId(long contentId) {
		long result = 65535;
		Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.RawContacts._ID };
		String selection = ContactsContract.RawContacts.CONTACT_ID + "=" + contentId;
		Cursor cursor = MyApplication.getApplicationInstance().getContentResolver().query(uri, projection, selection, null, null);
		if (cursor != null && cursor.moveToFirst())
			result = cursor.getLong(0);

		if (cursor != null)
			cursor.close();
		return result;
	}
}
