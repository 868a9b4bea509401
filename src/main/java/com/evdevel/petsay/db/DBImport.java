package com.evdevel.petsay.db;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBImport {

    /**
     * Copies assets/petsay.db only when no file exists at this path, so an existing file is kept
     * as it is. This must run before DBHelper first creates petsay.db there with only the agree
     * table. The path is context.getDatabasePath(DBHelper.DATABASE_NAME), the file DBHelper
     * opens.
     */
    public static void copydb(Context context) {
        File dbfile = context.getDatabasePath(DBHelper.DATABASE_NAME);
        File db_path = dbfile.getParentFile();
        if (!db_path.exists()) {//判断文件夹是否存在，不存在就新建一个
            db_path.mkdirs();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!dbfile.exists()) {//数据库文件不存在时从assets导入
                is = context.getResources().getAssets().open("petsay.db");//欲导入的数据库
                fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                fos = null;
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy (the output is still open) is removed, so the next start copies again.
            if (fos != null) dbfile.delete();
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
