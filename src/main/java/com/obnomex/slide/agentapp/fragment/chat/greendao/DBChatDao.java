/*
 * Maps ChatConversation objects to rows of the SQLite table DBCHAT for greenDAO's AbstractDao,
 * which builds the SQL and calls these hooks. Writes go through bindValues and reads go through
 * readKey and the two readEntity forms. Properties ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets all follow one order, so any column change must be made in
 * all of them together.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** Data access object for ChatConversation, table DBCHAT. */
public class DBChatDao extends AbstractDao<ChatConversation, Long> {

    /**
     * Must equal the table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBCHAT";

    /**
     * Properties of entity ChatConversation; ordinals are the column positions of createTable.
     */
    public static class Properties {
        /**
         * The only primary key property. Column _id is INTEGER PRIMARY KEY, so SQLite assigns a
         * row id when the bound value is null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property LastMessage = new Property(4, String.class, "lastMessage", false, "LAST_MESSAGE");
        /**
         * Property names differ from their fields here: Time holds lastMessageTime, UserType holds
         * chatType and Phone holds targetId. Queries must use these property and column names.
         */
        public final static Property Time = new Property(5, String.class, "lastMessageTime", false, "TIME");
        public final static Property UserType = new Property(6, String.class, "chatType", false, "USER_TYPE");
        public final static Property Phone = new Property(7, String.class, "targetId", false, "PHONE");
        public final static Property ChannelId = new Property(8, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property UnreadCount = new Property(9, String.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public DBChatDao(DaoConfig config) {
        super(config);
    }

    public DBChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBCHAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"OWNER\" TEXT ," +
                "\"NAME\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"LAST_MESSAGE\" TEXT ," +
                "\"TIME\" TEXT ," +
                "\"USER_TYPE\" TEXT ," +
                "\"PHONE\" TEXT ," +
                "\"CHANNEL_ID\" TEXT ," +
                "\"UNREAD_COUNT\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBCHAT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatConversation entity) {
        // The statement is reused, so old bindings are cleared first. A skipped null field then
        // stays NULL rather than keeping the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite picks the key. For example, the first row
        // in an empty table gets 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            // Bind indexes are 1-based, one more than the property ordinal: Owner, ordinal 1,
            // binds at index 2.
            stmt.bindString(2, owner);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }

        String lastMessageTime = entity.getLastMessageTime();
        if (lastMessageTime != null) {
            stmt.bindString(6, lastMessageTime);
        }

        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(7, chatType);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(8, targetId);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(9, channelId);
        }

        String unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindString(10, unreadCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so _id is read at offset + 0.
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatConversation readEntity(Cursor cursor, int offset) {
        // Builds a new object from cursor offsets offset + 0 to offset + 9, in constructor order.
        // A NULL column becomes a null field, not an empty string or 0.
        ChatConversation entity = new ChatConversation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMessage
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMessageTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chatType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channelId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // unreadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatConversation entity, int offset) {
        // Overwrites every stored field of an existing object in place, including id, so a
        // refreshed object gets the row's key even if it had none.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMessageTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChatType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTargetId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChannelId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnreadCount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(ChatConversation entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Writing it into the entity lets later
        // updates and deletes find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatConversation entity) {
        // Returns null both for a null entity and for one never inserted, whose id is still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class write keys back into entities, as updateKeyAfterInsert does.
        return true;
    }
}
