/*
 * Maps FarmerEntity objects to rows of the DBFARMER SQLite table through hooks that greenDAO's
 * AbstractDao calls during insert, update, load and query. The CREATE TABLE columns, the statement
 * bindings 1 to 6, the cursor offsets 0 to 5 and the Properties ordinals must all list the six
 * columns in the same order. The nullable long row id is the key, so an insert without an id gets
 * one from SQLite, and that id is written back into the entity.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

//data access object
public class DBFarmerDao extends AbstractDao<FarmerEntity, Long> {

    /**
     * The SQL strings below repeat this name literally, so renaming the table means changing them
     * as well.
     */
    public static final String TABLENAME = "DBFARMER";


    public DBFarmerDao(DaoConfig config, FarmerDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so creating a table that already exists then makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so binding no id on insert
        // lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"DBFARMER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_PROFILE_ID\" TEXT NOT NULL ," +//1: user_profile_id
                "\"FRG_NAME\" TEXT NOT NULL ," +//2: frg_name
                "\"KEY\" TEXT NOT NULL ," + // 3: key
                "\"VALUE\" TEXT NOT NULL ," + // 4: value
                "\"MORE\" TEXT);"); // 5: more
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBFARMER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FarmerEntity entity) {
        // Clearing first matters because the compiled statement is reused: a null id or a null
        // more skips its bind below, and that slot must then read as NULL rather than as the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so user profile id, fragment name, key and value must
        // all be set before an insert or update.
        stmt.bindString(2, entity.getUserProfileId());
        stmt.bindString(3, entity.getFrgName());
        stmt.bindString(4, entity.getKey());
        stmt.bindString(5, entity.getValue());

        String more = entity.getMore();
        if (more != null) {
            stmt.bindString(6, more);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FarmerEntity readEntity(Cursor cursor, int offset) {
        // Cursor positions 3 and then 4 feed the constructor's key and value parameters in that
        // order, matching the KEY and VALUE columns.
        FarmerEntity entity = new FarmerEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // user_profile_id
                cursor.getString(offset + 2), // frg_name
                cursor.getString(offset + 3), // key
                cursor.getString(offset + 4), // value
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // more
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FarmerEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserProfileId(cursor.getString(offset + 1));
        entity.setFrgName(cursor.getString(offset + 2));
        entity.setKey(cursor.getString(offset + 3));
        entity.setValue(cursor.getString(offset + 4));
        entity.setMore(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FarmerEntity entity, long rowId) {
        // Writes the SQLite-assigned row id back, so the entity can later be updated or deleted by
        // its key.
        entity.setRowId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FarmerEntity entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity FarmerEntity.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its column's cursor offset, its last argument is the SQL
         * column name, and the true flag marks _id as the primary key.
         */
        public final static Property idProp = new Property(0, Long.class, "id", true, "_id");
        public final static Property userProfileIdProp = new Property(1, String.class, "user_profile_id", false, "USER_PROFILE_ID");
        public final static Property frgNameProp = new Property(2, String.class, "frg_name", false, "FRG_NAME");
        public final static Property keyProp = new Property(3, String.class, "key", false, "KEY");
        public final static Property valueProp = new Property(4, String.class, "value", false, "VALUE");
        public final static Property moreProp = new Property(5, String.class, "more", false, "MORE");

    }

}
