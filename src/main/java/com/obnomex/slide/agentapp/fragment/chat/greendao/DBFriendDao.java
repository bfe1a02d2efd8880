/*
 * Maps Contact objects to rows of the SQLite table DBFRIEND for greenDAO's AbstractDao, which
 * issues the SQL and calls these hooks. bindValues fills an insert or update statement, and
 * readKey and readEntity turn cursor rows back into objects. After an insert, updateKeyAfterInsert
 * copies the new row id into the Contact. The sixteen Properties ordinals, the CREATE TABLE
 * columns, the bind indexes and the cursor offsets share one order. Only the stored fields take
 * part; the in-memory fields of Contact are neither written nor read.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** Data access object for Contact, table DBFRIEND. */
public class DBFriendDao extends AbstractDao<Contact, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DBFRIEND";

    /**
     * Properties of entity Contact; ordinals are the column positions of createTable.
     */
    public static class Properties {
        /**
         * Key property. Column _id is INTEGER PRIMARY KEY, so a null id on insert gets a row id
         * from SQLite.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property FullName = new Property(4, String.class, "fullName", false, "FULL_NAME");
        public final static Property Dob = new Property(5, String.class, "dob", false, "DOB");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
        /**
         * The property is named Avatar and the column AVATAR, but the field is avatarUrl. Queries
         * must use Avatar.
         */
        public final static Property Avatar = new Property(7, String.class, "avatarUrl", false, "AVATAR");
        public final static Property DialingCode = new Property(8, String.class, "dialingCode", false, "DIALING_CODE");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property HomeAddress = new Property(11, String.class, "homeAddress", false, "HOME_ADDRESS");
        public final static Property PostalCode = new Property(12, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property City = new Property(13, String.class, "city", false, "CITY");
        public final static Property Province = new Property(14, String.class, "province", false, "PROVINCE");
        /**
         * Country is ordinal 15, the last of sixteen. The next column added would take ordinal 16,
         * bind index 17 and cursor offset + 16.
         */
        public final static Property Country = new Property(15, String.class, "country", false, "COUNTRY");
    }

    public DBFriendDao(DaoConfig config) {
        super(config);
    }

    public DBFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call is a no-op instead of an SQLite error on the
        // existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but _id is TEXT. The column order here is the order of Properties and of
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"DBFRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"OWNER\" TEXT ," +
                "\"USER_ID\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"FULL_NAME\" TEXT ," +
                "\"DOB\" TEXT ," +
                "\"GENDER\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"DIALING_CODE\" TEXT ," +
                "\"PHONE\" TEXT ," +
                "\"EMAIL\" TEXT ," +
                "\"HOME_ADDRESS\" TEXT ," +
                "\"POSTAL_CODE\" TEXT ," +
                "\"CITY\" TEXT ," +
                "\"PROVINCE\" TEXT ," +
                "\"COUNTRY\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table raises an SQLite error. When the table exists, all
        // of its rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBFRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused between entities, so clearing first stops a null field from
        // keeping the previous contact's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so insert lets SQLite choose the key, and updateKeyAfterInsert
        // then stores it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(5, fullName);
        }

        String dob = entity.getDob();
        if (dob != null) {
            stmt.bindString(6, dob);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }

        // avatarUrl binds at index 8, its ordinal 7 plus one, into column AVATAR.
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }

        String dialingCode = entity.getDialingCode();
        if (dialingCode != null) {
            stmt.bindString(9, dialingCode);
        }

        // This shows the index rule: phone has ordinal 9, binds at index 10 and is read back at
        // offset + 9.
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        String homeAddress = entity.getHomeAddress();
        if (homeAddress != null) {
            stmt.bindString(12, homeAddress);
        }

        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(13, postalCode);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(14, city);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(15, province);
        }

        // Index 16 is the last parameter. sortLetters and selected are never bound, so they are
        // not saved.
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(16, country);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a NULL _id gives a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a fresh Contact from offsets offset + 0 through offset + 15. The constructor
        // leaves sortLetters null and selected false.
        Contact entity = new Contact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fullName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dob
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatarUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dialingCode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // homeAddress
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // postalCode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // city
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // province
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // country
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refreshes an existing Contact in place. sortLetters and selected are not touched, so
        // their values survive a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFullName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatarUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDialingCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHomeAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPostalCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCity(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProvince(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCountry(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // rowId is the key SQLite gave the new row. Copying it into id means a later update or
        // delete of this object targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        // Null for a null entity and for an unsaved one, whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set keys on entities after insert through
        // updateKeyAfterInsert.
        return true;
    }
}
