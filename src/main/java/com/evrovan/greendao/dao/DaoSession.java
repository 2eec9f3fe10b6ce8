/*
 * Created by DaoMaster.newSession on the master's database, which it hands unchanged to greenDAO's
 * base session.
 */
package com.evrovan.greendao.dao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/**
 * greenDAO session on the app database.
 */
public class DaoSession extends AbstractDaoSession {
    public DaoSession(Database db) {
        super(db);
    }
}
