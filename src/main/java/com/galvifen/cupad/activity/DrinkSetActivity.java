/*
 * Edits the drink plan (weight, birth year, height, daily volume, reminder interval, buzzer) and
 * pushes it to the connected device. onCreate fills the fields from SQLWork.queryDrinkPlan. When a
 * network is up, it then replaces them with the server copy and writes that copy to SQLite and to
 * the "elesmoketime" preferences. Changing the weight recomputes the daily volume through the
 * TextWatcher. A save needs a connected device, filled-in fields and a confirmation. It then
 * writes SQLite, the preferences and, for a logged-in user, the server, and broadcasts an 11-byte
 * packet with ACTION_DRINK_PLAN_UPDATE before closing.
 */
package com.galvifen.cupad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.db.SQLWork;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.entity.DrinkPlanBean;
import com.galvifen.cupad.fragment.TodayFragment;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.Util;

import org.xutils.common.Callback;

import java.util.Calendar;

public class DrinkSetActivity extends BaseActivity {
    /**
     * Action of the plan-update broadcast sent on save. Its value is this class's fully qualified
     * name, and receivers must register for exactly this string.
     */
    public static final String ACTION_DRINK_PLAN_UPDATE = "com.galvifen.cupad.activity.DrinkSetActivity";

    // 定义输入框
    private EditText et_weight, et_born_year, et_height, et_plan_remind_interval, et_plan_set_every_day_total, et_plan_remind_frequency;

    /**
     * Row holding the reminder-interval field. onCreate shows it only when the stored device name
     * marks the device as WP2810.
     */
    private LinearLayout re_plan_remind_interval;
    private ImageView back, iv_open_buzzer;
    // 定义保存点击事件
    private TextView save, saveAndDownload;

    private DrinkPlanBean nb;
    /**
     * Trimmed field texts captured by saveDataOnClick before the confirmation dialog opens. The OK
     * handler parses these captured strings rather than the live fields.
     */
    private String strWeight, strBornYear, strHeight, strplan_remind_interval, strplan_set_every_day_total, strplan_remind_frequency;
    private PopupWindow popupWin;
    private RadioGroup rg;
    /**
     * Shared "elesmoketime" preferences. The connected device name is read from "connectedNam",
     * and the plan values are written under the keys used in the server callback and in the save
     * handler.
     */
    private SharedPreferences spSet;
    private View popupView;

    /**
     * Database helper from SQLWork.getInstance and its connection. The save path closes the
     * connection after inserting and reopens it if it finds it closed; onDestroy closes it as
     * well.
     */
    SQLWork m_sql;
    SQLiteDatabase m_db_database;
    /**
     * Buzzer state mirrored by the toggle icon. It is set from the stored or server plan, flipped
     * by openBuzzerOnClick, and saved as 1 or 0.
     */
    private boolean mb_open_buzzer = false;
    String m_str_OK;
    String m_str_CANCEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_activity_drink_set);
        // 设置头部
        setHeadView(R.drawable.common_return_button, "", getResources()
                        .getString(R.string.id_info_plan_tv), 0, "", null,
                null);
        spSet = getSharedPreferences("elesmoketime", MODE_PRIVATE);
        m_str_OK = getString(R.string.string_ok);
        m_str_CANCEL = getString(R.string.string_cancel);
        // 定义右上角Save按钮点击事件
        save = (TextView) findViewById(R.id.titleBarSmokeSetRightImg);
        // The first right-hand title-bar text saves the plan; the second one only closes the
        // screen.
        save.setOnClickListener(saveDataOnClick);
        saveAndDownload = (TextView) findViewById(R.id.titleBarSmokeSetRightImg2);
        saveAndDownload.setOnClickListener(saveDataAndDownloadOnClick);

        // 绑定体重编辑框
        et_weight = (EditText) findViewById(R.id.smokeset_weight);
        // 绑定出生年份编辑框
        et_born_year = (EditText) findViewById(R.id.smokeset_born_year);
        // 绑定身高编辑框
        et_height = (EditText) findViewById(R.id.smokeset_height);

        re_plan_remind_interval = (LinearLayout) findViewById(R.id.re_plan_remind_interval);
        et_plan_remind_interval = (EditText) findViewById(R.id.et_plan_remind_interval);
        et_plan_set_every_day_total = (EditText) findViewById(R.id.et_plan_set_every_day_total);
        et_plan_remind_frequency = (EditText) findViewById(R.id.et_plan_remind_frequency);

        iv_open_buzzer = (ImageView) findViewById(R.id.iv_open_buzzer);

        String devName = spSet.getString("connectedNam", "");
        // The interval row is shown only when the name is longer than 10 characters, contains '#',
        // and has WP2810 between the first and second '#'. For example, "ABCDEFGHI#WP2810" (16
        // characters) splits into [ABCDEFGHI, WP2810] and shows the row.
        if (devName.equals("") || devName.length() <= 10 || !devName.contains("#") || !devName.split("#")[1].equals("WP2810")) {
            re_plan_remind_interval.setVisibility(View.GONE);
        } else {
            re_plan_remind_interval.setVisibility(View.VISIBLE);
        }
        iv_open_buzzer.setOnClickListener(openBuzzerOnClick);

        m_sql = SQLWork.getInstance(this);
        m_db_database = m_sql.getConnection();
        // The weight watcher is attached only after these fields are filled, so this initial fill
        // does not overwrite the volume and the interval.
        nb = m_sql.queryDrinkPlan(m_db_database);
        et_weight.setText(nb.getWeight() + "");
        et_born_year.setText(nb.getBorn_year() + "");
        et_height.setText(nb.getHeight() + "");
        et_plan_set_every_day_total.setText(nb.getDrink_volume() + "");
        et_plan_remind_interval.setText(nb.getDrink_interval() + "");
        et_plan_remind_frequency.setText(nb.getRemind_frequency());

        String str_if_open_buzzer = nb.getIf_open_buzzer();
        int i_if_open_buzzer = 0;
        // The buzzer flag is stored as text. A value that does not parse as an int leaves it at 0,
        // which shows the buzzer as off; any non-zero number shows it as on.
        try {
            i_if_open_buzzer = Integer.parseInt(str_if_open_buzzer);
        } catch (Exception es) {
            es.printStackTrace();
        }
        if (i_if_open_buzzer == 0) {
            mb_open_buzzer = false;
            iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_close));
        } else {
            mb_open_buzzer = true;
            iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_open));
        }
        et_weight.addTextChangedListener(watcher);
        // The server fetch runs only when a network is available. Its callback overwrites the
        // fields and adds a local plan row once a reply arrives.
        if(NetworkUtil.isNetworkConnected(this)){
            ServerWork.getInstance(this).getPlanSetting(new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    JSONObject obj = JSONObject.parseObject(s);
                    // Only a reply with retCode "0" and a non-null result is used. Anything else
                    // leaves the locally loaded values on screen.
                    if (obj == null || !obj.getString("retCode").equals("0") || obj.getString("result") == null) {
                        return;
                    }
                    JSONObject object = obj.getJSONObject("result");
                    if (object == null) {
                        return;
                    }

                    // 从服务器拉取饮水计划并保存至数据库
                    String strDate = System.currentTimeMillis()+"";
                    // fastjson's getIntValue yields 0 for an absent key, so a missing server field
                    // is stored and shown as 0.
                    try {
                        int weight    = object.getIntValue("weight");
                        int born_year = object.getIntValue("age");
                        int height    = object.getIntValue("height");
                        int drink_volume = object.getIntValue("everyDayDrink");
                        int drink_interval = object.getIntValue("interval");
                        // Reminder frequency is not taken from the server: SQLite receives 0 while
                        // the field is set to 1.
                        int remind_frequency = 0;
                        int if_open_buzzer = object.getIntValue("openBuzzer");
                        // The server copy becomes a new local plan row, stamped with the current
                        // time in milliseconds.
                        m_sql.insertDrinkWaterPlan(strDate, weight, born_year, height, drink_volume, drink_interval, 0, if_open_buzzer, remind_frequency, m_db_database);
                        int mb_open_buzzers = object.getIntValue("openBuzzer");
                        // 保存到SharedPreferences
                        SharedPreferences.Editor edit = spSet.edit();
                        String devName = spSet.getString("connectedNam", "");
                        // This is the same WP2810 test as the visibility check. Other devices get
                        // a fixed interval of 30 in the preferences, while SQLite and the field
                        // still receive the server interval.
                        if (devName.equals("") || devName.length() <= 10 || !devName.contains("#") || !devName.split("#")[1].equals("WP2810"))
                            edit.putInt("smokejiangetime", 30);
                        else
                            edit.putInt("smokejiangetime", object.getIntValue("interval"));
                        edit.putInt("planSmokeKou", object.getIntValue("everyDayDrink"));
                        // Any non-zero openBuzzer value is stored as true.
                        edit.putBoolean("if_open_buzzer", mb_open_buzzers != 0);
                        edit.commit();
                        // This setText fires the watcher attached earlier, which writes 30 ×
                        // weight, 30 and 1 into the other fields. The lines that follow run
                        // afterwards and restore the server values, so their order matters.
                        et_weight.setText(weight + "");
                        et_born_year.setText(born_year + "");
                        et_height.setText(height + "");
                        et_plan_set_every_day_total.setText(drink_volume + "");
                        et_plan_remind_interval.setText(drink_interval + "");
                        et_plan_remind_frequency.setText("1");
                        if (if_open_buzzer == 0) {
                            mb_open_buzzer = false;
                            iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_close));
                        } else {
                            mb_open_buzzer = true;
                            iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_open));
                        }
                        et_weight.addTextChangedListener(watcher);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.print("SQLWork----------exception" + e.toString());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    // A failed request only shows a toast; the locally loaded values stay in the
                    // fields.
                    showToast(getResources().getString(R.string.request_success_complete));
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


    // 体重修改时按体重自动计算每日饮水量，并重置提醒间隔与提醒次数
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                strWeight = et_weight.getText().toString().trim();
                int weightSql = Integer.parseInt(strWeight);
                // The daily volume is 30 per unit of weight, so a weight of 65 gives 1950. The
                // interval is reset to 30 and the frequency to 1.
                int drink_volume = 30 * weightSql;
                et_plan_set_every_day_total.setText("" + drink_volume);
                et_plan_remind_interval.setText("30");
                et_plan_remind_frequency.setText("1");
            } catch (Exception ex) {
                System.out.println("onTextChanged:" + ex.toString());
            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Flips the buzzer flag and swaps the icon. Nothing is stored until a confirmed save.
     */
    private View.OnClickListener openBuzzerOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (!mb_open_buzzer) {
                    mb_open_buzzer = true;
                    iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_open));
                } else {
                    mb_open_buzzer = false;
                    iv_open_buzzer.setImageDrawable(getResources().getDrawable(R.mipmap.new_opt_list_close));
                }
            } catch (Exception ex) {
                System.out.println("openBuzzerOnClick:" + ex.toString());
            }
        }
    };


    // 个人信息 右上角保存数据(保存数据)
    private View.OnClickListener saveDataOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                // Saving requires MainActivity.isConn to be true. Otherwise only a toast is shown
                // and nothing is stored.
                if (!com.galvifen.cupad.ui.MainActivity.isConn) {
                    String str = getString(R.string.main_info_has_not_connect);
                    Toast.makeText(DrinkSetActivity.this, str, Toast.LENGTH_SHORT).show();
                } else {


                    // 保存时获取个人信息
                    strWeight = et_weight.getText().toString().trim();
                    strBornYear = et_born_year.getText().toString().trim();
                    strHeight = et_height.getText().toString().trim();
                    strplan_set_every_day_total = et_plan_set_every_day_total.getText().toString().trim();
                    strplan_remind_interval = et_plan_remind_interval.getText().toString().trim();
                    strplan_remind_frequency = et_plan_remind_frequency.getText().toString().trim();
                    // Frequency is left out of the emptiness check because the OK handler always
                    // sends a frequency of 1.
                    if (strWeight.equals("") || strBornYear.equals("") || strHeight.equals("") || strplan_set_every_day_total.equals("") || strplan_remind_interval.equals("")) {
                        String str = getString(R.string.plan_set_info_data_cannot_be_null);
                        Toast.makeText(DrinkSetActivity.this, str, Toast.LENGTH_SHORT).show();
                    } else if (Integer.parseInt(strplan_remind_interval) > 1440) {
                        String str = getString(R.string.plan_set_remind_interval_too_large);
                        Toast.makeText(DrinkSetActivity.this, str, Toast.LENGTH_SHORT).show();
                    } else {

                        // Nothing is written until the user confirms; Cancel only dismisses the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DrinkSetActivity.this);
                        String str = getString(R.string.plan_set_info_be_sure_save);
                        builder.setTitle(str);
                        builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strDate = System.currentTimeMillis() + "";
                                // These values are parsed from the strings captured before the
                                // dialog opened.
                                int weightSql = Integer.parseInt(strWeight);
                                int born_yearSql = Integer.parseInt(strBornYear);
                                int heightSql = Integer.parseInt(strHeight);
                                int drink_vulumeSql = Integer.parseInt(strplan_set_every_day_total);
                                int drink_intervalSql = Integer.parseInt(strplan_remind_interval);
                                int remind_frequency = 1;
                                // Layout of the 11-byte packet: bytes 0–5 are the year minus 2000,
                                // month, day, hour, minute and second. Byte 6 is the frequency,
                                // bytes 7–8 the daily volume and bytes 9–10 the interval, each
                                // value split in two by Util.shortToByteArray.
                                byte[] value = new byte[11];
                                Calendar c = Calendar.getInstance();
                                byte year = (byte) (c.get(Calendar.YEAR) - 2000);
                                // Calendar.MONTH counts from 0, so 1 is added to get 1–12.
                                byte month = (byte) (c.get(Calendar.MONTH) + 1);
                                byte day = (byte) c.get(Calendar.DAY_OF_MONTH);
                                byte hour = (byte) c.get(Calendar.HOUR_OF_DAY);
                                byte min = (byte) c.get(Calendar.MINUTE);
                                byte sec = (byte) c.get(Calendar.SECOND);


                                // The cast to short keeps only the low 16 bits, so a value above
                                // 32767 changes: 70000, for example, becomes 4464.
                                byte[] drink_vulumeSql_ar = Util.shortToByteArray((short) drink_vulumeSql);
                                byte[] drink_intervalSql_ar = Util.shortToByteArray((short) drink_intervalSql);

                                int i_open_buzzer = 0;
                                if (mb_open_buzzer)
                                    i_open_buzzer = 1;
                                value[0] = year;
                                value[1] = month;
                                value[2] = day;
                                value[3] = hour;
                                value[4] = min;
                                value[5] = sec;
                                value[6] = (byte) remind_frequency;
                                value[7] = drink_vulumeSql_ar[0];
                                value[8] = drink_vulumeSql_ar[1];
                                value[9] = drink_intervalSql_ar[0];
                                value[10] = drink_intervalSql_ar[1];

                                // Reopens the connection if it is already closed, so the insert
                                // always has an open database.
                                if (!m_db_database.isOpen())
                                    m_db_database = m_sql.getConnection();
                                m_sql.insertDrinkWaterPlan(strDate, weightSql, born_yearSql, heightSql, drink_vulumeSql, drink_intervalSql, 0, i_open_buzzer, remind_frequency, m_db_database);
                                // Closed straight after the insert; onDestroy closes it again.
                                m_db_database.close();

                                String timeString = System.currentTimeMillis() + "";

                                // Server sync happens only for a logged-in user, and the birth
                                // year is parsed again from the captured string.
                                if (com.galvifen.cupad.ui.MainActivity.isLogin) {
                                    // Server errors are only logged, and the local save stands.
                                    ServerWork.getInstance(DrinkSetActivity.this).setPlanSetting(weightSql, Integer.parseInt(strBornYear), heightSql,
                                            drink_vulumeSql, drink_intervalSql, i_open_buzzer, new Callback.CommonCallback<String>() {
                                                @Override
                                                public void onSuccess(String result) {
                                                }

                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    ex.printStackTrace();
                                                }

                                                @Override
                                                public void onCancelled(Callback.CancelledException cex) {

                                                }

                                                @Override
                                                public void onFinished() {

                                                }
                                            });
                                }
                                // The preferences receive the volume, interval and buzzer flag,
                                // along with firstPlanSmoke set to 10 and smoketimezero taken from
                                // Util.todayMill().
                                SharedPreferences.Editor edit = spSet.edit();
                                edit.putInt("firstPlanSmoke", 10);
                                edit.putInt("planSmokeKou", drink_vulumeSql);
                                edit.putInt("smokejiangetime", drink_intervalSql);
                                edit.putBoolean("if_open_buzzer", mb_open_buzzer);
                                edit.putLong("smoketimezero", Util.todayMill());
                                edit.commit();
                                Intent intent = new Intent(ACTION_DRINK_PLAN_UPDATE);
                                intent.putExtra("FFF1Data", value);
                                // The clamp applies only to the broadcast: an interval of 0 or
                                // less is sent as 1, while SQLite, the server and the preferences
                                // keep the value as entered.
                                if (drink_intervalSql < 1)
                                    drink_intervalSql = 1;
                                intent.putExtra("JianGeTime", drink_intervalSql);
                                intent.putExtra("setPlan", 333);
                                intent.putExtra("OpenBuzzer", i_open_buzzer);
                                // The broadcast carries the packet, the clamped interval, 333
                                // under setPlan and the buzzer flag. The screen closes right after
                                // sending it.
                                sendBroadcast(intent);

                                finish();
                            }
                        });
                        builder.setNegativeButton(m_str_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    }
                }
            } catch (Exception ex) {
                Toast.makeText(DrinkSetActivity.this, getString(R.string.plan_set_info_save_fail), Toast.LENGTH_SHORT).show();
                System.out.print(ex.toString());
            }
        }
    };


    /**
     * The second title-bar action closes the screen without saving anything.
     */
    private View.OnClickListener saveDataAndDownloadOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();
        }

    };


    @Override
    protected void onDestroy() {
        // Closes the connection obtained in onCreate. After a confirmed save, this is the second
        // close.
        m_db_database.close();
        super.onDestroy();
    }


}
