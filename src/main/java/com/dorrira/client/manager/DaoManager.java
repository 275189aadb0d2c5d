package com.dorrira.client.manager;

import android.content.Context;

import com.dorrira.client.greendao.DaoMaster;
import com.dorrira.client.greendao.DaoSession;

/**
 * Opens the local database once and hands out its session.
 */
public class DaoManager {
    private static final String DB_NAME = "pet_client.db";
    private static DaoManager instance;
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Opens (creating if needed) the database in the app's own database folder, so it does not
     * depend on external storage.
     */
    public void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    /**
     * Null until init has run.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

}
