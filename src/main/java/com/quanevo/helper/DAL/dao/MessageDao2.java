/*
 * Reads and writes the "message_list" table in the same message.db, through MessageDao.Db, with
 * one DeviceInfo per row. getMessages returns every row, ordered by createtime with the newest
 * first. saveAll writes a batch inside one transaction. markAllRead and deleteAll have no where
 * clause, so they act on every row.
 */
package com.quanevo.helper.DAL.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanevo.helper.data.push.DeviceInfo;

import java.util.ArrayList;

/**
 * The phone's cache of the message centre's rows (table "message_list", made by
 * res/raw/db_message), newest first.
 */
public class MessageDao2 {

	private static MessageDao2 instance;

	public static synchronized MessageDao2 getInstance() {
		if (instance == null) {
			instance = new MessageDao2();
		}
		return instance;
	}

	/**
	 * The list is raw-typed for callers, but it holds only DeviceInfo.
	 */
	public ArrayList getMessages() {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		Cursor c = MessageDao.Db.getInstance().getReadableDatabase().query("message_list",
				new String[] { "createtime", "content", "title", "rid", "mid", "is_read", "type", "sid", "url" },
				null, null, null, null, "createtime DESC");
		try {
			while (c.moveToNext()) {
				// createtime is read as a long, and the first seven columns go to the constructor
				// in query order; sid and url are set afterwards.
				DeviceInfo row = new DeviceInfo(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
						c.getString(4), c.getString(5), c.getString(6));
				row.setSid(c.getString(7));
				row.setUrl(c.getString(8));
				list.add(row);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void saveAll(ArrayList<DeviceInfo> rows) {
		SQLiteDatabase db = MessageDao.Db.getInstance().getWritableDatabase();
		// If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the whole batch, so either all rows are stored or none are.
		db.beginTransaction();
		try {
			for (DeviceInfo row : rows) {
				ContentValues values = new ContentValues();
				values.put("createtime", row.getTimestamp());
				values.put("content", row.getContent());
				values.put("title", row.getTitle());
				values.put("rid", row.getRouterId());
				values.put("mid", row.getMessageId());
				values.put("is_read", row.getIsRead());
				values.put("type", row.getType());
				values.put("sid", row.getSid());
				values.put("url", row.getUrl());
				// A row clashing with an existing key replaces it instead of failing the batch.
				db.insertWithOnConflict("message_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void markAllRead() {
		ContentValues values = new ContentValues();
		// The string "1" is written as the read flag of every row.
		values.put("is_read", "1");
		MessageDao.Db.getInstance().getWritableDatabase().update("message_list", values, null, null);
	}

	public void deleteAll() {
		MessageDao.Db.getInstance().getWritableDatabase().delete("message_list", null, null);
	}
}
