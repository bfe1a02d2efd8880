/*
 * Maps ChatContact objects to rows of the DBNEWFRIEND table and back for greenDAO's AbstractDao.
 * Eleven columns appear in the same order in Properties, createTable, bindValues and both
 * readEntity methods, so a change to one must be mirrored in the others. A contact inserted
 * without an id receives its SQLite row id through updateKeyAfterInsert.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** Data access object for ChatContact, table DBNEWFRIEND. */
public class DBNewFriendDao extends AbstractDao<ChatContact, Long> {

    /**
     * Read by DaoConfig through reflection along with Properties, so the field name is fixed.
     */
    public static final String TABLENAME = "DBNEWFRIEND";

    /**
     * Properties of entity ChatContact; ordinals are the column positions of createTable.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based column positions. Id is the only primary key, and its SQL name is
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property RequesterId = new Property(2, String.class, "requesterId", false, "REQUESTER_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ContactName = new Property(6, String.class, "contactName", false, "CONTACT_NAME");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        /**
         * The field is named phoneContact, but its column is IS_CONTACT. Queries must use this
         * constant rather than a column name derived from the field.
         */
        public final static Property PhoneContact = new Property(8, Boolean.class, "phoneContact", false, "IS_CONTACT");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
    }

    public DBNewFriendDao(DaoConfig config) {
        super(config);
    }

    public DBNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, creating over an existing table throws SQLException. With true, an existing
        // table is kept as it is, whatever its columns.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IS_CONTACT is the only NOT NULL column. _id as INTEGER PRIMARY KEY is assigned by SQLite
        // when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"DBNEWFRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"OWNER\" TEXT ," +
                "\"REQUESTER_ID\" TEXT ," +
                "\"USER_ID\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"CONTACT_NAME\" TEXT ," +
                "\"REMARK\" TEXT ," +
                "\"IS_CONTACT\" INTEGER NOT NULL ," +
                "\"PHONE\" TEXT ," +
                "\"STATUS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table deletes every stored contact. With ifExists true, a missing table is
        // not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBNEWFRIEND\"";
        db.execSQL(sql);
    }

    /**
     * Index n takes the field of ordinal n-1; for example status, ordinal 10, binds at 11. Unbound
     * parameters are stored as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatContact entity) {
        // Clearing first keeps a null field from reusing a value bound for an earlier contact on
        // the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }

        String requesterId = entity.getRequesterId();
        if (requesterId != null) {
            stmt.bindString(3, requesterId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(7, contactName);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
        // Always bound, because IS_CONTACT is NOT NULL; true becomes 1 and false becomes 0.
        stmt.bindLong(9, entity.isPhoneContact() ? 1L : 0L);

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Columns start at offset, so with offset 0 _id is column 0 and STATUS is column 10.
     * IS_CONTACT has no isNull check, and any non-zero value means true.
     */
    @Override
    public ChatContact readEntity(Cursor cursor, int offset) {
        ChatContact entity = new ChatContact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // requesterId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remark
                cursor.getShort(offset + 8) != 0, // phoneContact
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // status
        );
        return entity;
    }

    /**
     * Replaces every field of the given object, id included, from the same column layout.
     */
    @Override
    public void readEntity(Cursor cursor, ChatContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRequesterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContactName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneContact(cursor.getShort(offset + 8) != 0);
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatContact entity, long rowId) {
        // Stores the row id SQLite assigned so the object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatContact entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
