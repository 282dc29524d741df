/*
 * Caches lists of FocusNewsBean items in a local SQLite table named Focus, each row tagged with a
 * page number and a status flag. insert stores a batch under one page with status 0. queryData
 * returns the status-0 rows of the lowest page that has any and records that page in lastTime.
 * getData reloads every row of a given page whatever its status, and the two count methods tally
 * rows with status 1 and status 0. delectData uses those counts to trim the table once it grows
 * past 200 rows, and each method opens the database of the helper passed in rather than this one.
 */
package com.elmenia.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elmenia.app.movement.bean.FocusNewsBean;

import java.util.ArrayList;
import java.util.List;

import utils.L;

/**
 * 消息的缓存列表
 */
public class Focus_MoveMentDBHelper extends SQLiteOpenHelper
{

	/**
	 * Page of the batch last returned by queryData, its earliest page with unread rows. It keeps
	 * its previous value when queryData finds no unread rows.
	 */
	private String lastTime;
	/**
	 * File name of the database opened by the SQLiteOpenHelper super constructor.
	 */
	private static final String DB_NAME="movement_focus.db";
	 /**
	  * Schema executed by onCreate; the ten bean fields are stored as text, with status set to 0
	  * by insert and page set to the batch's page, while the autoincrement id records insertion
	  * order.
	  */
	 String sql = "create table if not exists Focus("
				+ " id integer primary key autoincrement,"
				+ "tid varchar not null,"
				+ "subject varchar not null,"
				+ "author varchar not null,"
				+ "hits varchar not null,"
				+ "replynum varchar not null,  "
				+ "lastpost varchar not null,"
				+ "turl varchar not null,"
				+ "showtag varchar not null,"
				+ "picnum varchar not null,"
				+ "images varchar not null,"
				+ "status integer not null,"
				+ "page integer not null" + ")";
	
	 
	public Focus_MoveMentDBHelper(Context context)
	{
		// Schema version 1; onCreate runs only when the database file does not exist yet, so edits
		// to sql reach only databases created afterwards.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The "if not exists" clause makes a repeated run leave an existing Focus table untouched.
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	
	/**
	 * 批量插入
	 * @param dbHelper
	 * @param listFocusData
	 * @param page
	 */
	public void insert(Focus_MoveMentDBHelper dbHelper,
			List<FocusNewsBean> listFocusData,int page) {
		// Each row is written in its own implicit transaction, since no explicit transaction wraps
		// the loop.
		SQLiteDatabase sd = dbHelper.getWritableDatabase();
		// One ContentValues is reused for every bean; each iteration overwrites all twelve keys,
		// so no value from an earlier bean carries over.
		ContentValues cv = new ContentValues();
		int size = listFocusData.size();
		for (int i = 0; i < size; i++)
		{
			cv.put("tid", listFocusData.get(i).getTid());
			cv.put("subject", listFocusData.get(i).getSubject());
			cv.put("author", listFocusData.get(i).getAuthor());
			cv.put("hits", listFocusData.get(i).getHits());
			cv.put("replynum", listFocusData.get(i).getReplynum());
			cv.put("lastpost", listFocusData.get(i).getLastpost());
			cv.put("turl", listFocusData.get(i).getTurl());
			cv.put("showtag", listFocusData.get(i).getShowtag());
			cv.put("picnum", listFocusData.get(i).getPicnum());
			cv.put("images", listFocusData.get(i).getImages());
			cv.put("status", 0);
			cv.put("page", page);
			// insertOrThrow throws on a failed insert rather than returning -1, for example when a
			// getter yields null for a not-null column, so rows inserted before the failure stay
			// in the table.
			L.e("是否插入成功", (sd.insertOrThrow("Focus", null, cv)!=-1)+"");
			L.e("插入的页数", page+"");
		}
		sd.close();

	}

	/**
	 * Returns only the unread rows of the earliest page that has any, and records that page
	 * through setLastTime. With no unread rows the list is empty and lastTime is left unchanged.
	 */
	public List<FocusNewsBean> queryData(Focus_MoveMentDBHelper dbHelper) {
		List<FocusNewsBean> listFocus = new ArrayList<FocusNewsBean>();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// DISTINCT with ascending order lists each page that has unread rows once, lowest first;
		// with unread rows on pages 2 and 5 the first row is 2, so only page 2 is returned and
		// lastTime becomes "2".
		String selectTime = "SELECT DISTINCT page FROM  Focus"
				+ " WHERE status=0 " +

				" ORDER BY page ASC ";

		Cursor cursor = db.rawQuery(selectTime, null);
		Cursor cursor2 = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// The integer page column is read as text so it can be stored in lastTime and bound as
			// a query argument.
			String time = cursor.getString(cursor
					.getColumnIndex("page"));
			setLastTime(time);
			String selectData = "  SELECT *  FROM  Focus"
					+ " WHERE "
					+ "page = ?"
					+ " AND status=0";


			// The page is bound as a string; SQLite applies the integer affinity of the page
			// column to the comparison, so "2" matches rows whose page is 2.
			cursor2 = db.rawQuery(selectData, new String[]{time});
		}
		// cursor2 is still null when no page has unread rows, so the loop is skipped and the
		// returned list is empty.
		if (cursor2 != null && cursor2.getCount() > 0) {
			cursor2.moveToFirst();

			while (!cursor2.isAfterLast()) {
				FocusNewsBean focusNewsBean = new FocusNewsBean();
				String tid = cursor2.getString(cursor2
						.getColumnIndex("tid"));
				String subject = cursor2.getString(cursor2
						.getColumnIndex("subject"));
				String author = cursor2.getString(cursor2
						.getColumnIndex("author"));
				String hits = cursor2.getString(cursor2
						.getColumnIndex("hits"));
				String replynum = cursor2.getString(cursor2
						.getColumnIndex("replynum"));
				String lastpost = cursor2.getString(cursor2
						.getColumnIndex("lastpost"));
				String turl = cursor2.getString(cursor2
						.getColumnIndex("turl"));
				String showtag = cursor2.getString(cursor2
						.getColumnIndex("showtag"));
				String picnum = cursor2.getString(cursor2
						.getColumnIndex("picnum"));
				String images = cursor2.getString(cursor2
						.getColumnIndex("images"));

				// Only the ten text columns are copied; the bean receives no id, status or page.
				focusNewsBean.setTid(tid);
				focusNewsBean.setSubject(subject);
				focusNewsBean.setAuthor(author);
				focusNewsBean.setHits(hits);
				focusNewsBean.setReplynum(replynum);
				focusNewsBean.setLastpost(lastpost);
				focusNewsBean.setTurl(turl);
				focusNewsBean.setShowtag(showtag);
				focusNewsBean.setPicnum(picnum);
				focusNewsBean.setImages(images);
				listFocus.add(focusNewsBean);
				cursor2.moveToNext();

			}
			cursor2.close();
		}

		cursor.close();
		db.close();
		return listFocus;
	}

	/**
	 * 获取未读消息条目
	 * 
	 * @param dbHelper
	 *            数据库
	 * @return 未读消息条目数
	 */
	public int getNoReadCount(Focus_MoveMentDBHelper dbHelper) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selectNoRead = "  SELECT *  FROM  Focus"
				+ " WHERE " +

				" status=0";

		// The count is the number of rows the cursor holds, fetched by selecting every unread row.
		Cursor cursor = db.rawQuery(selectNoRead, null);
		int count = cursor.getCount();

		cursor.close();
		return count;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	/**
	 * 获取已读数据条数
	 * 
	 * @param dbHelper
	 * @return
	 */
	public int getReadCount(Focus_MoveMentDBHelper dbHelper) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String selectNoRead = "  SELECT *  FROM  Focus"
				+ " WHERE " +

				" status=1";

		// Counts rows with status 1, which insert never writes.
		Cursor cursor = db.rawQuery(selectNoRead, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void delectData(Focus_MoveMentDBHelper dbHelper, int count) {
		// The sum covers only rows with status 0 or 1; nothing is deleted while it is 200 or less.
		if (getReadCount(dbHelper) + getNoReadCount(dbHelper)>200) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Deletes the first count rows the subquery yields, which has no ORDER BY; with 230
			// rows and count 50 the table keeps 180. The id filter passes every row because
			// autoincrement ids start at 1.
			String sql = "delete from Focus where id in(select id from Focus where id limit "+count+" )";
			db.execSQL(sql);
			// The counts are logged after the delete, so they show what remains.
			Log.e("已读数据", getReadCount(dbHelper) + "/" + count);
			Log.e("未读数据", getNoReadCount(dbHelper) + "");
			db.close();
		}
	}

	public List<FocusNewsBean> getData(Focus_MoveMentDBHelper dbHelper,
			int mPage) {
		List<FocusNewsBean> listFocus = new ArrayList<FocusNewsBean>();
		listFocus.clear();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Selects every row of the page whatever its status, with mPage concatenated into the SQL
		// as an integer.
		String selectTime = "SELECT *  FROM  Focus"
				+ " WHERE page = " + mPage;
		Cursor cursor = db.rawQuery(selectTime, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FocusNewsBean focusNewsBean = new FocusNewsBean();
				String tid = cursor.getString(cursor.getColumnIndex("tid"));
				String subject = cursor.getString(cursor
						.getColumnIndex("subject"));
				String author = cursor.getString(cursor
						.getColumnIndex("author"));
				String hits = cursor.getString(cursor
						.getColumnIndex("hits"));
				String replynum = cursor.getString(cursor
						.getColumnIndex("replynum"));
				String lastpost = cursor.getString(cursor
						.getColumnIndex("lastpost"));
				String turl = cursor.getString(cursor
						.getColumnIndex("turl"));
				String showtag = cursor.getString(cursor
						.getColumnIndex("showtag"));
				String picnum = cursor.getString(cursor
						.getColumnIndex("picnum"));
				String images = cursor.getString(cursor
						.getColumnIndex("images"));


				focusNewsBean.setTid(tid);
				focusNewsBean.setSubject(subject);
				focusNewsBean.setAuthor(author);
				focusNewsBean.setHits(hits);
				focusNewsBean.setReplynum(replynum);
				focusNewsBean.setLastpost(lastpost);
				focusNewsBean.setTurl(turl);
				focusNewsBean.setShowtag(showtag);
				focusNewsBean.setPicnum(picnum);
				focusNewsBean.setImages(images);
				listFocus.add(focusNewsBean);
				cursor.moveToNext();

			}
			cursor.close();
		}

		// The cursor is closed only inside the branch, after the rows are read; the database is
		// closed on every path.
		db.close();
		return listFocus;
	}

}
