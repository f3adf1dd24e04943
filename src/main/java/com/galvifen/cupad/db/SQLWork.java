/*
 * Stores drink records, drink plans and paired-device rows in local SQLite tables, and syncs drink
 * data with a server through ServerWork callbacks. getInstance returns one shared instance holding
 * the application Context. Callers open a database with getConnection and pass it to each method.
 * The two sync methods read unsent rows with queryDrinkDataFrom and upload them as JSON, or
 * download records and the plan and write them back with insertOneDrinkRecord and
 * insertDrinkWaterPlan, updating the "elesmoketime" preferences as they go. clearDBDrinkData and
 * the plan callbacks of insertDrinkRecordsFromServerss close the db they are handed, so callers
 * must not reuse it after those paths run.
 */
package com.galvifen.cupad.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.entity.DrinkPlanBean;
import com.galvifen.cupad.entity.DrinkWaterBean;
import com.galvifen.cupad.bean.DrinkWaterRecordBean;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Singleton data-access helper. Every method takes the SQLiteDatabase to work on instead of
 * keeping its own connection.
 */
public class SQLWork {
    /**
     * Created on the first getInstance call. Later calls return this object and ignore their ctx
     * argument.
     */
    private static SQLWork dao = null;
    /**
     * Holds the application context set by the Context constructor. It is used for the helper,
     * preferences, toasts and ServerWork.
     */
    private static Context context = null;
    /**
     * Table names used in SQL. Of these, the methods here only touch has_drink_table,
     * drink_water_setting_table and user_dev_info.
     */
    public static final String TODAY_HAS_DRINK_TABLE  = "today_has_drink_table";
    public static final String HAS_DRINK_TABLE  = "has_drink_table";
    public static final String RECORD_HAS_DRINK_TABLE  = "all_has_drink_table";
    public static final String OPERATIONLIST_TABLE = "operationlist_table";
    public static final String SMOKETIME_TABLE = "smoketime_table";
    public static final String SMOKESETTING_TABLE = "smokesetting_table";
    public static final String DRINK_WATER_SETTING_TABLE = "drink_water_setting_table";
    public static final String SMOKEMOUTH_TABLE = "smokemouth_table";
    public static final String DEVINFO_TABLE = "user_dev_info";                                       // user device information


    /**
     * These are set to true by the sync callbacks, and the plan callbacks close db once both are
     * true. Each insertDrinkRecordsFromServerss run sets them back to false first.
     */
    private boolean flag1;
    /**
     * flag1 is set by the record download or upload callbacks and flag2 by the plan callbacks.
     * Only the plan callbacks test both together.
     */
    private boolean flag2;
    private RequestParams params;
    /**
     * Assigned in queryOneMonthDrinkRecord.
     */
    private SimpleDateFormat sdf;
    private DateFormat format;



    private SQLWork() {
        this.params = new RequestParams();
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    /**
     * getInstance uses this constructor, so params and format are not set on the shared instance.
     */
    private SQLWork(Context ctx) {
        context = ctx;
    }

    /**
     * Passes ctx.getApplicationContext() rather than ctx, so the static field does not keep a
     * shorter-lived context alive.
     */
    public static SQLWork getInstance(Context ctx) {
        if (dao == null) {
            dao = new SQLWork(ctx.getApplicationContext());
        }
        return dao;
    }
    /**
     * Each call builds a new SQLHelper and opens a writable database. The caller owns the returned
     * db and is responsible for closing it.
     */
    public SQLiteDatabase getConnection(){
        SQLHelper sqlHelper = new SQLHelper(context);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        return db;
    }

    /***
     * 与服务器同步饮水纪录数据：
     * 有未上传的纪录时上传到服务器，否则从服务器下载本月饮水纪录和饮水计划
     */
    public void insertDrinkRecordsFromServerss(String date, boolean onlyToday, final SQLiteDatabase db){
        // Pads a one-digit month. For example, "2016-5" (length 6) becomes "2016-05", while a
        // seven-character string such as "2016-05" is left as is.
        if(date.length() < 7)
            date = date.replace("-", "-0");
        // Cleared so that flag values from an earlier run cannot trigger the close below.
        flag1 = false;
        flag2 = false;
        // The "elesmoketime" preferences hold the sync timestamps, the connected device name and
        // the plan values written below.
        SharedPreferences sp = context.getSharedPreferences("elesmoketime", Context.MODE_PRIVATE);
        // Both reads share the same default. When neither key exists the values are equal, the
        // test below fails, and the download branch runs.
        long lastUpdateTime = sp.getLong("lastUpdateTime", 1398877261000L);
        long delayTime = sp.getLong("smoketime", 1398877261000L);
        // 获取未同步的数据，准备向服务器同步数据

        if(lastUpdateTime < delayTime){
            // Only rows with drink_time strictly after lastUpdateTime are returned.
            ArrayList<DrinkWaterRecordBean> waterRecordBeens = queryDrinkDataFrom(lastUpdateTime, db);
            String string = JSONArray.toJSONString(waterRecordBeens);

            // An empty list serializes as "[]", and then no request is sent. In this branch
            // neither plan callback runs, so db stays open.
            if(!string.equals("[]")){
                ServerWork.getInstance(context).insertDrinkRecords(string, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if(jsonObject != null && jsonObject.getString("retCode").equals("0")){
                            // 标记lastUpdateTime
                            sp.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
                            flag1 = true;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        // An upload error also sets flag1, because the flags are only consulted by
                        // the plan callbacks.
                        flag1 = true;
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
        else{

        // 删除本地今日饮水纪录，再向服务器获取饮水纪录数据用于更新

        delteDrinkRecordFromTo(Util.todayPreMill(), System.currentTimeMillis(), db);
        // Local parser for the downloaded record times. It is separate from the sdf field.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 下载饮水纪录表数据
        ServerWork.getInstance(context).queryDrinkingRecords(1, date, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result)
                {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The reply needs a retCode of "0" and a non-null "result" before it is parsed
                    // into a DrinkWaterBean.
                    if(jsonObject != null && jsonObject.getString("retCode").equals("0") && jsonObject.getString("result") != null) {
                        try {
                            DrinkWaterBean drinkWaterBean = JSONObject.parseObject(jsonObject.getString("result"), DrinkWaterBean.class);
                            // A null bean shows the completion toast and inserts nothing.
                            if(drinkWaterBean == null){
                                Toast.makeText(context, context.getResources().getString(R.string.request_success_complete), Toast.LENGTH_SHORT).show();
                            }
                            else{
                                List<DrinkWaterBean.RecordsEntity> recordsEntities = drinkWaterBean.getRecordsList();
                                String drinkTime = "";
                                for(int i = 0; i < recordsEntities.size(); i++){
                                    // The appended ":01:10" supplies minutes and seconds. A value
                                    // like "2016-05-03 14" therefore parses as 14:01:10 on that
                                    // day. A value of any other shape makes parse throw, and the
                                    // catch below ends the loop early.
                                    drinkTime = recordsEntities.get(i).getTime()+":01:10";
                                    long longTime = sdf.parse(drinkTime).getTime();
                                    // Each downloaded record is stored with source_from 2. Its
                                    // value must be an integer string; otherwise parseInt throws
                                    // into the catch, and rows inserted before that point remain.
                                    insertOneDrinkRecord(longTime, 2, Integer.parseInt(recordsEntities.get(i).getValue()), db);
                                }
                                // Runs only after every record is inserted, so a failure partway
                                // leaves lastUpdateTime unchanged.
                                sp.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
                            }
                            Toast.makeText(context, context.getResources().getString(R.string.request_success_please_wait), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // This return skips the flag1 assignment below. After a parse failure
                            // flag1 stays false, and the plan callbacks will not close db.
                            return;
                        }
                    }
                    // Also reached when retCode is not "0" or "result" is missing.
                    flag1 = true;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    flag1 = true;
                }
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
        });

        // The plan request is sent right after the records request without waiting for it. db is
        // closed here only if the records callback has already set flag1 when this callback runs.
        ServerWork.getInstance(context).getPlanSetting(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if(jsonObject != null && jsonObject.getString("retCode").equals("0") && jsonObject.getString("result") != null) {
                    JSONObject obj = jsonObject.getJSONObject("result");
                    if(obj == null){
                        Toast.makeText(context, context.getResources().getString(R.string.request_success_complete), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The current time in milliseconds, stored as text in the longTime column.
                        String preDate = System.currentTimeMillis()+"";
                        try {
                            // Field mapping: the server's "age" goes into born_year and "interval"
                            // into drink_interval, while drink_count and remind_frequency are
                            // stored as 0.
                            insertDrinkWaterPlan(preDate,
                                    obj.getIntValue("weight"), obj.getIntValue("age"),
                                    obj.getIntValue("height"), obj.getIntValue("everyDayDrink"),
                                    obj.getIntValue("interval"), 0, obj.getIntValue("openBuzzer"), 0, db);

                            int zhendong_flag = obj.getIntValue("openBuzzer");

                            // Writes to the same "elesmoketime" file that sp reads.
                            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences(
                                    "elesmoketime", Context.MODE_PRIVATE).edit();
                            String connectedNam = sp.getString("connectedNam", "");
                            // The device name must be longer than 10 characters and contain "#".
                            // The text after the first "#" decides the interval.
                            // "AB12345678#WP2810" uses the server interval, and any other name,
                            // such as a long one without "#", uses 30.
                            if(connectedNam.equals("") || connectedNam.length() <= 10 || !connectedNam.contains("#")){
                                edit.putInt("smokejiangetime", 30);
                            }
                            else{
                                // split("#")[1] is the text between the first and second "#". For
                                // example, "AB12345678#WP2810#x" gives "WP2810". A name ending in
                                // its only "#" yields a one-element array, so this index throws
                                // into the catch and none of the edits are committed.
                                String nnn = connectedNam.split("#")[1];
                                if(nnn.equals("WP2810"))
                                    edit.putInt("smokejiangetime", obj.getIntValue("interval"));
                                else
                                    edit.putInt("smokejiangetime", 30);
                            }
                            // planSmokeKou receives the daily volume. if_open_buzzer is true for
                            // any nonzero openBuzzer.
                            edit.putInt("planSmokeKou", obj.getIntValue("everyDayDrink"));
                            edit.putBoolean("if_open_buzzer", zhendong_flag != 0);
                            // commit writes synchronously, so the values are on disk before the
                            // flags are checked.
                            edit.commit();

                        } catch (Exception e) {
                            System.out.print("SQLWork----------exception"+e.toString());
                        }
                        // Set only when "result" is a non-null object. For a rejected reply flag2
                        // stays false and db is not closed by this callback.
                        flag2 = true;
                        if(flag1 && flag2){
                            Toast.makeText(context, context.getResources().getString(R.string.request_success_complete), Toast.LENGTH_SHORT).show();
                            if(db != null){
                                db.close();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // An error also counts as finished, so db can still be closed when flag1 is
                // already set.
                flag2 = true;
                if(flag1 && flag2) {
                    Toast.makeText(context, context.getResources().getString(R.string.request_success_complete), Toast.LENGTH_SHORT).show();
                    if(db != null){
                        db.close();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        }
    }
    /***
     * 有网络时从服务器获取饮水计划，并把本地未上传的饮水纪录分批上传到服务器，
     * 上传成功后清空本地饮水纪录
     */
    public void insertDrinkRecordsFromServer(String date, boolean onlyToday, final SQLiteDatabase db){

        // Same month padding as in insertDrinkRecordsFromServerss.
        if(date.length() < 7){
            date = date.replace("-", "-0");
        }
        SharedPreferences sp = context.getSharedPreferences("elesmoketime", Context.MODE_PRIVATE);
        // Reads "lastStartTime", a separate key from the "lastUpdateTime" used by
        // insertDrinkRecordsFromServerss.
        long lastUpdateTime = sp.getLong("lastStartTime", 1398877261000L);

        // Pending rows are read from the caller's db before any request is sent. The callbacks
        // below open their own connections and do not use this db.
        ArrayList<DrinkWaterRecordBean> waterRecordBeens = queryDrinkDataFrom(lastUpdateTime, db);

        // The plan is fetched only when a network is connected. The upload below is attempted
        // either way.
        if(NetworkUtil.isNetworkConnected(context)){
        ServerWork.getInstance(context).getPlanSetting(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);

                if(jsonObject != null && jsonObject.getString("retCode").equals("0")
                        && jsonObject.getString("result") != null) {

                    JSONObject obj = jsonObject.getJSONObject("result");
                    if(obj != null){
                        String preDate = System.currentTimeMillis() + "";
                        try {
                            int weight = obj.getIntValue("weight");
                            int age = obj.getIntValue("age");
                            int height = obj.getIntValue("height");
                            int everyDayDrink = obj.getIntValue("everyDayDrink");
                            int interval = obj.getIntValue("interval");
                            int zhenDongFlag = obj.getIntValue("openBuzzer");
                            // Opens a fresh connection inside the callback and closes it after the
                            // insert, independent of the db argument.
                            SQLiteDatabase db = getConnection();
                            insertDrinkWaterPlan(preDate, weight, age, height, everyDayDrink, interval,
                                    0, zhenDongFlag, 0, db);

                            int zhendong_flag = obj.getIntValue("openBuzzer");
                            if(db != null){
                                db.close();
                            }

                            SharedPreferences.Editor edit = sp.edit();
                            String connectedNam = sp.getString("connectedNam", "");
                            // The same device-name rule as in insertDrinkRecordsFromServerss
                            // decides smokejiangetime.
                            if(connectedNam.equals("") || connectedNam.length() <= 10 || !connectedNam.contains("#")){
                                edit.putInt("smokejiangetime", 30);
                            }
                            else{
                                String nnn = connectedNam.split("#")[1];
                                if(nnn.equals("WP2810")){
                                    edit.putInt("smokejiangetime", obj.getIntValue("interval"));
                                }
                                else{
                                    edit.putInt("smokejiangetime", 30);
                                }
                            }
                            edit.putInt("planSmokeKou", obj.getIntValue("everyDayDrink"));
                            edit.putBoolean("if_open_buzzer", zhendong_flag != 0);
                            edit.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.print("SQLWork----------exception"+e.toString());
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
        }
        // Ten or fewer pending rows go in a single request. Larger sets are split into batches
        // below.
        if(waterRecordBeens.size() > 0){
            int waterRecordSize = waterRecordBeens.size();
            if(waterRecordSize <= 10){
                String requestString = JSONArray.toJSONString(waterRecordBeens);
                if(!requestString.equals("[]")){
                    ServerWork.getInstance(context).insertDrinkRecords(requestString, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if(jsonObject != null && jsonObject.getString("retCode").equals("0")){
                                // On success the whole has_drink_table is emptied, including any
                                // row added after the read above. lastStartTime is then set to
                                // now.
                                SQLiteDatabase db = getConnection();
                                clearDBDrinkData(db);
                                sp.edit().putLong("lastStartTime", System.currentTimeMillis()).commit();
                                if(db != null){
                                    db.close();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();
                            // Sets the shared flag1, although this method never reads the flags.
                            flag1 = true;
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
            else{
                ArrayList<DrinkWaterRecordBean> oneSetWaterRecordBeens = new ArrayList<DrinkWaterRecordBean>();
                int addFrequence = 0;
                // addFrequence always equals i, so a batch is sent at indices 9, 18, 27 and so on,
                // and at the last index. The first batch holds 10 records and later ones hold 9.
                // With 25 records, indices 0 to 9, 10 to 18 and 19 to 24 are sent.
                // The table is cleared only once every batch sent here has succeeded.
                final int[] unanswered = {0};
                for(int i = 0; i < waterRecordSize; i++){
                    oneSetWaterRecordBeens.add(waterRecordBeens.get(addFrequence));
                    // The index test checks addFrequence, not the list size, so the batch
                    // boundaries fall at 9, 18, 27 and at the final index.
                    if((addFrequence > 0 && addFrequence % 9 == 0) || addFrequence == waterRecordSize - 1){
                        String requestString = JSONArray.toJSONString(oneSetWaterRecordBeens);
                        oneSetWaterRecordBeens.clear();
                        if(requestString.equals("[]")){
                            return;
                        }
                        else{
                            // Counted before the request is sent. A batch that fails never
                            // decrements the counter, so the table keeps its rows and
                            // lastStartTime stays unchanged; the next run then selects them all
                            // again.
                            unanswered[0]++;
                            ServerWork.getInstance(context).insertDrinkRecords(requestString, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    JSONObject jsonObject = JSONObject.parseObject(result);
                                    // The && short-circuits, so the counter drops only when
                                    // retCode is "0". The table is cleared by the reply that
                                    // brings it to zero.
                                    if(jsonObject != null && jsonObject.getString("retCode").equals("0") && --unanswered[0] == 0){
                                        SQLiteDatabase db = getConnection();
                                        // clearDBDrinkData empties the whole has_drink_table once
                                        // the last batch is answered, and it closes db itself.
                                        clearDBDrinkData(db);
                                        sp.edit().putLong("lastStartTime", System.currentTimeMillis()).commit();
                                        if(db != null){
                                            db.close();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    ex.printStackTrace();
                                    flag1 = true;
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }
                    addFrequence += 1;
                }
            }
        }
    }

    /***
     * insert the drinking water plan
     */
    public void insertDrinkWaterPlan(String longTime, int weight, int born_year, int height,
                                             int drink_volume, int drink_interval, int drink_count, int if_open_buzzer, int remind_frequency, SQLiteDatabase db){
        // Each call appends a new row instead of replacing one. queryDrinkPlan reads the row the
        // cursor returns last. Insert errors are printed and swallowed.
        try
        {

            ContentValues values = new ContentValues();
            values.put("longTime", longTime);
            values.put("weight", weight);
            values.put("born_year", born_year);
            values.put("height", height);
            values.put("drink_volume", drink_volume);
            values.put("drink_interval", drink_interval);
            values.put("drink_count", drink_count);
            values.put("if_open_buzzer", if_open_buzzer);
            values.put("remind_frequency", remind_frequency);
            db.insert(DRINK_WATER_SETTING_TABLE, null, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * 查看最新的饮用计划
     */
    public DrinkPlanBean queryDrinkPlan(SQLiteDatabase db){
        // Builds the plan from the last row of drink_water_setting_table. On an empty table
        // moveToLast fails and getString throws into the catch, so the bean comes back with
        // nothing set from the table.
        Cursor cursor = null;
        DrinkPlanBean drinkPlanBean = new DrinkPlanBean();
        try {
            String sql = "select * from " + DRINK_WATER_SETTING_TABLE;
            cursor = db.rawQuery(sql, null);
            cursor.moveToLast();
            drinkPlanBean.setLongTime(cursor.getString(cursor.getColumnIndex("longTime")));
            drinkPlanBean.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
            drinkPlanBean.setBorn_year(cursor.getString(cursor.getColumnIndex("born_year")));
            drinkPlanBean.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            drinkPlanBean.setDrink_volume(cursor.getString(cursor.getColumnIndex("drink_volume")));
            drinkPlanBean.setDrink_interval(cursor.getString(cursor.getColumnIndex("drink_interval")));
            drinkPlanBean.setDrink_count(cursor.getString(cursor.getColumnIndex("drink_count")));
            drinkPlanBean.setIf_open_buzzer(cursor.getString(cursor.getColumnIndex("if_open_buzzer")));
            // remind_frequency is always reported as "1", whatever the stored column holds.
            drinkPlanBean.setRemind_frequency("1");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drinkPlanBean;
    }


    /******************************************** user device information *************************************/

    /**
     * 向user_dev_info插入一条设备信息
     */
    public void insertOneDevInfo(String dname, String address, SQLiteDatabase db){

        // Inserts without checking whether a row with the same address already exists.
        ContentValues values = new ContentValues();
        values.put("name", dname);
        values.put("address", address);
        db.insert(DEVINFO_TABLE, null, values);
    }

    /**
     * 查询user_dev_info addresss数据，形式为 Add1,Add2,Add3......
     */
    public List<String> queryAllDevAddInfo(SQLiteDatabase db){
        // Returns addresses in cursor order. For an empty table moveToFirst leaves the cursor
        // after the last row, so the list is empty.
        List<String> listDevName = new ArrayList<String>();
        String sql = "select address from " + DEVINFO_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listDevName.add(cursor.getString(cursor.getColumnIndex("address")));
                cursor.moveToNext();
            }
        }
        return listDevName;
    }
    /**
     * 查询user_dev_info name数据，形式为 name1,name2,name3......
     */
    public List<String> queryAllDevNameInfo(SQLiteDatabase db){
        List<String> listDevName = new ArrayList<String>();
        String sql = "select name from " + DEVINFO_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listDevName.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        return listDevName;

    }

    /**
     * 查询设备信息,<address, name>
     */
    public Map<String, String> queryAllDevInfo(SQLiteDatabase db){
        // The map is keyed by address. If several rows share an address, the name from the last
        // one read wins.
        Map<String, String> listDevName = new HashMap<String, String>();
        String sql = "select * from " + DEVINFO_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                listDevName.put(cursor.getString(cursor.getColumnIndex("address")), cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        return listDevName;
    }

    /**
     * 按照address查找user_dev_info的设备名称
     */
    public String queryDevNameInfoByAdd(String address, SQLiteDatabase db){
        // Returns null when no row has this address. If several do, the name from the last row
        // read is returned.
        String dname = null;
        String sql = "select name from " + DEVINFO_TABLE + " where address=?";
        Cursor cursor = db.rawQuery(sql, new String[]{address});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dname = cursor.getString(cursor.getColumnIndex("name"));
                cursor.moveToNext();
            }
        }
        return dname;
    }
    /**
     * 根据地址更新user_dev_info设备信息name
     */
    public void updateOneDevInfo(String name,String address, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("name",name);
        // Renames every row with this address. When none match, nothing changes and no row is
        // added.
        db.update(DEVINFO_TABLE, values, "address=?", new String[]{address});
    }

    /**
     * 根据地址删除user_dev_info设备信息
     */
    public void deleteOneDevInfoByAdd(String address, SQLiteDatabase db){
        db.delete(DEVINFO_TABLE, "address=?", new String[]{address});
    }

    /******************************************** user drink part ***************************************************************/

    /***
     * 向has_drink_table插入一条饮水纪录
     */
    public void insertOneDrinkRecord(long drink_time, int source_from, int drink_volume,SQLiteDatabase db){
        // drink_time is stored as the text of a millisecond timestamp. Every reader here turns it
        // back into a number with Long.parseLong.
        ContentValues values = new ContentValues();
        db.beginTransaction();
        values.put("drink_time", String.valueOf(drink_time));
        values.put("source_from", source_from);
        values.put("drink_volume", drink_volume);
        db.insert(HAS_DRINK_TABLE, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    /***
     * query the water drunk today by the user, summed per hour
     */
    public int[] queryOneDayDrinkRecord(long drink_time, SQLiteDatabase db){

        // One slot per hour of today. Each row is placed by the whole hours elapsed since
        // Util.todayPreMill(). For example, a row 9,000,000 ms after that start gives 9000000 /
        // 3600000 = 2 and is added to slot 2.
        int[] drink_datas = new int[24];
        long today_begin = Util.todayPreMill();
        String sql = "select * from " + HAS_DRINK_TABLE ;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long dTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("drink_time")));
                long i = (dTime - today_begin) / (3600 * 1000);
                // Rows from before today give a negative index and are skipped.
                if(i >= 0) {
                    drink_datas[((int) i)] += cursor.getInt(cursor.getColumnIndex("drink_volume"));
                }
                cursor.moveToNext();
            }
        }
        return  drink_datas;
    }

    /***
     * 按天统计某个月内的饮水量
     */
    public int[] queryOneMonthDrinkRecord(String month_string, SQLiteDatabase db){

        //  1  获取月内天数设置
        Calendar calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM");
        int day_num = 0;

        try {
            // If the day count cannot be obtained, day_num stays 0. The array is then empty and no
            // row passes the length test below.
            day_num = Util.getDaysByYearMonth(month_string);
        } catch (Exception e) {
            System.out.println("RecordFragment Month  ------exception"+e.toString());
        }
        int[] dbDaysData = new int[day_num];
        // 2 月初的时间 时间戳
        String[] month_strings = month_string.split("-");
        // Year and month come from the two parts of a "yyyy-MM" string. For example, "2016-05"
        // gives 2016 and 5.
        int year = Integer.parseInt(month_strings[0]);
        int month = Integer.parseInt(month_strings[1]);
        long month_begin_time = Util.get_Millis_from_input_time_data(year, month - 1, 1, 0, 0, 0);
        long todayLong = System.currentTimeMillis();

        //  3 读取每天数据总量的纪录
        String sql = "select * from " + HAS_DRINK_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        // Milliseconds in one day (24 × 3600 × 1000). A row 1.5 days after month_begin_time gives
        // offset 1 and counts toward the 2nd of the month.
        Long dayTime = 86400000L;
        if(cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long dtime = Long.parseLong(cursor.getString(cursor.getColumnIndex("drink_time")));
                long offset =(dtime - month_begin_time) / dayTime;

                // The dtime check is needed because long division truncates toward zero, so a row
                // up to a day before the month would otherwise get offset 0. The length check
                // drops rows from later months.
                if(dtime >= month_begin_time && offset < dbDaysData.length){
                    dbDaysData[(int) offset] += cursor.getInt(cursor.getColumnIndex("drink_volume"));
                }
                cursor.moveToNext();

            }
        }

        return dbDaysData;
    }

    /***
     * 查看某个时间之后的所有饮水数据
     */
    public ArrayList<DrinkWaterRecordBean> queryDrinkDataFrom(long time, SQLiteDatabase db){
        // Collects every row with drink_time strictly after time. All values are converted to
        // strings for the JSON upload.
        ArrayList<DrinkWaterRecordBean> drinkWaterRecordBeens = new ArrayList<DrinkWaterRecordBean>();
        long dTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        Calendar calendar = Calendar.getInstance();
        // Z formats the zone offset as +hhmm, which the two substrings below split off.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        String sql = "select * from " + HAS_DRINK_TABLE ;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                dTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("drink_time")));
                if(dTime > time) {
                    String source_from = String.valueOf(cursor.getInt(cursor.getColumnIndex("source_from")));
                    String drink_value = String.valueOf(cursor.getInt(cursor.getColumnIndex("drink_volume")));
                    String formatted = format.format(dTime);
                    // Z prints the zone as +hhmm. For "2016-05-03 14:01:10 +0800", characters 0
                    // to 18 give "2016-05-03 14:01:10" and characters 20 to 24 give "+0800".
                    String drink_time = formatted.substring(0, 19);
                    // 时区形如 +0800
                    String time_zone = formatted.substring(20, 25);
                    DrinkWaterRecordBean drinkWaterRecordBean = new DrinkWaterRecordBean(source_from, drink_value, drink_time, time_zone);
                    drinkWaterRecordBeens.add(drinkWaterRecordBean);
                }
                cursor.moveToNext();
            }
        }
        return drinkWaterRecordBeens;
    }

    /***
     * 清除某个时间段内的饮水纪录
     */
    public void delteDrinkRecordFromTo(long startTime, long endTime, SQLiteDatabase db){

        // Scans every row and deletes those whose drink_time falls within startTime and endTime,
        // both ends included. Deletion matches on the exact drink_time text, so all rows sharing
        // that timestamp are removed together.
        String sql = "select * from " + HAS_DRINK_TABLE;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                String dTime_s = cursor.getString(cursor.getColumnIndex("drink_time"));
                long dTime = Long.parseLong(dTime_s);
                if (dTime >= startTime && dTime <= endTime) {
                    db.delete(HAS_DRINK_TABLE, "drink_time=?", new String[]{dTime_s});
                }
                cursor.moveToNext();
            }
        }
    }

    /***
     * 删除db里的饮水数据表所有数据，并关闭db
     */
    public void clearDBDrinkData(SQLiteDatabase db){
        // Deletes every row in has_drink_table and then closes db. Callers must not use db after
        // this returns.
        String sql = "delete from " + HAS_DRINK_TABLE ;
        db.execSQL(sql);
        if(db!= null){
            db.close();
        }
    }


    /**
     * Callback with a single argument-free method for reporting completion.
     */
    public interface SqlWorkCallBack {
        void resultCallBack();
    }

}
