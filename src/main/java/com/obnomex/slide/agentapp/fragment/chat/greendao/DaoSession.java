/*
 * Gives callers one DAO per chat table, all tied to one database and one identity-scope type. Each
 * DAO gets its own copy of the master's configuration, and each entity class is registered against
 * its DAO.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** Holds one DAO per chat table, bound to the database of its DaoMaster. */
public class DaoSession extends AbstractDaoSession {

    private final DBChatDao dBChatDao;
    private final DBMessageDao dBMessageDao;
    private final DBFriendDao dBFriendDao;
    private final DBNewFriendDao dBNewFriendDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Passing this session to each DAO ties the DAO to it.
        dBChatDao = new DBChatDao(config(daoConfigMap, DBChatDao.class, type), this);
        dBMessageDao = new DBMessageDao(config(daoConfigMap, DBMessageDao.class, type), this);
        dBFriendDao = new DBFriendDao(config(daoConfigMap, DBFriendDao.class, type), this);
        dBNewFriendDao = new DBNewFriendDao(config(daoConfigMap, DBNewFriendDao.class, type), this);

        // Maps each entity class to its DAO, so session-level calls given only an entity can find
        // the right table.
        registerDao(ChatConversation.class, dBChatDao);
        registerDao(ChatMessage.class, dBMessageDao);
        registerDao(Contact.class, dBFriendDao);
        registerDao(ChatContact.class, dBNewFriendDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The map entry must exist, or get returns null and clone throws. Cloning keeps this
        // session's identity scope out of the master's shared configuration.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public DBChatDao getDBChatDao() {
        return dBChatDao;
    }

    public DBMessageDao getDBMessageDao() {
        return dBMessageDao;
    }

    public DBFriendDao getDBFriendDao() {
        return dBFriendDao;
    }

    public DBNewFriendDao getDBNewFriendDao() {
        return dBNewFriendDao;
    }
}
