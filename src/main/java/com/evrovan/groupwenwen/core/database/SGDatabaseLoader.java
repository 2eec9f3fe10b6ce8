/*
 * Opens the app database wenwen_db through SGOpenHelper and keeps one greenDAO session in a static
 * field; SQLite open failures are only logged, leaving the session unset.
 */
package com.evrovan.groupwenwen.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrovan.greendao.dao.DaoMaster;
import com.evrovan.greendao.dao.DaoSession;

public class SGDatabaseLoader {

    private static DaoSession daoSession;

    public static void initDatabase(Context context) {
        try {
            /** 配置数据库，创建数据库 */
            SGOpenHelper openHelper = new SGOpenHelper(context, "wenwen_db", null);
            // Opening it writable creates the schema or runs SGOpenHelper.onUpgrade before the
            // DaoMaster is built.
            SQLiteDatabase readableDatabase = openHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(readableDatabase);
            /** 获取数据库实体管理，可以对数据库进行操作 */
            daoSession = daoMaster.newSession();

        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

}
