package com.galvifen.cupad.autodb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table for a session. Each DAO is built from a copy of the master's
 * configuration with the requested identity scope. registerDao ties each entity class to its DAO,
 * so session-wide calls such as insert or load on an entity find the right one. The DAOs are fixed
 * at construction and read through the getters.
 */
public class DaoSession extends AbstractDaoSession {
    private final DeviceInfoDao deviceInfoDao;
    private final DrinkRecordDao drinkRecordDao;
    private final LocalUserInfoDao localUserInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        deviceInfoDao = new DeviceInfoDao(config(daoConfigMap, DeviceInfoDao.class, type), this);
        drinkRecordDao = new DrinkRecordDao(config(daoConfigMap, DrinkRecordDao.class, type), this);
        localUserInfoDao = new LocalUserInfoDao(config(daoConfigMap, LocalUserInfoDao.class, type), this);
        registerDao(com.galvifen.cupad.bean.DeviceInfo.class, deviceInfoDao);
        registerDao(com.galvifen.cupad.bean.DrinkRecord.class, drinkRecordDao);
        registerDao(com.galvifen.cupad.bean.LocalUserInfo.class, localUserInfoDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so each session gets its own identity scope without changing the master's shared
        // config; a DAO class missing from the map throws NullPointerException here.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public DrinkRecordDao getDrinkRecordDao() {
        return drinkRecordDao;
    }

    public LocalUserInfoDao getLocalUserInfoDao() {
        return localUserInfoDao;
    }
}
