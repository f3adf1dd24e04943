/*
 * Application subclass that, in initApp, stores itself as the static instance, opens cupdb.db
 * through DatabaseOpenHelper and DaoMaster to build one DaoSession, then initialises xUtils and
 * sets the shop page address. The session is static, so every caller of getDaoSession shares the
 * same one. instance has to be set before initDatabase runs, because the helper is built with
 * getInstance() as its context.
 */
package com.galvifen.cupad.base;

import android.database.sqlite.SQLiteOpenHelper;

import com.galvifen.cupad.autodb.DaoMaster;
import com.galvifen.cupad.autodb.DaoSession;
import com.galvifen.cupad.autodb.DatabaseOpenHelper;
import com.pritarel.base.base.App;
import com.pritarel.base.base.BaseConfig;

import org.xutils.x;

import lib.app.common.util.AppUtil;

import support.logging.core.LogUtil;

public class BaseApp extends App {

    public static BaseApp instance;
    /**
     * Name of the database file that the helper opens.
     */
    private static final String dbName = "cupdb.db";

    public static BaseApp getInstance(){
        return instance;
    }

    private static DaoSession daoSession;

    @Override
    public void initApp() {
        instance = this;
        initDatabase();
        // xUtils, for the screens that call it (x.http(), x.view()), and the shop page's address.
        x.Ext.init(this);
        AppUtil.shopUrl = BaseConfig.BASE_URL + "/vc-pms-web-1.0.2/pages/activity/app.html";
    }

    private void initDatabase(){
        try {
            SQLiteOpenHelper helper = new DatabaseOpenHelper(getInstance(), dbName, null);
            DaoMaster master = new DaoMaster(helper.getWritableDatabase());
            setDaoSession(master.newSession());
        }catch (Exception e){
                // A failure is only logged, so daoSession stays null and the app keeps starting.
                LogUtil.log("initGreenDao--->"+e);
        }
    }

    public DaoSession getDaoSession() {
        // When the first open failed, each call tries to open the database again; the result can
        // still be null.
        if (null == daoSession) initDatabase();
        return daoSession;
    }

    private void setDaoSession(DaoSession daoSession) {
        if (null == daoSession) initDatabase();
        BaseApp.daoSession = daoSession;
    }


}
