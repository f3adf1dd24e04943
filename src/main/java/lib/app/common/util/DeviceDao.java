/*
 * Static helpers over the app's greenDAO session, which is fetched from BaseApp on every call.
 * When a cup or an account has no primary key yet, save looks up the stored row by MAC or by user
 * id and copies its id, so insertOrReplace overwrites that row instead of adding a second one.
 * Drink records are only appended, read per cup over a time range, and cleared per cup. The alias
 * names (getAll, loadDevices, the insert overloads) route to the same methods.
 */
package lib.app.common.util;

import com.galvifen.cupad.autodb.DaoSession;
import com.galvifen.cupad.autodb.DeviceInfoDao;
import com.galvifen.cupad.autodb.DrinkRecordDao;
import com.galvifen.cupad.autodb.LocalUserInfoDao;
import com.galvifen.cupad.base.BaseApp;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.bean.LocalUserInfo;

import java.util.List;

/**
 * The app's database through BaseApp's DaoSession: cups, drink records and local accounts.
 * A cup is kept once per MAC and an account once per user id: saving or inserting one that is
 * already there replaces it.
 */
public class DeviceDao {

    private static DaoSession session() {
        return BaseApp.getInstance().getDaoSession();
    }

    public static List<DeviceInfo> findAll() {
        // Ordered by primary key, ascending.
        return session().getDeviceInfoDao().queryBuilder().orderAsc(DeviceInfoDao.Properties.Id).list();
    }

    public static List<DeviceInfo> getAll() {
        return findAll();
    }

    public static List<DeviceInfo> loadDevices() {
        return findAll();
    }

    public static DeviceInfo findById(Long id) {
        return session().getDeviceInfoDao().load(id);
    }

    public static DeviceInfo findByMac(String mac) {
        // limit(1) keeps unique() from failing when several rows share a MAC; the result is null
        // when none matches.
        return session().getDeviceInfoDao().queryBuilder()
                .where(DeviceInfoDao.Properties.Mac.eq(mac)).limit(1).unique();
    }

    public static void save(DeviceInfo device) {
        // A cup without id takes the id of the row with its MAC, e.g. a rescanned cup stored with
        // id 3 gets id 3 and replaces that row; an unknown MAC keeps a null id and is inserted as
        // new.
        if (device.getId() == null) {
            DeviceInfo stored = findByMac(device.getMac());
            if (stored != null) {
                device.setId(stored.getId());
            }
        }
        session().getDeviceInfoDao().insertOrReplace(device);
    }

    public static void insert(DeviceInfo device) {
        save(device);
    }

    public static void update(DeviceInfo device) {
        // Unlike save, there is no MAC lookup here: the cup must already carry its id.
        session().getDeviceInfoDao().update(device);
    }

    public static void delete(DeviceInfo device) {
        // Without an id, the stored row with the same MAC is deleted; if there is none, nothing
        // happens.
        DeviceInfo stored = device.getId() == null ? findByMac(device.getMac()) : device;
        if (stored != null) {
            session().getDeviceInfoDao().delete(stored);
        }
    }

    public static void insert(DrinkRecord record) {
        session().getDrinkRecordDao().insert(record);
    }

    public static void insertDrinkRecord(DrinkRecord record) {
        insert(record);
    }

    /** A cup's records with times from start to end (epoch milliseconds, both included), oldest first. */
    public static List<DrinkRecord> findDrinkRecords(String mac, long start, long end) {
        return session().getDrinkRecordDao().queryBuilder()
                .where(DrinkRecordDao.Properties.Mac.eq(mac), DrinkRecordDao.Properties.Time.between(start, end))
                .orderAsc(DrinkRecordDao.Properties.Time).list();
    }

    public static void clearDrinkRecords(String mac) {
        // The bulk delete bypasses the DAO's cached entities, so detachAll drops them afterwards;
        // otherwise later loads could still return the deleted records.
        session().getDrinkRecordDao().queryBuilder()
                .where(DrinkRecordDao.Properties.Mac.eq(mac)).buildDelete().executeDeleteWithoutDetachingEntities();
        session().getDrinkRecordDao().detachAll();
    }

    public static LocalUserInfo loadUserInfo(String userId) {
        return session().getLocalUserInfoDao().queryBuilder()
                .where(LocalUserInfoDao.Properties.UserId.eq(userId)).limit(1).unique();
    }

    public static void save(LocalUserInfo user) {
        // Same rule as for cups: an account without id takes the stored row's id for its user id,
        // so that row is replaced.
        if (user.getId() == null) {
            LocalUserInfo stored = loadUserInfo(user.getUserId());
            if (stored != null) {
                user.setId(stored.getId());
            }
        }
        session().getLocalUserInfoDao().insertOrReplace(user);
    }

    public static void insert(LocalUserInfo user) {
        save(user);
    }
}
