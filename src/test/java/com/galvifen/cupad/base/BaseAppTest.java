/*
 * Checks that the Robolectric-created application object starts up correctly, and that its
 * database round-trips a cup and one drink record. The first test relies on the runner having
 * already created the application: the singleton, the database file and the base URL constant are
 * all checked as they are after start. The second test writes through the DaoSession that the
 * application holds and reads the rows back.
 */
package com.galvifen.cupad.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvifen.cupad.autodb.DaoSession;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.pritarel.base.base.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void startOpensTheDatabaseAndReadsTheBackendAddress() {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApp.getInstance());
        // The database file exists only if start opened it; nothing else in this test touches it.
        assertTrue(app.getDatabasePath("cupdb.db").exists());
        // BaseConfig.BASE_URL must already hold the expected value when the application is
        // running.
        assertEquals("http://127.0.0.1:18080", BaseConfig.BASE_URL);
    }

    @Test
    public void daoSessionStoresAndReadsBackACupAndADrinkRecord() {
        DaoSession session = BaseApp.getInstance().getDaoSession();
        DeviceInfo cup = new DeviceInfo("CUPAD", "WP2810", "C0:FF:EE:00:00:01");
        cup.setWeight("60");
        cup.setDrinkPlanVol("1800");
        cup.setDrinkTime(45);
        cup.setOpenSpk(1);
        cup.setHeadImage(new byte[]{1, 2, 3});
        session.getDeviceInfoDao().insert(cup);
        session.getDrinkRecordDao().insert(new DrinkRecord(cup.getMac(), 1, 250, 1765000000000L));
        // Detaching both DAOs before loading makes the assertions below check the stored rows
        // rather than the objects just inserted.
        session.getDeviceInfoDao().detachAll();
        session.getDrinkRecordDao().detachAll();

        // The id is read from the inserted object, so insert must have set it.
        DeviceInfo stored = session.getDeviceInfoDao().load(cup.getId());
        assertEquals("CUPAD", stored.getName());
        assertEquals("WP2810", stored.getType());
        assertEquals("60", stored.getWeight());
        // The plan was set as the string "1800" and is read back as the int 1800 through
        // getDrinkGoal.
        assertEquals(1800, stored.getDrinkGoal());
        // The interval was set as the int 45 through setDrinkTime and is read back as the string
        // "45" through getSmokeInterval.
        assertEquals("45", stored.getSmokeInterval());
        assertEquals(1, stored.getSpkState());
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getHeadImage());
        DrinkRecord record = session.getDrinkRecordDao().loadAll().get(0);
        assertEquals("C0:FF:EE:00:00:01", record.getMac());
        assertEquals(250, record.getValue());
        assertEquals(1765000000000L, record.getTime());
    }
}
