/*
 * Maps ChatMessage objects to rows of the DBMESSAGE table and back for greenDAO's AbstractDao. The
 * Properties ordinals, the column order in createTable, the bind indices in bindValues and the
 * cursor offsets in both readEntity methods describe the same fourteen columns in the same order,
 * so a column change must touch all four. On insert a message with no id gets the row id from
 * SQLite, and updateKeyAfterInsert writes it back into the entity.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** Data access object for ChatMessage, table DBMESSAGE. */
public class DBMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * DaoConfig reads this field and the nested Properties class by reflection, so both names must
     * stay as they are.
     */
    public static final String TABLENAME = "DBMESSAGE";

    /**
     * Properties of entity ChatMessage; ordinals are the column positions of createTable.
     */
    public static class Properties {
        /**
         * The first argument is the column index counted from 0, and the fourth is true only for
         * this primary key. The last argument is the SQL column name used by queries built from
         * these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property CreatedAt = new Property(3, String.class, "createdAt", false, "CREATED_AT");
        public final static Property SenderId = new Property(4, String.class, "senderId", false, "SENDER_ID");
        public final static Property ReceiverId = new Property(5, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property ChannelId = new Property(6, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property ChatType = new Property(7, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property MessageType = new Property(8, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property MetaData = new Property(10, String.class, "metaData", false, "META_DATA");
        /**
         * Typed Boolean here, but stored in an INTEGER NOT NULL column that holds 1 or 0.
         */
        public final static Property Sent = new Property(11, Boolean.class, "sent", false, "SENT");
        public final static Property Option = new Property(12, String.class, "option", false, "OPTION");
        public final static Property ChatId = new Property(13, Long.class, "chatId", false, "CHAT_ID");
    }

    public DBMessageDao(DaoConfig config) {
        super(config);
    }

    public DBMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws SQLException when the table already exists. With
        // true it does nothing then, and an older table with other columns stays unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so an insert with no id bound gets a
        // fresh one. SENT is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"DBMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"OWNER\" TEXT ," +
                "\"MESSAGE\" TEXT ," +
                "\"CREATED_AT\" TEXT ," +
                "\"SENDER_ID\" TEXT ," +
                "\"RECEIVER_ID\" TEXT ," +
                "\"CHANNEL_ID\" TEXT ," +
                "\"CHAT_TYPE\" TEXT ," +
                "\"MESSAGE_TYPE\" TEXT ," +
                "\"TAG\" TEXT ," +
                "\"META_DATA\" TEXT ," +
                "\"SENT\" INTEGER NOT NULL ," +
                "\"OPTION\" TEXT ," +
                "\"CHAT_ID\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the call throws when the table is missing. Either way, every stored
        // message is gone afterwards.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Parameter index n is Property ordinal n-1; for example chatId, ordinal 13, goes to index 14.
     * A null field is left unbound, and SQLite stores it as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // A statement that is bound again keeps its old bindings until cleared. Without this, a
        // null field would inherit the value bound for the previous entity.
        stmt.clearBindings();

        // Leaving the id unbound lets SQLite choose the row id for a new message.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }

        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindString(4, createdAt);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(5, senderId);
        }

        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(6, receiverId);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(7, channelId);
        }

        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(8, chatType);
        }

        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(9, messageType);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }

        String metaData = entity.getMetaData();
        if (metaData != null) {
            stmt.bindString(11, metaData);
        }
        // No null check here because the column is NOT NULL; true becomes 1 and false becomes 0.
        stmt.bindLong(12, entity.isSent() ? 1L : 0L);

        String option = entity.getOption();
        if (option != null) {
            stmt.bindString(13, option);
        }

        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(14, chatId);
        }
    }

    /**
     * The isNull check keeps a NULL key from being read as a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads fourteen consecutive columns starting at offset, so the same code works when these
     * columns follow others in a joined cursor. With offset 0, _id is column 0 and CHAT_ID is
     * column 13. SENT is read without an isNull check, and any non-zero value counts as true.
     */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        ChatMessage entity = new ChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createdAt
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // receiverId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // channelId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chatType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tag
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // metaData
                cursor.getShort(offset + 11) != 0, // sent
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // option
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // chatId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, id included, so a refreshed object keeps no
     * stale value.
     */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannelId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChatType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMetaData(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSent(cursor.getShort(offset + 11) != 0);
        entity.setOption(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChatId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    /**
     * Receives the row id SQLite assigned on insert. Storing it in the entity lets later updates
     * and deletes find the row by key.
     */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(ChatMessage entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Tells AbstractDao that entities can be changed in place, which the key write-back after
     * insert relies on.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
