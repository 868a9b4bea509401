/*
 * Reads rows of the ts_pet_type table through the shared DBHelper and returns them grouped by
 * their upper-cased letter column. Each of the three queries picks a different set of rows: the
 * children of a parent id, every row, or a single id. Each then walks the cursor the same way,
 * building one EntityPetType per row and appending it to the list for its letter in a
 * LinkedHashMap. Each method opens a readable database and closes its own cursor, and a query with
 * no rows returns null rather than an empty map.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PetTypeDao {
    /**
     * This runs as a field initializer, so PetSayApplication.mAppContext is read when the DAO is
     * constructed, not when a query runs.
     */
    private DBHelper dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);


    /**
     * Returns the rows whose pid equals pId, grouped by letter. Keys appear in the order their
     * first row arrives from the letter-sorted query, and each list keeps the query's row order.
     */
    public LinkedHashMap<String, ArrayList<EntityPetType>> getSonOfPid(int pId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM ts_pet_type WHERE pid=? ORDER BY letter";
        // pId is bound as a text argument instead of being spliced into the SQL string.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pId)});
        // This stays null unless the cursor has at least one row, so callers must treat null as an
        // empty result.
        LinkedHashMap<String, ArrayList<EntityPetType>> models = null;
        if (cursor != null) {
            // If moveToFirst returns false there are no rows, so the loop is skipped but the
            // cursor is still closed below.
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                do {
                    // Columns are looked up by name on every row, so the table's column order does
                    // not matter here.
                    int pet_type_id = cursor.getInt(cursor.getColumnIndex("pet_type_id"));
                    int pid_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    // Upper-casing before grouping makes "a" and "A" share one key. For example,
                    // rows with letters a, A and b give key "A" with two entities and key "B" with
                    // one.
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    EntityPetType petTypeModel = new EntityPetType(pet_type_id,
                            pid_id, sort, size, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    // The first row for a letter creates its list. Putting an existing key again
                    // keeps its original position, because a LinkedHashMap orders by first
                    // insertion.
                    ArrayList<EntityPetType> arr = models.get(letter);
                    if (arr == null) {
                        arr = new ArrayList<>();
                    }
                    arr.add(petTypeModel);
                    models.put(letter, arr);
                } while (cursor.moveToNext());
            }
            // This is reached on both the empty and the non-empty path, so the cursor is released
            // either way.
            cursor.close();
        }
        return models;
    }

    /**
     * Returns every row of ts_pet_type, grouped by letter in the same way as getSonOfPid.
     */
    public LinkedHashMap<String, ArrayList<EntityPetType>> getAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int pid_id = 1;
        // The literal '1' is compared with the bound text "1" from String.valueOf(1), so the
        // condition matches every row and nothing is filtered.
        String sql = "SELECT * FROM ts_pet_type WHERE '1'=? ORDER BY letter";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pid_id)});
        LinkedHashMap<String, ArrayList<EntityPetType>> models = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                do {
                    int pet_type_id = cursor.getInt(cursor.getColumnIndex("pet_type_id"));
                    // The pid column is still read per row, so each entity keeps its own parent id
                    // even though none was used to filter.
                    int pids_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    EntityPetType petTypeModel = new EntityPetType(pet_type_id,
                            pids_id, sort, size, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    ArrayList<EntityPetType> arr = models.get(letter);
                    if (arr == null) {
                        arr = new ArrayList<>();
                    }
                    arr.add(petTypeModel);
                    models.put(letter, arr);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return models;
    }

    /**
     * Returns the rows whose pet_type_id equals Id, in the same letter-keyed shape as the other
     * queries, or null when nothing matches.
     */
    public LinkedHashMap<String, ArrayList<EntityPetType>> getOneOfId(int Id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM ts_pet_type WHERE pet_type_id=? ORDER BY letter";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Id)});
        LinkedHashMap<String, ArrayList<EntityPetType>> models = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                do {
                    int pet_type_id = cursor.getInt(cursor.getColumnIndex("pet_type_id"));
                    int pid_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    EntityPetType petTypeModel = new EntityPetType(pet_type_id,
                            pid_id, sort, size, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    // Even for a lookup by id the result goes through the same grouping, so the
                    // caller reads the entity from the list under its letter key.
                    ArrayList<EntityPetType> arr = models.get(letter);
                    if (arr == null) {
                        arr = new ArrayList<>();
                    }
                    arr.add(petTypeModel);
                    models.put(letter, arr);
                } while (cursor.moveToNext());
            }
            // The cursor is closed on both paths.
            cursor.close();
        }
        return models;
    }


}
