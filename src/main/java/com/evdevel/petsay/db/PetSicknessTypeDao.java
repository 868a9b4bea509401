/*
 * Reads sickness-type rows from ts_pet_sickness_type and groups them by upper-cased letter, much
 * like PetSicknessSymptomTypeDao, but orders rows by letter instead of sort and reads the file
 * name from a file_name column. Each query opens a readable database via DBHelper, runs a
 * parameterized SELECT, turns each cursor row into an EntityPetSicknessType, appends it to the
 * list under its letter in a LinkedHashMap, closes the cursor and returns the map. The result is
 * null when no row matches. The queries cover the children of a parent id, every row, leaf rows
 * and a single id.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetSicknessType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PetSicknessTypeDao {
	
	/**
	 * Set in the public constructor from DBHelper.getInstance with the application context; each
	 * instance keeps its own reference.
	 */
	private DBHelper dbHelper;

	public PetSicknessTypeDao() {
		super();
		dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);
	}

	/**
	 * 根据父ID获取其后支
	 * @param pId
	 * @return
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessType>> getSonOfPid(int pId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Because rows arrive sorted by letter, the LinkedHashMap keys come out in that order;
		// within one letter no further order is requested.
		String sqlStr = "SELECT * FROM ts_pet_sickness_type WHERE pid=? ORDER BY letter;";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(pId) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessType>>();
				do {
					int pet_sickness_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					// Sorting uses the stored letter but the keys are upper-cased. Under SQLite's
					// default binary collation, stored letters A, B and a sort in that order and
					// give keys "A" and "B"; the "a" row is appended to the end of the existing
					// "A" list.
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessType entity = new EntityPetSicknessType(pet_sickness_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					// A null here means the letter is new, so a fresh list is created and the put
					// below stores it; for a known letter the put stores the same list again.
					ArrayList<EntityPetSicknessType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessType>();
					}
					typeList.add(entity);
					petSicknessTypes.put(letter, typeList);
				} while (mCursor.moveToNext());
			}
			// Closed only after every row is copied, and only when rawQuery returned a cursor.
			mCursor.close();
		}
		return petSicknessTypes;
	}
	
	/**
	 * 获取全部 petSicknessType
	 * @return LinkedHashMap<String, ArrayList>
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessType>> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Binding "0" makes '0'=? true for each row, so the whole table is read and grouped by
		// letter.
		String sqlStr = "SELECT * FROM ts_pet_sickness_type WHERE '0' =? ORDER BY letter;";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Integer.valueOf(0)) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessType>>();
				do {
					int pet_sickness_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessType entity = new EntityPetSicknessType(pet_sickness_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessType>();
					}
					typeList.add(entity);
					petSicknessTypes.put(letter, typeList);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petSicknessTypes;
	}
	
	/**
	 * 获取树结构的全部 leaves
	 * @return LinkedHashMap<String, ArrayList>
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessType>> getAllLeaves() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Keeps the rows whose id appears in no row's pid column, the leaves of the parent-child
		// tree; with ids 5 (pid 0) and 6 (pid 5), only row 6 is kept.
		String sqlStr = "SELECT * FROM ts_pet_sickness_type WHERE '0'=? AND pet_sickness_type_id NOT IN (SELECT pid FROM ts_pet_sickness_type) ORDER BY letter";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Integer.valueOf(0)) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessType>>();
				do {
					int pet_sickness_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessType entity = new EntityPetSicknessType(pet_sickness_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessType>();
					}
					typeList.add(entity);
					petSicknessTypes.put(letter, typeList);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petSicknessTypes;
	}
	
	/**
	 * 根据ID获取其本身
	 * @param Id
	 * @return
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessType>> getOneOfId(int Id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Selects rows by id; the map has one key per distinct letter among the matching rows, or
		// is null if no row has that id.
		String sqlStr = "SELECT * FROM ts_pet_sickness_type WHERE pet_sickness_type_id=? ORDER BY letter;";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Id) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessType>>();
				do {
					int pet_sickness_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("file_name"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessType entity = new EntityPetSicknessType(pet_sickness_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessType>();
					}
					typeList.add(entity);
					petSicknessTypes.put(letter, typeList);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return petSicknessTypes;
	}
}
