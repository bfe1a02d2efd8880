/*
 * Holds one DBFarmerDao bound to a session-specific copy of the master's table config.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

//provide access to local data stores
public class FarmerDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final DBFarmerDao farmerDao;

    public FarmerDaoSession(SQLiteDatabase db, IdentityScopeType type,
                            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, which keeps sessions from sharing
        // cached entities; get returns null, and clone then throws, if the master never registered
        // DBFarmerDao.
        daoConfig = daoConfigMap.get(DBFarmerDao.class).clone();
        daoConfig.initIdentityScope(type);

        farmerDao = new DBFarmerDao(daoConfig, this);

        registerDao(FarmerEntity.class, farmerDao); //register entities
    }


    public DBFarmerDao getFarmerDao() {
        return farmerDao;
    }

}
