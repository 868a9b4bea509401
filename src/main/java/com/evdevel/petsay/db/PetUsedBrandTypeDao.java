/*
 * Reads rows of the ts_pet_used_brand_type table through the shared DBHelper and returns them
 * grouped by their upper-cased letter column. The three queries select the children of a parent
 * id, every row, or one id. Each builds one EntityPetUsedBrandType per row and appends it to a
 * per-letter list in a LinkedHashMap. These entities carry no size value, unlike the pet-type
 * rows. Each method opens a readable database and closes its own cursor, and an empty result
 * returns null.
 */
package com.evdevel.petsay.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetUsedBrandType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PetUsedBrandTypeDao {
    /**
     * This runs as a field initializer, so the application context is read when the DAO is
     * constructed.
     */
    private DBHelper dbHelper = DBHelper.getInstance(PetSayApplication.mAppContext);

    /**
     * Returns the brand-type rows whose pid equals pId, grouped by letter. Keys follow the order
     * of first appearance in the letter-sorted query.
     */
    public LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> getSonOfPid(int pId) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM ts_pet_used_brand_type WHERE pid=? ORDER BY letter;";
        // pId is bound as a text argument.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pId)});

        // This remains null when the query returns no rows, and callers have to check for it.
        LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> models = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                // These are declared outside the loop and reassigned each iteration. Each row
                // still gets a new entity, and arr is re-fetched per letter, so no object leaks
                // between rows.
                EntityPetUsedBrandType petTypeModel;
                ArrayList<EntityPetUsedBrandType> arr;

                do {
                    int pet_used_brand_type_id = cursor.getInt(cursor.getColumnIndex("pet_used_brand_type_id"));
                    int pids_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    // Upper-casing merges "b" and "B" into one key. For example, letters b, c and
                    // B yield key "B" with two entities and key "C" with one.
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    petTypeModel = new EntityPetUsedBrandType(pet_used_brand_type_id,
                            pids_id, sort, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    // A missing list is created on the letter's first row. Putting the key again
                    // keeps its place in the LinkedHashMap's insertion order.
                    arr = models.get(letter);
                    if (arr == null) {
                        arr = new ArrayList<>();
                    }
                    arr.add(petTypeModel);
                    models.put(letter, arr);
                } while (cursor.moveToNext());
            }
            // This is reached whether or not any row was read, so the cursor is always released
            // once obtained.
            cursor.close();
        }
        return models;
    }

    /**
     * Returns every brand-type row grouped by letter, in the same shape as getSonOfPid.
     */
    public LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> getAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Integer type = 0;
        // The literal '0' is compared with the bound text "0" from String.valueOf(type), where
        // type is 0, so the condition holds for every row.
        String sql = "SELECT * FROM ts_pet_used_brand_type WHERE '0' =? ORDER BY letter;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
        LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> models = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                do {
                    int pet_used_brand_type_id = cursor.getInt(cursor.getColumnIndex("pet_used_brand_type_id"));
                    // pid is still read per row, so each entity keeps its own parent id.
                    int pids_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    EntityPetUsedBrandType petTypeModel = new EntityPetUsedBrandType(pet_used_brand_type_id,
                            pids_id, sort, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    ArrayList<EntityPetUsedBrandType> arr = models.get(letter);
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
     * Returns the rows whose pet_used_brand_type_id equals Id, still keyed by letter, or null if
     * there is no match.
     */
    public LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> getOneOfId(int Id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM ts_pet_used_brand_type WHERE pet_used_brand_type_id=? ORDER BY letter;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Id)});
        LinkedHashMap<String, ArrayList<EntityPetUsedBrandType>> models = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                models = new LinkedHashMap<>();
                do {
                    int pet_used_brand_type_id = cursor.getInt(cursor.getColumnIndex("pet_used_brand_type_id"));
                    int pids_id = cursor.getInt(cursor.getColumnIndex("pid"));
                    int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                    String letter = cursor.getString(cursor.getColumnIndex("letter")).toUpperCase();
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String pinyin_full = cursor.getString(cursor.getColumnIndex("pinyin_full"));
                    String pinyin_first = cursor.getString(cursor.getColumnIndex("pinyin_first"));
                    String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    String ext = cursor.getString(cursor.getColumnIndex("ext"));

                    EntityPetUsedBrandType petTypeModel = new EntityPetUsedBrandType(pet_used_brand_type_id,
                            pids_id, sort, title, pinyin_full, pinyin_first,
                            file_name, ext, letter);

                    // A single-id lookup uses the same grouping, so the caller finds the entity
                    // under its letter key.
                    ArrayList<EntityPetUsedBrandType> arr = models.get(letter);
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
