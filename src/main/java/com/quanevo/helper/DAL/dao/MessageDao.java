/*
 * Reads and writes the "message" table of the app's single SQLite file, message.db, whose helper
 * Db is also used by MessageDao2. findByMessageId maps one row to a NotifyMessage, save inserts or
 * replaces a whole row, and update rewrites the row with the same mid. COLUMNS fixes one column
 * order for all three: a query passes the columns to the NotifyMessage constructor in that order,
 * and values() pairs each column with the getter at the same index.
 */
package com.quanevo.helper.DAL.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanevo.QuanevoApplication;
import com.quanevo.R;
import com.quanevo.helper.data.push.NotifyMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The phone's cache of whole messages (table "message", made by res/raw/db_create), keyed by the
 * message id.
 */
public class MessageDao {

	/** The messages database; its tables come from the scripts in res/raw. */
	static class Db extends SQLiteOpenHelper {
		/**
		 * Created lazily under the class lock; it is built with the application context, so it
		 * holds no screen.
		 */
		private static Db instance;
		private final Context context;

		private Db(Context context) {
			// Version 1: onCreate runs only when the file does not exist yet. onUpgrade is empty,
			// so raising this number would leave existing tables as they are.
			super(context, "message.db", null, 1);
			this.context = context;
		}

		static synchronized Db getInstance() {
			if (instance == null) {
				instance = new Db(QuanevoApplication.getAppContext());
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both scripts run, in this order, when the file is first made. execSQL runs a single
			// statement, so each script has to hold exactly one.
			db.execSQL(script(R.raw.db_create));
			db.execSQL(script(R.raw.db_message));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private String script(int rawId) {
			InputStream in = context.getResources().openRawResource(rawId);
			try {
				// The "\A" delimiter makes next() return the whole resource as one token; an empty
				// resource makes next() throw NoSuchElementException. trim drops trailing
				// newlines.
				return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static final String[] COLUMNS = { "content", "createtime", "is_read", "mid", "part_date", "rank",
			"rid", "title", "trans_data", "type", "uid", "updatetime", "act_time" };

	private static MessageDao instance;

	public static synchronized MessageDao getInstance() {
		if (instance == null) {
			instance = new MessageDao();
		}
		return instance;
	}

	public NotifyMessage findByMessageId(String mid) {
		Cursor c = Db.getInstance().getReadableDatabase().query("message", COLUMNS, "mid = ?",
				new String[] { mid }, null, null, null);
		try {
			// Only the first matching row is read; no match gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			return new NotifyMessage(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
					c.getString(9), c.getString(10), c.getString(11), c.getString(12));
		} finally {
			c.close();
		}
	}

	public void save(NotifyMessage message) {
		// If the row clashes with a unique or primary key in the table, the old row is replaced by
		// this one.
		Db.getInstance().getWritableDatabase().insertWithOnConflict("message", null, values(message),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void update(NotifyMessage message) {
		// When no row has this mid, nothing is changed and nothing is inserted.
		Db.getInstance().getWritableDatabase().update("message", values(message), "mid = ?",
				new String[] { message.getMessageId() });
	}

	// NotifyMessage keeps the fields in the order MessageParser gives them.
	private static ContentValues values(NotifyMessage m) {
		// Every value is stored as a string; a null getter result becomes SQL NULL.
		String[] fields = { m.getContent(), m.getCreateTime(), m.getIsRead(), m.getMessageId(), m.getPartDate(),
				m.getRank(), m.getRouterId(), m.getTitle(), m.getTransData(), m.getType(), m.getUid(),
				m.getUpdateTime(), m.getActTime() };
		ContentValues values = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], fields[i]);
		}
		return values;
	}
}
