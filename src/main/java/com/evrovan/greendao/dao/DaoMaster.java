/*
 * Creates the userinfo table on a fresh database and stamps the schema version, which lets the
 * open helper detect older databases and send them through the upgrade path. Sessions are opened
 * on the wrapped database.
 */
package com.evrovan.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO's master of the app database: schema version 7, whose one table is userinfo with the
 * columns SGOpenHelper's upgrade steps add to older versions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 7;

    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so the statement can run again on a database that already
        // has the table; onCreate passes false because a new database is empty. IS_BIND_PHONE
        // starts at 0 for rows that leave it unset.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "userinfo (_id INTEGER PRIMARY KEY,"
                + " TODAY_QUESTION_NUM TEXT, TODAY_ARTICLE_NUM TEXT, EXPERT_TAG_NUM TEXT, LDKEY TEXT,"
                + " TODAY_VOTE_NUM TEXT, IS_BIND_PHONE INTEGER default '0')");
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION makes the platform helper take the upgrade path when the
            // stored version is below 7.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
