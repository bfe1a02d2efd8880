/*
 * Ties the chat store's four tables together: it creates or drops them all, and it supplies an
 * SQLiteOpenHelper base for schema versioning. Its constructor registers each DAO class to build
 * the configuration map, and newSession hands a copy of that map to a DaoSession.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of the chat store: conversations, messages, friends and new friends. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes an existing database go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables using the DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each table is created by its own DAO. An exception midway leaves the earlier tables in
        // place.
        DBChatDao.createTable(db, ifNotExists);
        DBMessageDao.createTable(db, ifNotExists);
        DBFriendDao.createTable(db, ifNotExists);
        DBNewFriendDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables using the DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBChatDao.dropTable(db, ifExists);
        DBMessageDao.dropTable(db, ifExists);
        DBFriendDao.dropTable(db, ifExists);
        DBNewFriendDao.dropTable(db, ifExists);
    }

    /**
     * onUpgrade is left to subclasses, so this base forces a choice of upgrade strategy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A new database has no tables, so the statements run without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }

    /** Open helper that upgrades by dropping and recreating all tables. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Every upgrade deletes all chat data, then rebuilds empty tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registration adds a DaoConfig to daoConfigMap, which DaoSession later looks up by DAO
     * class.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBChatDao.class);
        registerDaoClass(DBMessageDao.class);
        registerDaoClass(DBFriendDao.class);
        registerDaoClass(DBNewFriendDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
