/*
 * Reads reminder-type rows from the ts_pet_remind_type table into EntityPetRemindType objects,
 * through one lazily created shared instance that holds a DBHelper. Each query opens a readable
 * database, runs a parameterized SELECT, walks the cursor once to build a list, closes the cursor
 * and returns the list, or null when no row matches. The three queries differ only in their WHERE
 * clause: the children of a parent id, every row, or the row with a given id.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetRemindType;

import java.util.ArrayList;

public class PetRemindTypeDao {
	/**
	 * Obtained once in the private constructor from DBHelper.getInstance with the application
	 * context, and used by every query to get a readable database.
	 */
	private DBHelper dbHelper;
	/**
	 * Set on the first getInstance call and then kept; the constructor is private, so this class
	 * creates no other instance.
	 */
	private static PetRemindTypeDao sInstance;

	/**
	 * the method of get instance
	 * 
	 * @return the instance of PetRemindTypeDao
	 */
	public synchronized static PetRemindTypeDao getInstance() {
		// Because the method is synchronized, two threads calling at once cannot both see null and
		// build two instances.
		if (sInstance == null) {
			sInstance = new PetRemindTypeDao();
		}
		return sInstance;
	}

	private PetRemindTypeDao() {
		super();
		dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);
	}

	/**
	 * 根据父ID获取其后支
	 * @param pId
	 * @return
	 */
	public ArrayList<EntityPetRemindType> getSonOfPid(int pId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows come back in ascending sort order, so the list order follows the table's sort
		// column.
		String sqlStr = "SELECT * FROM ts_pet_remind_type WHERE pid=? ORDER BY sort ASC";
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(pId) });
		// Stays null unless moveToFirst finds a row, so callers get null, not an empty list, for a
		// parent id with no children.
		ArrayList<EntityPetRemindType> petRemindTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petRemindTypes = new ArrayList<EntityPetRemindType>();
				do {
					int pet_remind_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_remind_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetRemindType entity = new EntityPetRemindType(pet_remind_type_id, pid1, sort, title, filename, ext);
					petRemindTypes.add(entity);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petRemindTypes;
	}
	
	/**
	 * 获取全部petRemindTypes
	 * @return ArrayList(EntityPetRemindType)
	 */
	public ArrayList<EntityPetRemindType> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Binding "0" to the placeholder makes '0'=? true for each row, so this reads the whole
		// table; String.valueOf(Integer.valueOf(0)) yields "0".
		String sqlStr = "SELECT * FROM ts_pet_remind_type WHERE '0'=?  ORDER BY sort ASC";
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Integer.valueOf(0)) });
		ArrayList<EntityPetRemindType> petRemindTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petRemindTypes = new ArrayList<EntityPetRemindType>();
				do {
					int pet_remind_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_remind_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));

					EntityPetRemindType entity = new EntityPetRemindType(pet_remind_type_id, pid1, sort, title, filename, ext);
					petRemindTypes.add(entity);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petRemindTypes;
	}
	
	/**
	 * 根据ID获取其本身
	 * @param Id
	 * @return
	 */
	public ArrayList<EntityPetRemindType> getOneOfId(int Id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// No ORDER BY here; the list holds one entry per row whose id equals Id, and is null when
		// none does.
		String sqlStr = "SELECT * FROM ts_pet_remind_type WHERE pet_remind_type_id=?";
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Id) });
		ArrayList<EntityPetRemindType> petRemindTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petRemindTypes = new ArrayList<EntityPetRemindType>();
				do {
					int pet_remind_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_remind_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));

					EntityPetRemindType entity = new EntityPetRemindType(pet_remind_type_id, pid1, sort, title, filename, ext);
					petRemindTypes.add(entity);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petRemindTypes;
	}
	
}
