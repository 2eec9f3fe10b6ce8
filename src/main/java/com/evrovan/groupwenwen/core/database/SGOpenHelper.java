/*
 * Upgrades the userinfo table by adding columns step by step, each step guarded by the schema
 * version that lacked it.
 */
package com.evrovan.groupwenwen.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.greendao.dao.DaoMaster;

public class SGOpenHelper extends DaoMaster.OpenHelper {

    public SGOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are not else-if, so an old database gets every later step in order:
        // oldVersion 4 runs the LDKEY, TODAY_VOTE_NUM and IS_BIND_PHONE steps, while 7 or more
        // runs none.
        if (oldVersion <= 2){
            addTodayQuestionAndArticleColumns(db);
        }
        if (oldVersion <= 3){
            addExpertTagNumColumn(db);
        }
        if (oldVersion <= 4){
            addLdKeyColumn(db);
        }
        if (oldVersion <= 5){
            addTodayVoteNumColumn(db);
        }
        if (oldVersion <= 6){
            addIsBindPhoneColumn(db);
        }
    }

    private void addIsBindPhoneColumn(SQLiteDatabase db) {
        // The default makes existing rows read 0 for the new column.
        db.execSQL("ALTER TABLE userinfo ADD COLUMN IS_BIND_PHONE INTEGER default '0'");
    }


    private void addTodayVoteNumColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE userinfo ADD COLUMN TODAY_VOTE_NUM TEXT");
    }

    private void addLdKeyColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE userinfo ADD COLUMN LDKEY TEXT");
    }

    private void addExpertTagNumColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE userinfo ADD COLUMN EXPERT_TAG_NUM TEXT");
    }

    private void addTodayQuestionAndArticleColumns(SQLiteDatabase db) {
        // Both columns belong to the version 2 step and are added together.
        db.execSQL("ALTER TABLE userinfo ADD COLUMN TODAY_QUESTION_NUM TEXT");
        db.execSQL("ALTER TABLE userinfo ADD COLUMN TODAY_ARTICLE_NUM TEXT");
    }

}
