/*
 * Caches server content in one SQLite database: per-service price, description and rule text, a
 * platform introduction, a news list and an ad list. Each table follows the same cycle: delete all
 * rows, insert, then read back. The oil-service fragments read the per-service text through query.
 * The constructor opens the writable database at once, and the other methods use that one handle,
 * so onCreate builds the schema the first time any instance is created.
 */
package com.melsaria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsaria.bean.AdInfo;
import com.melsaria.bean.Content;
import com.melsaria.obj.DatumReponseData;
import com.melsaria.obj.NewsReponseData;

import java.util.ArrayList;
import java.util.List;

public class SqlHelper extends SQLiteOpenHelper {
	private static final String DBNAME="detail.db";
	/**
	 * Rows are matched by the type column, which insertData fills with the service ID. price, des
	 * and rule hold text that the fragments render as HTML.
	 */
	private static final String SQL="create table data("
			+ "id integer primary key autoincrement,"
			+ "price text,"
			+ "des text,"
			+ "rule text,"
			+ "type text" +
			");";
	private static final String SQL2="create table platdes("
			+ "id integer primary key autoincrement,"
			+ "content text"
			+ ");";
	private static final String SQL4 = "create table service_sellers("
			+ "id integer primary key autoincrement,"
			+ "purl text,"
			+ "name text,"
			+ "address text,"
			+ "conacttype text,"
			+ "flag text" + ");";
	// 新闻表
	private static final String NEWS = "create table news("
			+ "id integer primary key autoincrement," + "url text,"
			+ "title text," + "time text," + "readnum text" + ");";
	// 广告表
	private static final String ADDSINFO = "create table adds("
			+ "id integer primary key autoincrement," + "title text,"
			+ "url text" + ");";
	private SQLiteDatabase db;
	public SqlHelper(Context context) {
		// Version 1 with no cursor factory; onUpgrade runs only when this number is raised above
		// the version stored on the device.
		super(context, DBNAME, null, 1);
		db=getWritableDatabase();
	}
	@Override
	   public void onCreate(SQLiteDatabase db) {
	      db.execSQL(SQL);
	      db.execSQL(SQL2);
	      db.execSQL(ADDSINFO);
	      db.execSQL(NEWS);
	   }

	   @Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      // Upgrades throw the cached rows away rather than migrating them, then rebuild the
	      // tables through onCreate.
	      db.execSQL("DROP TABLE IF EXISTS data");
	      db.execSQL("drop table if exists platdes");
	      db.execSQL("drop table if exists adds");
	      db.execSQL("drop table if exists news");
	      onCreate(db);
	   } 
	
	
	//添加数据
	public void insertData(DatumReponseData data){
		// Column mapping: price takes the redeeming text, des the description, rule the rules, and
		// type the service ID that query later matches on.
		ContentValues cv=new ContentValues();
		cv.put("price", data.getRedeeming());
		cv.put("des", data.getDescription());
		cv.put("rule", data.getRules());
		cv.put("type", data.getServiceID());
		db.insert("data",null, cv);
	}
	/**
	 * Reads the one column named by typevalue for rows whose type equals the given value.
	 * typevalue must be a column name of the data table, because it is pasted into the SQL and
	 * also passed to getColumnIndex. When several rows match, each one overwrites the text, so the
	 * last row wins. With no match the Content comes back untouched.
	 */
	public Content query(String typevalue,String type) {
		Content item=new Content();
		String sql="select "+typevalue+" from data where type= ?";
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(type)});
		while(cursor.moveToNext()){
			
			item.setText(cursor.getString(cursor.getColumnIndex(typevalue)));
		}
		
		cursor.close();
		return item;
	}
	
	/**
	 * 删除数据
	 */
	public void delete(String type){
		String sql="delete from data where type=?";
		db.execSQL(sql, new Object[]{String.valueOf(type)});
	}
	
	/**
	 * 保存平台介绍内容
	 */
	public void save_content(String str){
		ContentValues cv=new ContentValues();
		cv.put("content", str);
		db.insert("platdes", null, cv);
	}
	/**
	 * Returns the content of the last platdes row, or null when the table is empty.
	 */
	public String getcontent() {
		String temp=null;
		String sql="select content from platdes";
		Cursor cursor=db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			temp=cursor.getString(cursor.getColumnIndex("content"));
		}
		cursor.close();
		return temp;
	}
	/**
	 * 平台介绍 删除数据
	 */
	public void deletPlatContent(){
		String sql="";
		Cursor cursor=db.rawQuery("select * from platdes", null);
		if(cursor!=null){
			sql="delete from platdes";
			db.execSQL(sql);
		}
		cursor.close();
	}
	
	/**
	 * 插入数据
	 * @param events 数据集合
	 */
	public void addNews(List<NewsReponseData> events) {
		// All inserts share one transaction. If anything in the loop throws, the success flag is
		// never set, endTransaction rolls back the whole batch, and the error is only printed.
		db.beginTransaction(); // 开始事务
		try {
			for (int i = 0; i < events.size(); i++) {
				NewsReponseData ns = events.get(i);
				ContentValues values = new ContentValues();
				// The picture goes into the url column and the release date into time; readnum is
				// not filled.
				values.put("url", ns.getPicture());
				values.put("title", ns.getTitle());
				values.put("time", ns.getReleaseDate());
				db.insert("news", null, values);
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	

	/**
	 * 查询数据
	 */
	public List<NewsReponseData> rawqueryData() {
		List<NewsReponseData> data = new ArrayList<NewsReponseData>();
		String SQL = "select * from news";
		Cursor cursor = db.rawQuery(SQL, null);
		// An empty table gives an empty list. Each row becomes a NewsReponseData carrying only
		// picture, title and release date.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					NewsReponseData newsdata = new NewsReponseData();
					newsdata.setPicture(cursor.getString(cursor
							.getColumnIndex("url")));
					newsdata.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					newsdata.setReleaseDate(cursor.getString(cursor
							.getColumnIndex("time")));
					data.add(newsdata);
				}

			} while (cursor.moveToNext());
			cursor.close();
		}
		return data;
	}

	/**
	 * 删除数据
	 */
	public void deleteNews() {
		String sql = "";
		Cursor cursor = db.rawQuery("select * from news", null);
		if (cursor != null) {
			sql = "delete from news";
			db.execSQL(sql);
		}
		cursor.close();
	}

	/***
	 * 数据添加广告位数据
	 *
	 * @param adInfos
	 */
	public void insertAdd(List<AdInfo> adInfos) {
		// Same all-or-nothing batch as addNews; only each ad's URL is stored, and title stays
		// empty.
		db.beginTransaction(); // 开始事务
		try {
			for (int i = 0; i < adInfos.size(); i++) {
				AdInfo adInfo = adInfos.get(i);
				ContentValues values = new ContentValues();
				values.put("url", adInfo.getUrl());
				db.insert("adds", null, values);
			}
			db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时就会提交事务
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * 删除广告位数据
	 *
	 */
	public void deleteAdd() {
		String sql = "";
		Cursor cursor = db.rawQuery("select * from adds", null);
		if (cursor != null) {
			sql = "delete from adds";
			db.execSQL(sql);
		}
		cursor.close();
	}

	/***
	 * 查询广告位数据
	 */
	public List<AdInfo> findAllAdds() {
		List<AdInfo> adlist = new ArrayList<AdInfo>();
		Cursor cursor = db.rawQuery("select * from adds", null);
		// On an empty table moveToFirst fails and getCount is 0, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			do {
				AdInfo bean = new AdInfo();
				bean.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				adlist.add(bean);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return adlist;
	}
}
