/*
 * Creates the single DBFARMER table and hands out sessions over one open database. The caller
 * first opens the database through an OpenHelper subclass, wraps it in this master, and then calls
 * newSession or createSession to get a FarmerDaoSession whose DAO reads and writes rows.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

//master dao
public class FarmerDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it triggers onUpgrade on devices that hold an older
     * database file.
     */
    public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBFarmerDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBFarmerDao.dropTable(db, ifExists);
    }

    /** An OpenHelper which creates SQLite database tables for the given schema version */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a new database file, so the table cannot already exist there.
            createAllTables(db, false);
        }
    }

    /** Open helper that upgrades by dropping and recreating all tables. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Upgrading discards every stored row: IF EXISTS keeps a missing table from failing
            // the drop, and onCreate then recreates the table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public FarmerDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig entry in daoConfigMap that each new session clones.
        registerDaoClass(DBFarmerDao.class);
    }

    @Override
    public FarmerDaoSession newSession() {
        return createSession();
    }

    @Override
    public FarmerDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    public FarmerDaoSession createSession() {
        // Default sessions use IdentityScopeType.Session, so loading the same row twice within one
        // session returns the same cached object.
        return new FarmerDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public FarmerDaoSession createSession(IdentityScopeType type) {
        return new FarmerDaoSession(db, type, daoConfigMap);
    }


}
