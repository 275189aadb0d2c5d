/*
 * Holds the database session for the Business entity. The constructor copies BusinessDao's config
 * from the shared map, gives the copy an identity scope of the requested type, and builds and
 * registers BusinessDao on it. clear empties that scope's cached entities.
 */
package com.dorrira.client.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig businessDaoConfig;

    private final BusinessDao businessDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope tied to this session rather than to the shared map
        // entry.
        businessDaoConfig = daoConfigMap.get(BusinessDao.class).clone();
        businessDaoConfig.initIdentityScope(type);

        businessDao = new BusinessDao(businessDaoConfig, this);

        registerDao(Business.class, businessDao);
    }

    public void clear() {
        businessDaoConfig.getIdentityScope().clear();
    }

    public BusinessDao getBusinessDao() {
        return businessDao;
    }

}
