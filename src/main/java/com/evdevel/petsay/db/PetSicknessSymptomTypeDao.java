/*
 * Reads sickness-symptom-type rows from ts_pet_sickness_symptom_type and groups them into lists
 * keyed by their upper-cased letter column. Every query follows the same path: open a readable
 * database through DBHelper, run a parameterized SELECT ordered by sort, and for each cursor row
 * build an EntityPetSicknessSymptomType and append it to the list under its letter in a
 * LinkedHashMap. The map is null when the query returns no rows; otherwise its keys appear in the
 * order each letter is first met. The queries select the children of a parent id, every row, the
 * rows that are no row's parent, or the row with a given id.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetSicknessSymptomType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PetSicknessSymptomTypeDao {
	
	/**
	 * Set in the public constructor; each new instance fetches its own reference from
	 * DBHelper.getInstance with the application context.
	 */
	private DBHelper dbHelper;

	public PetSicknessSymptomTypeDao() {
		super();
		dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);
	}

	/**
	 * 根据父ID获取其后支
	 * @param pId
	 * @return
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> getSonOfPid(int pId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Ordering by sort, not by letter, means map keys follow the first sort position of each
		// letter: rows with letters "b", "a", "B" in that sort order give key "B" with two
		// entries, then key "A" with one.
		String sqlStr = "SELECT * FROM ts_pet_sickness_symptom_type WHERE pid=? ORDER BY sort;";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(pId) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>>();
				do {
					int pet_sickness_symptom_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_symptom_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					// Upper-casing merges "a" and "A" into one group and supplies the map key.
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("filename"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessSymptomType entity = new EntityPetSicknessSymptomType(pet_sickness_symptom_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					// get returns null the first time a letter is seen, so a new list is made;
					// later rows with that letter reuse the stored list.
					ArrayList<EntityPetSicknessSymptomType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessSymptomType>();
					}
					typeList.add(entity);
					// The put is what stores a newly made list; re-putting an existing key leaves
					// its position in the LinkedHashMap unchanged, since insertion order ignores
					// re-insertion.
					petSicknessTypes.put(letter, typeList);
				} while (mCursor.moveToNext());
			}
			// Closed once all rows are copied into entities, so the returned map does not depend
			// on the cursor.
			mCursor.close();
		}
		return petSicknessTypes;
	}
	
	/**
	 * 获取全部 petSicknessSymptomType
	 * @return LinkedHashMap<String, ArrayList>
	 */
	public LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The constant "0" is bound to the placeholder, so '0'=? holds for each row and the whole
		// table is read; grouping works as in getSonOfPid.
		String sqlStr = "SELECT * FROM ts_pet_sickness_symptom_type WHERE '0' =? ORDER BY sort;";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Integer.valueOf(0)) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>>();
				do {
					int pet_sickness_symptom_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_symptom_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("filename"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessSymptomType entity = new EntityPetSicknessSymptomType(pet_sickness_symptom_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessSymptomType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessSymptomType>();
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
	public LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> getAllLeaves() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The subquery collects every pid in the table, and a row is kept only if its own id is
		// not among them, so no row names it as parent. Example: rows 1 (pid 0), 2 (pid 1) and 3
		// (pid 1) give pids {0, 1}, so rows 2 and 3 are kept and row 1 is dropped.
		String sqlStr = "SELECT * FROM ts_pet_sickness_symptom_type WHERE '0'=? AND pet_sickness_symptom_type_id NOT IN (SELECT pid FROM ts_pet_sickness_symptom_type) ORDER BY sort";
		
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Integer.valueOf(0)) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>>();
				do {
					int pet_sickness_symptom_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_symptom_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("filename"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessSymptomType entity = new EntityPetSicknessSymptomType(pet_sickness_symptom_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessSymptomType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessSymptomType>();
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
	public LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> getOneOfId(int Id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Matching on the id column gives one map entry per matching row, grouped under that row's
		// letter; a single match yields one key with a one-element list, and no match yields null.
		String sqlStr = "SELECT * FROM ts_pet_sickness_symptom_type WHERE pet_sickness_symptom_type_id=? ORDER BY sort;";
		Cursor mCursor = db.rawQuery(sqlStr, new String[] { String.valueOf(Id) });
		LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> petSicknessTypes = null;
		if (null != mCursor) {
			if (mCursor.moveToFirst()) {
				petSicknessTypes = new LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>>();
				do {
					int pet_sickness_symptom_type_id = mCursor.getInt(mCursor.getColumnIndex("pet_sickness_symptom_type_id"));
					int pid1 = mCursor.getInt(mCursor.getColumnIndex("pid"));
					int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
					String letter = mCursor.getString(mCursor.getColumnIndex("letter")).toUpperCase();
					String title = mCursor.getString(mCursor.getColumnIndex("title"));
					String pinyinFull = mCursor.getString(mCursor.getColumnIndex("pinyin_full"));
					String pingyinFirst = mCursor.getString(mCursor.getColumnIndex("pinyin_first"));
					String filename = mCursor.getString(mCursor.getColumnIndex("filename"));
					String ext = mCursor.getString(mCursor.getColumnIndex("ext"));
					
					EntityPetSicknessSymptomType entity = new EntityPetSicknessSymptomType(pet_sickness_symptom_type_id, pid1, sort, title, pinyinFull, pingyinFirst, filename, ext, letter);
					ArrayList<EntityPetSicknessSymptomType> typeList = petSicknessTypes.get(letter);
					if (null == typeList) {
						typeList = new ArrayList<EntityPetSicknessSymptomType>();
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
