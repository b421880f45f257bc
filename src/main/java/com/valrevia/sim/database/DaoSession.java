/*
 * Builds a greenDAO session that owns one ClientInfoDao with its own identity scope, so ClientInfo
 * objects loaded through this session are cached apart from other sessions.
 */
package com.valrevia.sim.database;

import android.database.sqlite.SQLiteDatabase;

import com.valrevia.sim.bean.tsm.ClientInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final ClientInfoDao clientInfoDao;

    private final DaoConfig clientInfoDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope separate from the shared config. The map
        // must hold an entry for ClientInfoDao.class, or get returns null and clone throws.
        clientInfoDaoConfig = daoConfigMap.get(ClientInfoDao.class).clone();
        clientInfoDaoConfig.initIdentityScope(type);
        clientInfoDao = new ClientInfoDao(clientInfoDaoConfig, this);
        registerDao(ClientInfo.class, clientInfoDao);
    }
    
    public void clear() {
        // Empties this session's cached ClientInfo objects so that later loads read from the
        // database again.
        clientInfoDaoConfig.getIdentityScope().clear();
    }

    public ClientInfoDao getClientInfoDao() {
        return clientInfoDao;
    }

}
