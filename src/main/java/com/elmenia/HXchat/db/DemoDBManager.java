/*
 * Keeps the current user's contacts in an SQLite table and hands them out as a map keyed by user
 * name. The single instance creates its open helper on first use, naming the file after the
 * current user name, and saveContactList and getContactList both go through it. Every public
 * method is synchronized, so saves, reads and closing never interleave.
 */
package com.elmenia.HXchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elmenia.HXchat.DemoHelper;
import com.elmenia.app.activity.MyApplication;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current user's contacts in an SQLite database of that user ("<user>_demo.db"). closeDB
 * closes it, so that the next call opens the database of whoever is logged in then.
 */
public class DemoDBManager {

	/**
	 * Created when the class loads; getInstance always returns this one object.
	 */
	private static final DemoDBManager dbMgr = new DemoDBManager();

	/**
	 * Null until the first database call, and null again after closeDB.
	 */
	private DbOpenHelper dbHelper;

	public static DemoDBManager getInstance() {
		return dbMgr;
	}

	/** Replaces the saved contacts with contactList. */
	public synchronized void saveContactList(List<EaseUser> contactList) {
		// The delete and the inserts run in one transaction. If any step throws,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back, so the old
		// list stays.
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("contacts", null, null);
			for (EaseUser user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("avatar", user.getAvatar());
				values.put("user_id", user.getUserId());
				values.put("initial_letter", user.getInitialLetter());
				// replace works on the username primary key, so a name repeated in contactList
				// keeps the values of its last entry.
				db.replace("contacts", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor cursor = getHelper().getReadableDatabase().query("contacts",
				new String[] { "username", "nick", "avatar", "user_id", "initial_letter" }, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				EaseUser user = new EaseUser(cursor.getString(0));
				user.setNick(cursor.getString(1));
				user.setAvatar(cursor.getString(2));
				user.setUserId(cursor.getString(3));
				user.setInitialLetter(cursor.getString(4));
				// The key is the table's primary key, so no entry overwrites another.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	private DbOpenHelper getHelper() {
		if (dbHelper == null) {
			// The file name is fixed at first use. If no user name is saved, string concatenation
			// makes it "null_demo.db".
			dbHelper = new DbOpenHelper(MyApplication.getContext(), DemoHelper.getInstance().getCurrentUsernName() + "_demo.db");
		}
		return dbHelper;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context, String name) {
			// Version 1: onCreate builds the table once, when the file is new.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT, user_id TEXT, initial_letter TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
