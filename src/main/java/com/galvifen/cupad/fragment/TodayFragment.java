/*
 * Drives a daily drinking screen built on a list of per-hour volumes and a running total. The list
 * is filled from local SQLite when there is no network and from a server month query when there
 * is. It is then redrawn as two bar diagrams and an arc measured against the planned volume read
 * from preferences. A private broadcast receiver handles cup packets, manual edits, data resets,
 * plan changes and connect or disconnect notices; each either edits the hourly list in place or
 * reloads it, and saves drinks locally or to the server. Redraws go through a Handler into
 * updateProgress. The preference key smoketime marks the last drink so that values from an earlier
 * day are zeroed. initView must run before initData, because it creates the lists, formats and
 * views that initData uses.
 */
package com.galvifen.cupad.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.activity.DrinkSetActivity;
import com.galvifen.cupad.activity.LoginActivity;
import com.galvifen.cupad.activity.ModifyDrinkValueActivity;
import com.galvifen.cupad.activity.ScanBluetoothActivity;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.base.BaseFragment;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.common.HomeArc;
import com.galvifen.cupad.common.HomeDiagram;
import com.galvifen.cupad.common.HomeDiagramLeft;
import com.galvifen.cupad.db.SQLWork;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.entity.DrinkWaterBean;
import com.galvifen.cupad.service.BluetoothLeService;
import com.galvifen.cupad.service.InformService;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.PollingUtils;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TodayFragment extends BaseFragment {

    private View view;
    private TextView todayAlreadyDrink;
    private ImageView todayConnStatus, todayTitleReturn;
    private ProgressBar todayBatteryValue;

    /**
     * Static, so every instance shares it. initView sets it from MainActivity.isConn, the connect
     * and disconnect broadcasts change it, and the status icon's click handler reads it.
     */
    public static boolean isConn;
    private String name, address;
    private String m_str_OK;
    private String m_str_CANCEL;
    private SharedPreferences sp;
    private LinearLayout arc, linear, linearl;
    private DrinkWaterBean drinkWaterBeans;
    private SimpleDateFormat sdf;
    private DecimalFormat df;
    private Calendar cal;
    private int planDrinkValue;
    /**
     * Number of hourly slots, set to 24 in initView. The receiver indexes lists directly by hour,
     * so lists must hold at least that many entries before a device packet arrives.
     */
    private int count;
    /**
     * Year and month without zero padding (March gives a suffix of "-3"). It is sent to the server
     * query and used as the prefix of padded placeholder record times.
     */
    private String monthString;
    private SimpleDateFormat sdf_recive;
    /**
     * Sum of the values in lists. Every path that adds to a slot also adds to this total, and
     * every reset sets it back to zero.
     */
    private int total_value;
    private ArrayList<DrinkWaterBean.RecordsEntity> recordsEntities;
    /**
     * Top of the chart scale, always a multiple of 600 strictly above the largest hourly value;
     * see updateProgress.
     */
    private int drinkValueMax;
    int j=1;
    List<Integer> lists;
    boolean if_manual_link_to_device=false;
    /**
     * Action names for broadcasts this fragment sends or listens for; both are added to the filter
     * built in makeGattUpdateIntentFilter.
     */
    public final static String DRINK_DATA_UPDATE = "com.galvifen.cupad.fragment";
    public final static String ACTION_FINISH_CONN = "com.galvifen.cupad.fragment.toadyFragment";

    /**
     * Raw server records before they are padded out to one entry per hour.
     */
    private ArrayList<DrinkWaterBean.RecordsEntity> tempList;

    /**
     * An empty or null name means no device was chosen. The delayed dialog in initView and the
     * status icon click handler both check for this.
     */
    public TodayFragment(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_today, container, false);
        // Only a toast is shown when the hardware lacks Bluetooth LE; the view is still inflated
        // and returned.
        if (!getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(this.getActivity().getApplicationContext().getString(R.string.main_info_has_not_connect));
        }
        return view;
    }

    private BluetoothManager bluetoothManager;
    private BluetoothLeService mBluetoothLeService;
    private MGattUpdateReceiver mGattUpdateReceiver;

    @Override
    public void initView() {
        todayConnStatus = (ImageView) view.findViewById(R.id.today_title_status);
        todayTitleReturn = (ImageView) view.findViewById(R.id.today_title_return);
        todayBatteryValue = (ProgressBar) view.findViewById(R.id.today_battery_value);

        todayConnStatus.setOnClickListener(bluetoothStatOnClick);
        todayTitleReturn.setOnClickListener(todayTitleReturnOnClick);


        // The same preferences file holds the drink plan, the last drink time, the reminder
        // interval and the connected device details.
        sp = getActivity().getSharedPreferences("elesmoketime", Context.MODE_PRIVATE);
        mGattUpdateReceiver = new MGattUpdateReceiver();
        m_str_OK = getActivity().getApplicationContext().getString(R.string.string_ok);
        m_str_CANCEL = getActivity().getApplicationContext().getString(R.string.string_cancel);
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED stops other apps
        // from delivering these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        if(MainActivity.isConn){
            isConn=true;
        }
        if_manual_link_to_device = false;
        cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd ");
        // Pads a number to two digits, so 7 becomes "07"; used for the hour part of placeholder
        // records.
        df = new DecimalFormat("00");
        monthString = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        recordsEntities = new ArrayList<>();
        lists = new ArrayList<>();
        tempList = new ArrayList<>();
        count=24;

        sdf_recive = new SimpleDateFormat("yyyyMMdd");
        todayAlreadyDrink = (TextView) view.findViewById(R.id.today_already_drink);
        arc = (LinearLayout) view.findViewById(R.id.arc);
        linear = (LinearLayout) view.findViewById(R.id.linear);
        linearl = (LinearLayout) view.findViewById(R.id.linearl);

        // After one second, shows the connecting dialog if a device name is known.
        // reciverDevDataAvail dismisses it when the first device packet arrives.
        final Handler handlerRunning = new Handler();
        handlerRunning.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (name != null && !name.equals("")) {
                    CustomProgress.showDialog(getActivity(), getActivity().getResources().getString(R.string.try_to_connect_device), true);
                }
            }
        }, 1000);
    }

    /**
     * Collects every action the receiver handles, plus the scan results. If building the filter
     * throws, null is returned instead.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = null;
        try {
            intentFilter = new IntentFilter();
            intentFilter.addAction(LoginActivity.ACTION_LOGIN_SUCCESS);
            intentFilter.addAction(ModifyDrinkValueActivity.ACTION_MODIFY_DRINK_VALUE_OK);
            intentFilter.addAction(SettingFragment.ACTION_INIT_DATA_OK);
            intentFilter.addAction(DrinkSetActivity.ACTION_DRINK_PLAN_UPDATE);
            intentFilter.addAction(ScanBluetoothActivity.ACTION_SCAN_NG);
            intentFilter.addAction(ScanBluetoothActivity.ACTION_SCAN_OK);
            intentFilter.addAction(DRINK_DATA_UPDATE);
            intentFilter.addAction("com.galvifen.cupad.activity.BannerActivity");
            intentFilter.addAction("com.galvifen.cupad.activity.BannerActivity.dis");
            intentFilter.addAction(ACTION_FINISH_CONN);
        } catch (Exception ex) {
            ex.printStackTrace();
            intentFilter = null;
        }
        return intentFilter;
    }

    @Override
    public void initData() {


        // lists is cleared on every call. Only the first call (k starts at 1) refills it with
        // count zeros and draws an empty chart at once; k then stays 2.
        total_value=0;
        lists.clear();
        if(k==1){
            for (int i=0;i<count;i++){
                lists.add(0);
            }
            updateProgress(0, 0);
            k=2;
        }


        // Offline path. It reads today's hourly totals from SQLite using cal, which is fixed when
        // initView runs, and rebuilds lists and total_value from the returned array.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            SQLWork sql = SQLWork.getInstance(getActivity());
            SQLiteDatabase database = sql.getConnection();
            lists.clear();
            total_value=0;
            int[] dbData = sql.queryOneDayDrinkRecord(cal.getTimeInMillis(), database);
            for (int i = 0; i < dbData.length; i++) {
                lists.add(dbData[i]);
                total_value += dbData[i];
            }
            if (database != null) {
                database.close();
            }
            // Stores one millisecond after today's midnight as the last drink time. updateProgress
            // then sees smoketime as no earlier than today and keeps the loaded values.
            if(total_value>0) {
                writeSharedPreferences(Util.todayPreMill() + 1);
            }

                // arg1 and arg2 of zero ask updateProgress to redraw without adding any volume.
                Message msg = handler.obtainMessage();
                msg.arg1=0;
                msg.arg2=0;
                handler.sendMessage(msg);

        } else {
            // Online path. The server returns the records for monthString, and the result is
            // parsed in onSuccess.
            ServerWork.getInstance(getActivity()).queryDrinkingRecords(1, monthString, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject obj = JSONObject.parseObject(s);
                    if (obj != null) {
                        // Only retCode "0" together with a present result string is treated as
                        // data; anything else falls through to the zero-filled branch.
                        if ("0".equals(obj.getString("retCode")) && null != obj.getString("result")) {//说明当天存在喝水记录
                            try {
                                DrinkWaterBean drinkWaterBean = JSONObject.parseObject(obj.getString("result"), DrinkWaterBean.class);
                                if (drinkWaterBean == null) {
                                    Toast.makeText(getActivity(), getActivity().getApplicationContext().getResources().getString(R.string.request_success_complete), Toast.LENGTH_SHORT).show();
                                } else {
                                    tempList.clear();
                                    lists.clear();
                                    recordsEntities.clear();
                                    total_value = 0;
                                    tempList.addAll(drinkWaterBean.getRecordsList());
                                    // With fewer records than slots, builds one entry per hour.
                                    // For slot i it looks for a record whose hour token equals i,
                                    // and otherwise adds a zero placeholder. Example: records at
                                    // hours 8 and 13 give 24 entries, with values only at indexes
                                    // 8 and 13.
                                    if (tempList.size()<count){
                                        for (int i=0;i<count;i++){
                                            boolean contain=false;
                                            for (int j=0;j<tempList.size();j++){
                                                // The hour is the text after the first space in the
                                                // record time, so "... 09" gives 9. A time without a
                                                // space throws here and lands in the catch below.
                                                int temp = Integer.parseInt(tempList.get(j).getTime().split(" ")[1]);
                                                if(i == temp){
                                                    contain=true;
                                                    recordsEntities.add(tempList.get(j));
                                                    break;
                                                }
                                            }
                                            if (!contain){
                                                // The placeholder's hour label comes from
                                                // df.format(i + 1), so slot 6 is labelled "07". Its
                                                // value is "0".
                                                recordsEntities.add(drinkWaterBean.new RecordsEntity(monthString + "-" + cal.get(Calendar.DATE) + " " + df.format((i+1)),"0"));
                                            }
                                        }
                                    }else{
                                        // With count or more records, they are used in server
                                        // order without any matching by hour.
                                        recordsEntities.addAll(tempList);
                                    }
                                    for (int i = 0; i < recordsEntities.size(); i++) {
                                        // Each value string is parsed as an integer; a non-numeric
                                        // value throws into the catch below.
                                        int value = Integer.valueOf(recordsEntities.get(i).getValue());
                                        lists.add(value);
                                        total_value += value;
                                    }
                                    Message msg = handler.obtainMessage();
                                    msg.arg1=0;
                                    msg.arg2=0;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                // On any parse failure, appends count zeros to lists and still
                                // redraws.
                                for (int i=0;i<count;i++){
                                    lists.add(0);
                                }
                                Message msg = handler.obtainMessage();
                                msg.arg1=0;
                                msg.arg2=0;
                                handler.sendMessage(msg);
                                e.printStackTrace();
                            }
                        } else {
                            // No records or a refused request: count zeros, as when it fails.
                            for (int i=0;i<count;i++){
                                lists.add(0);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network failure: count zeros are appended and the chart is redrawn with a
                    // zero total.
                    throwable.printStackTrace();
                    for (int i=0;i<count;i++){
                        lists.add(0);
                    }
                    total_value=0;
                    Message msg = handler.obtainMessage();
                    msg.arg1=0;
                    msg.arg2=0;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Adds todayValue to hour slot dateTime when it is positive, then rebuilds all three chart
     * views from lists and total_value. Zero or negative values only redraw. The plan comes from
     * preferences and defaults to 1600 ml.
     */
    private void updateProgress(int todayValue, int dateTime) {
        planDrinkValue = getActivity().getSharedPreferences("elesmoketime", Context.MODE_PRIVATE).getInt("planSmokeKou", 1600);


        arc.removeAllViews();
        linear.removeAllViews();
        linearl.removeAllViews();
//     刷新到第二天本地SharedPreferences置零
        long smoketime = sp.getLong("smoketime", 0);
        if (smoketime != 0) {
            if (smoketime < Util.todayPreMill()) {
                lists.clear();
                for (int i = 0; i < count; i++) {
                    lists.add(0);
                }
                total_value=0;
            }
        }
//      存着24个小时所对应的24个数据
        integers.clear();
        if(todayValue > 0){
            // dateTime must be a valid index into lists, or set throws.
            lists.set(dateTime,lists.get(dateTime)+todayValue);
            total_value+=todayValue;
        }
        // A sorted copy is used so that the order of lists, which the diagrams draw hour by hour,
        // is left unchanged.
        integers.addAll(lists);
        Collections.sort(integers);
        // Rounds the largest value up to the next multiple of 600 using integer division. A
        // maximum of 750 gives (1 + 1) × 600 = 1200, a maximum of 600 also gives 1200, and 0 gives
        // 600.
        drinkValueMax = (integers.get(integers.size() - 1) / 600 + 1) * 600;

        linear.addView(new HomeDiagram(getActivity(), lists, drinkValueMax));
        linearl.addView(new HomeDiagramLeft(getActivity(), lists, drinkValueMax));
        arc.addView(new HomeArc(getActivity(), total_value, planDrinkValue));
        // The label shows the planned volume; the amount drunk is shown by the arc.
        todayAlreadyDrink.setText(getActivity().getApplicationContext().getString(R.string.today_plan_drink_volume) + planDrinkValue + " ml");
    }

    /**
     * Acts only while disconnected. With a known device it shows the connecting dialog; without
     * one it asks whether to go back, and OK calls onBackPressed.
     */
    private View.OnClickListener bluetoothStatOnClick = new View.OnClickListener() {
        public void onClick(View arg0) {
            try {
                if (!TodayFragment.isConn) {
                    todayConnStatus.setImageResource(R.mipmap.main_bt_disconnected);
                    if (name != null && !name.equals("")) {
                        CustomProgress.showDialog(getActivity(), getActivity().getResources().getString(R.string.try_to_connect_device), true);
                    } else {
                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            String msg = getString(R.string.scan_mode_back);
                            builder.setTitle(msg);
                            builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                }
                            });

                            builder.setNegativeButton(m_str_CANCEL,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    });
                            builder.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private View.OnClickListener todayTitleReturnOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };


    /**
     * Every redraw request goes through this handler. arg1 is the volume to add and arg2 is the
     * hour slot. The no-argument constructor binds it to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress(msg.arg1,msg.arg2);

        }
    };
    /**
     * First-load flag used in initData: 1 before the initial zero chart is drawn, 2 after.
     */
    private int k=1;

    private class MGattUpdateReceiver extends BroadcastReceiver {

        /**
         * Kept from the latest onReceive so that toasts in showToaset can use it.
         */
        private Context context;
        private SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        @Override
        public void onReceive(Context context, Intent intent) {
            this.context = context;
            try {
                String action = intent.getAction();
                // Data reset: the local drink table is cleared at once. After one second the lists
                // are zeroed, the chart is redrawn and a blank event is posted.
                if(action.equals(SettingFragment.ACTION_INIT_DATA_OK)){
                    SQLWork sqlWork = SQLWork.getInstance(getActivity());
                    SQLiteDatabase db = sqlWork.getConnection();
                    sqlWork.clearDBDrinkData(db);
                    if (db != null) {
                        db.close();
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lists.clear();
                            total_value=0;
                            for (int i=0;i<count;i++){
                                lists.add(0);
                            }
                            updateProgress(0, 0);
                            // Posts a one-space String. Any EventBus subscriber with
                            // onEventMainThread(String), as this class declares, receives it.
                            EventBus.getDefault().post(" ");
                        }
                    }, 1000);

                }else if (action.equals(ModifyDrinkValueActivity.ACTION_MODIFY_DRINK_VALUE_OK)) {

                    // value is a signed change for the current hour. It is rejected if it would
                    // take that hour's total below zero: current 200 with value -300 gives -100,
                    // so the toast is shown and nothing is stored.
                    int value = intent.getIntExtra("value", 0);
                    int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int current = lists.get(h);


                    if (current + value < 0) {
                        Toast.makeText(context, R.string.cut_too_much, Toast.LENGTH_SHORT).show();
                    } else {
                        long datemill = System.currentTimeMillis();
//                        更新本地喝水时间
                        writeSharedPreferences(datemill);

                        //如果没有网络把数据保存到本地数据库
                        SQLWork sqlWork = SQLWork.getInstance(getActivity());
                        SQLiteDatabase db = sqlWork.getConnection();
                        // Offline, the edit is stored with record type 2 and the chart is reloaded
                        // from SQLite. Online, it is sent as type "2"; on success the chart
                        // reloads through initData, and on failure it is stored locally.
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {//将手动修改的记录保存到本地sqlite中
                            sqlWork.insertOneDrinkRecord(System.currentTimeMillis(), 2, value, db);
                            initData();
                            EventBus.getDefault().post(" ");
                        } else {
                            ServerWork.getInstance(getActivity()).insertOneDrinkRecord("2", value + "", new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    JSONObject obj = JSONObject.parseObject(s);
                                    if (obj != null) {
                                        if (obj.getString("retCode").equals("0")) {
                                            Toast.makeText(getActivity(), R.string.modify_value_success, Toast.LENGTH_SHORT).show();
                                            initData();
                                            EventBus.getDefault().post(" ");
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    // db is closed once the request is queued, so a new connection is used.
                                    SQLiteDatabase errorDb = sqlWork.getConnection();
                                    sqlWork.insertOneDrinkRecord(System.currentTimeMillis(), 2, value, errorDb);
                                    errorDb.close();
                                    EventBus.getDefault().post(" ");
                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                        if (db != null) {
                            db.close();
                        }
                    }
                }else if ("com.galvifen.cupad.activity.BannerActivity".equals(action)) {
                    // This action carries device packets, so receiving one also marks the cup as
                    // connected.
                    isConn = true;
                    todayConnStatus.setImageResource(R.mipmap.main_bt_connected);

                    reciverDevDataAvail(intent);

                }  else if (action.equals(DrinkSetActivity.ACTION_DRINK_PLAN_UPDATE)) {
                    EventBus.getDefault().post(" ");
                    // The plan value is read inside updateProgress, so a plain redraw picks up the
                    // new plan.
                    updateProgress(0,0);

                } else if ("com.galvifen.cupad.activity.BannerActivity.dis".equals(action)) {
                    isConn = false;
                    todayConnStatus.setImageResource(R.mipmap.main_bt_disconnected);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Dismisses the connecting dialog, then reads the packet by length. One byte is a battery
         * reading handled by FFF4Data. Nine bytes are a drink record; any other length is ignored.
         */
        private void reciverDevDataAvail(Intent intent) {

            if (!getActivity().isFinishing() && CustomProgress.dialog != null) {
                CustomProgress.dismissDialog();
                CustomProgress.dialog = null;
            }

            vv = intent
                    .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
            if (vv.length == 1) {
                FFF4Data();
            } else if (vv.length == 9) {
                // Records whose first or second byte is zero are dropped.
                if (vv[0] != 0 && vv[1] !=0) {

                    int lowbyteval;
                    lowbyteval=vv[7];
                    // Bytes are signed, so the low byte is lifted into 0..255 before it is
                    // combined with the high byte. Example: vv[6] = 1 and vv[7] = -12 give 244,
                    // and 256 + 244 = 500 ml.
                    if(lowbyteval<0)   lowbyteval=vv[7]+256;
                    int ithisdrink = (vv[6] << 8)+lowbyteval;

                    byte year = (byte) (Calendar.getInstance().get(Calendar.YEAR) - 2000);
                    int i_rec_year = vv[0];
                    // A record year later than the current year is pulled back to the current
                    // year.
                    if (i_rec_year > year)
                        i_rec_year = year;
                    // The first six bytes become a timestamp: the year offset is raised by 2000
                    // and the second byte is lowered by one before the call.
                    long rec_smoke_time = Util.get_Millis_from_input_time_data(i_rec_year + 2000, vv[1] - 1, vv[2], vv[3], vv[4], vv[5]);
                    long today_begin=Util.todayPreMill();


                    // Flag 0 is a timestamped record. One from before today's midnight is only
                    // saved. One from today is added to hour slot vv[3], marks the last drink
                    // time, is saved, and is drawn after a two-second delay.
                    if(vv[8]==0) {
                        if(rec_smoke_time>=0) {
                            // today_begin is today's midnight. A record timed before it is only
                            // persisted and never added to today's chart.
                            if (rec_smoke_time - today_begin < 0) {
                                if (!NetworkUtil.isNetworkConnected(context)) {
                                    saveToDb(rec_smoke_time, ithisdrink);
                                } else {
                                    savetToServer(rec_smoke_time, ithisdrink);
                                }
                            } else {//更新对应小时的数据
                                // vv[3] is used directly as the hour slot, so it must be within
                                // the bounds of lists.
                                int index=vv[3];
                                lists.set(index,lists.get(index)+ithisdrink);
                                total_value+= ithisdrink;
                                writeSharedPreferences(rec_smoke_time);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // Zero arguments, because the volume has already been
                                        // added to lists and total_value above.
                                        Message msg = handler.obtainMessage();
                                        msg.arg1=0;
                                        msg.arg2=0;
                                        handler.sendMessage(msg);
                                        EventBus.getDefault().post(" ");
                                    }
                                }, 2000);


                                if (!NetworkUtil.isNetworkConnected(context)) {
                                    saveToDb(rec_smoke_time, ithisdrink);
                                } else {
                                    savetToServer(rec_smoke_time, ithisdrink);
                                }

                            }
                        }
                    }else if(vv[8]==1){
                        // Flag 1 goes through the handler, so updateProgress adds ithisdrink to
                        // slot vv[3]. It is then saved, and the current time is recorded as the
                        // last drink.
                        Message msg = handler.obtainMessage();
                        msg.arg1=ithisdrink;
                        msg.arg2=vv[3];
                        handler.sendMessage(msg);
                        EventBus.getDefault().post(" ");

                        if (!NetworkUtil.isNetworkConnected(context)) {
                            saveToDb(rec_smoke_time, ithisdrink);
                        } else {
                            savetToServer(rec_smoke_time, ithisdrink);
                            showToaset(context.getString(R.string.drink_data_send_success));
                        }

                        long datemill = System.currentTimeMillis();
//                        更新本地喝水时间
                        writeSharedPreferences(datemill);

                        // 每次喝水之后应该更新定时器
                        if(name.length()>10 &&  name.split("#")[1].equals("WP2810")) {
                            int iinterval = sp.getInt("smokejiangetime", 30);
                            PollingUtils.stopPollingService(getActivity(), InformService.class, InformService.ACTION);
                            PollingUtils.startPollingService(getActivity(), iinterval, InformService.class, InformService.ACTION);
                        }
                    }
                }
            }
        }

        /**
         * Uploads a device record as type "1" with its own timestamp. A transport failure, or a
         * reply whose retCode is not "0", falls back to saveToDb.
         */
        private void savetToServer(long rec_smoke_time, int ithisdrink) {
            ServerWork.getInstance(getActivity()).insertOneDrinkRecord("1", ithisdrink + "", rec_smoke_time, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject obj = JSONObject.parseObject(s);
                    // A refused upload is kept locally like a failed one.
                    if (obj == null || !"0".equals(obj.getString("retCode"))) {
                        saveToDb(rec_smoke_time, ithisdrink);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    saveToDb(rec_smoke_time, ithisdrink);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        /**
         * Stores the record with type 1, the same code the upload uses; manual edits use 2. Opens
         * its own connection and closes it after the insert.
         */
        private void saveToDb(long rec_smoke_time,int ithisdrink) {
            SQLWork sql = SQLWork.getInstance(getActivity());
            SQLiteDatabase database = sql.getConnection();
            sql.insertOneDrinkRecord(rec_smoke_time, 1, ithisdrink, database);
            if (database != null) {
                database.close();
            }
        }

        private void showToaset(String str) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onDestroy unbinds only when this is true and the service reference is still set.
     */
    private boolean bServiceBind;

    /**
     * When bound, it starts a connection to address. It stores the device address and name both
     * through SharedPreferencesUtil and under connectedMac and connectedNam in the fragment's
     * preferences. If initialize fails, the activity is finished, but the steps after it still
     * run.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            try {
                mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
                if (!mBluetoothLeService.initialize()) {
                    getActivity().finish();
                }


                mBluetoothLeService.connect(address);
                System.out.println("address:" + address + ",-----name:"
                        + name);
                // 存储已选设备信息
                SharedPreferencesUtil.saveData(getActivity(), "deviceMac", address);
                SharedPreferencesUtil.saveData(getActivity(), "deviceName", name);
                sp.edit().putString("connectedMac", address).commit();
                sp.edit().putString("connectedNam", name).commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }

    };
    /**
     * Last payload received from the device, shared between reciverDevDataAvail and FFF4Data.
     */
    private byte[] vv;
    private byte eValue = -1;
    private ArrayList<Integer> integers = new ArrayList<>();
    boolean if_current_device_is_old_version = true;
    /**
     * Turns vv[0] into a battery percentage; the two listed byte values are skipped. The
     * old-version formula maps 24 to (2.4 − 1.8) / 1.2 × 100 = 50 and 33 to 125, which is then
     * clamped to 100. Every result is kept within 0..100.
     */
    private void FFF4Data() {
        try {
            eValue = vv[0];
            if (eValue != 0x78 && eValue != (byte) 0x96) {
                int baterelValue;
                if (if_current_device_is_old_version) {
                    baterelValue = (int) (((eValue / 10.0 - 1.8) / 1.2) * 100);
                } else {
                    baterelValue = eValue;
                }
                if (baterelValue < 0) {
                    baterelValue = 0;
                }
                if (baterelValue > 100) {
                    baterelValue = 100;
                }
                todayBatteryValue.setProgress(baterelValue);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * commit writes synchronously, so the new time is stored before the next updateProgress reads
     * smoketime.
     */
    private void writeSharedPreferences(long smoketime) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("smoketime", smoketime);
        edit.commit();
    }

    private PowerManager.WakeLock m_wakeLockObj = null;

    /**
     * Creates one wake lock and reuses it later. Each acquire turns the screen on and is released
     * automatically after milltime milliseconds.
     */
    public void AcquireWakeLock(long milltime) {
        try {
            if (m_wakeLockObj == null) {
                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                m_wakeLockObj = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "lock");
            }
            m_wakeLockObj.acquire(milltime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the same fixed toast for every event; the event string itself is not used.
     */
    public void onEventMainThread(String event) {
        String msg = "发送了消息：";
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

    }


    @Override
    public void onResume() {
        super.onResume();
       // Page timing for analytics; onPause ends the same page name so that every start has a
       // matching end.
       MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    /**
     * 解绑服务并注销广播
     *
     */
    @Override
    public void onDestroy() {
        // Unbinds the service and unregisters the receiver registered in initView. Any exception
        // is printed and swallowed so that teardown goes on.
        super.onDestroy();
        try {
            if (bServiceBind && mBluetoothLeService != null) {
                getActivity().unbindService(mServiceConnection);
            }
            mBluetoothLeService = null;

            if (mGattUpdateReceiver != null)
                getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
