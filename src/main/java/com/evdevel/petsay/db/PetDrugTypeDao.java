/*
 * Reads drug type rows from the ts_pet_drug_type table through the shared DBHelper and groups them
 * by their letter column. The three query methods differ only in the WHERE clause: by parent pid,
 * every row, or one pet_drug_type_id. Each runs the same loop, which builds an EntityPetDrugType
 * per row and appends it to a list under the upper-cased letter. Because rows arrive sorted by
 * letter and the map keeps insertion order, keys come out in that order. Each method returns null
 * rather than an empty map when no row matches, so callers must check.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetDrugType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PetDrugTypeDao {
    private DBHelper dbHelper;

    /**
     * Takes the application context from PetSayApplication.mAppContext, which must be set before
     * the first DAO is built; if the helper already exists, this context is not used.
     */
    public PetDrugTypeDao() {
        dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);
    }

    /**
     * Returns the rows whose pid equals pId, that is the children of that parent, grouped by
     * letter.
     */
    public LinkedHashMap<String, ArrayList<EntityPetDrugType>> getSonOfPid(int pId) {
        LinkedHashMap<String, ArrayList<EntityPetDrugType>> result = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // ORDER BY letter uses SQLite's default byte-wise comparison, so all upper-case letters
        // sort before any lower-case ones.
        String sql = "SELECT * FROM ts_pet_drug_type WHERE pid=? ORDER BY letter;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pId)});
        if (cursor != null) {
            // An empty result leaves result null, so no map is allocated for a query with no rows.
            if (cursor.moveToFirst()) {
                result = new LinkedHashMap<String, ArrayList<EntityPetDrugType>>();
                do {
                    // Each column is looked up by name, so the order of columns in the table does
                    // not matter.
                    int pet_drug_type_id = cursor.getInt(cursor.
                            getColumnIndex("pet_drug_type_id"));
                    int pid = cursor.getInt(cursor.
                            getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.
                            getColumnIndex("sort"));
                    // Keys are upper-cased so that 'a' and 'A' rows share one group; a NULL letter
                    // makes toUpperCase throw NullPointerException.
                    String key = cursor.getString(cursor.
                            getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.
                            getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.
                            getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.
                            getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.
                            getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.
                            getColumnIndex("ext"));

                    EntityPetDrugType pet = new EntityPetDrugType(pet_drug_type_id, pid,
                            sort, title, pinyin_full, pinyin_first, file_name, ext, key);
                    // The existing list is reused, or else a new one is made. With rows lettered
                    // A, B, a, the third row gets key A and joins the first list, and putting an
                    // existing key back keeps its place, so the keys stay A then B.
                    ArrayList<EntityPetDrugType> list = result.get(key);
                    if (list == null) {
                        list = new ArrayList<EntityPetDrugType>();
                    }
                    list.add(pet);
                    result.put(key, list);
                } while (cursor.moveToNext());
            }
            // The cursor is closed once the map is built, whether or not any row was read.
            cursor.close();
        }

        return result;
    }

    /**
     * Returns every row of the table, grouped by letter like getSonOfPid.
     */
    public LinkedHashMap<String, ArrayList<EntityPetDrugType>> getAll() {
        LinkedHashMap<String, ArrayList<EntityPetDrugType>> result = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The condition compares the literal '0' with the "0" bound from oid, which is true for
        // every row; any other oid value would match no rows and so return null.
        String sql = "SELECT * FROM ts_pet_drug_type WHERE '0' =? ORDER BY letter;";
        Integer oid = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(oid)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new LinkedHashMap<String, ArrayList<EntityPetDrugType>>();
                do {
                    int pet_drug_type_id = cursor.getInt(cursor.
                            getColumnIndex("pet_drug_type_id"));
                    int pid = cursor.getInt(cursor.
                            getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.
                            getColumnIndex("sort"));
                    String key = cursor.getString(cursor.
                            getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.
                            getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.
                            getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.
                            getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.
                            getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.
                            getColumnIndex("ext"));

                    EntityPetDrugType pet = new EntityPetDrugType(pet_drug_type_id, pid,
                            sort, title, pinyin_full, pinyin_first, file_name, ext, key);
                    ArrayList<EntityPetDrugType> list = result.get(key);
                    if (list == null) {
                        list = new ArrayList<EntityPetDrugType>();
                    }
                    list.add(pet);
                    result.put(key, list);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the rows with this pet_drug_type_id in the same map shape; one matching row gives a
     * single key holding a one-element list.
     */
    public LinkedHashMap<String, ArrayList<EntityPetDrugType>> getOneOfId(int Id) {
        LinkedHashMap<String, ArrayList<EntityPetDrugType>> result = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM ts_pet_drug_type WHERE pet_drug_type_id=? ORDER BY letter;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Id)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = new LinkedHashMap<String, ArrayList<EntityPetDrugType>>();
                do {
                    int pet_drug_type_id = cursor.getInt(cursor.
                            getColumnIndex("pet_drug_type_id"));
                    int pid = cursor.getInt(cursor.
                            getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.
                            getColumnIndex("sort"));
                    String key = cursor.getString(cursor.
                            getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.
                            getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.
                            getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.
                            getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.
                            getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.
                            getColumnIndex("ext"));

                    EntityPetDrugType pet = new EntityPetDrugType(pet_drug_type_id, pid,
                            sort, title, pinyin_full, pinyin_first, file_name, ext, key);
                    ArrayList<EntityPetDrugType> list = result.get(key);
                    if (list == null) {
                        list = new ArrayList<EntityPetDrugType>();
                    }
                    list.add(pet);
                    result.put(key, list);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

}
