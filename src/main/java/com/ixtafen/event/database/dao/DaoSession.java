/*
 * Session built by DaoMaster.newSession. It clones each registered DaoConfig and gives the clone
 * an identity scope of the requested type. It then builds the three DAOs on those clones and
 * registers each under its entity class.
 */
package com.ixtafen.event.database.dao;

import com.ixtafen.event.database.model.Event;
import com.ixtafen.event.database.model.EventParam;
import com.ixtafen.event.database.model.UserProperty;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of database "ew_event" on one connection, each found by its entity class with getDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventParamDaoConfig;
    private final DaoConfig userPropertyDaoConfig;

    private final EventDao eventDao;
    private final EventParamDao eventParamDao;
    private final UserPropertyDao userPropertyDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so each session gets its own identity scope rather than sharing one cache through
        // the master's map; if a DAO class was never registered, get returns null and clone
        // throws.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);
        eventParamDaoConfig = daoConfigMap.get(EventParamDao.class).clone();
        eventParamDaoConfig.initIdentityScope(type);
        userPropertyDaoConfig = daoConfigMap.get(UserPropertyDao.class).clone();
        userPropertyDaoConfig.initIdentityScope(type);

        eventDao = new EventDao(eventDaoConfig, this);
        eventParamDao = new EventParamDao(eventParamDaoConfig, this);
        userPropertyDao = new UserPropertyDao(userPropertyDaoConfig, this);

        // After registration, the session's generic insert, load and delete calls find the DAO by
        // the entity's class.
        registerDao(Event.class, eventDao);
        registerDao(EventParam.class, eventParamDao);
        registerDao(UserProperty.class, userPropertyDao);
    }

    /**
     * One DAO instance per session; repeated calls return the same object.
     */
    public EventDao getEventDao() {
        return eventDao;
    }

    public EventParamDao getEventParamDao() {
        return eventParamDao;
    }

    public UserPropertyDao getUserPropertyDao() {
        return userPropertyDao;
    }
}
