/*
 * Keeps a single SQLiteOpenHelper for petsay.db and records, per user uid and item mid, an agree
 * flag and a count. onCreate makes only the agree table, so tables such as ts_pet_drug_type, read
 * by PetDrugTypeDao, must already be in the file when it is first opened, for example from
 * DBImport's copy out of assets. isAgree reads the flag, and agree looks up the pair and then
 * updates or inserts.
 */
package com.evdevel.petsay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // 保存赞的DB
    public final static String DATABASE_NAME = "petsay.db";

    private final static int VERSION = 2;
    private static DBHelper sInstance = null;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Synchronized so that racing first calls build only one helper; the context from the first
     * call is kept and later ones are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createAgree = "CREATE TABLE agree ("
                + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "mid INTEGER,"
                + "agree_count INTEGER,"
                + "isagree CHAR default '0',"
                + "modify VARCHAR)";
        db.execSQL(createAgree);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns false when no row matches; only the first matching row is read, and the stored text
     * '1' reads as the integer 1.
     */
    public boolean isAgree(long uid, long mid) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select isagree from agree where uid=? and mid=?",
                new String[]{String.valueOf(uid),
                        String.valueOf(mid)});
        if (c != null) {
            if (c.moveToFirst()) {
                if (c.getInt(0) == 1) {
                    result = true;
                } else {
                    result = false;
                }
            }
            c.close();
        }
        return result;
    }

    /**
     * agreeCount is the count before this action. With isAgreeChange set, agreeing adds one and
     * withdrawing subtracts one, so 5 becomes 6 or 4; without it, 5 is stored as is.
     */
    public void agree(long uid, long mid, int agreeCount, boolean isAgree,
                      boolean isAgreeChange) {
        String checkSql = "select agree_count from agree where uid=? and mid=?";
        boolean isExist = false;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery(checkSql,
                new String[]{String.valueOf(uid), String.valueOf(mid)});
        if (c != null) {
            if (c.getCount() > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
            c.close();
        }
        ContentValues values = new ContentValues(3);
        values.put("uid", uid);
        values.put("mid", mid);
        values.put("isagree", isAgree ? "1" : "0");
        if (isAgreeChange) {
            values.put("agree_count", isAgree ? agreeCount + 1 : agreeCount - 1);
        } else {
            values.put("agree_count", agreeCount);
        }
        // With no unique key on uid and mid, this check is what keeps one row per pair; update
        // rewrites every matching row.
        if (isExist) {
            db.update("agree", values, "uid=? and mid=?", new String[]{
                    String.valueOf(uid), String.valueOf(mid)});
        } else {
            db.insert("agree", null, values);
        }
    }

}
