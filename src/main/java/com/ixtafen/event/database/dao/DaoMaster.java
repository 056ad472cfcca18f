/*
 * Entry point to the event schema. Constructing it on an open database registers the three DAO
 * classes with their configs; newSession then gives their DAOs. OpenHelper subclasses build the
 * tables when the database is first created.
 */
package com.ixtafen.event.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema of the events database (tables EVENT, EVENT_PARAM and USER_PROPERTY, version 1), as
 * greenDAO's generator writes it: opens sessions on a database that OpenHelper creates.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the base class and OpenHelper; raising it makes Android treat an existing
     * database as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, as onCreate passes it, CREATE TABLE fails if a table already
        // exists.
        EventDao.createTable(db, ifNotExists);
        EventParamDao.createTable(db, ifNotExists);
        UserPropertyDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventParamDao.class);
        registerDaoClass(UserPropertyDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key within the session, so repeated loads of one
        // key return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database is first made.
     */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is new, which is why the tables are created without
            // IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
}
