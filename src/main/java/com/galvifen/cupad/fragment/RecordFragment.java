/*
 * Shows one month of daily drinking amounts as two column charts, HomeColumnar and
 * HomeColumnarLeft, with a total and an integer average in ml. initView binds the views, picks the
 * current month and reads the plan value, and it must run before initData, which uses those
 * fields. initData counts the month's days and draws an all-zero chart on its first call. It then
 * either asks ServerWork for the month's records and redraws in the callback, or, with no network,
 * reads per-day values from SQLWork and redraws at once. The month arrows in onClick and String
 * events from EventBus both lead into initData, whose redraw paths rewrite the shared lists,
 * tempList, recordsEntities and total_value.
 */
package com.galvifen.cupad.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.base.BaseFragment;
import com.galvifen.cupad.common.HomeColumnar;
import com.galvifen.cupad.common.HomeColumnarLeft;
import com.galvifen.cupad.db.SQLWork;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.entity.DrinkWaterBean;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xutils.common.Callback;

public class RecordFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private Calendar cal;
    /**
     * Pattern "yyyy-MM", shared by initView for the starting month and by onClick for the
     * latest-month check.
     */
    private SimpleDateFormat sdf;
    private String monthString;//月份 格式 2015-12

    private String todayStr;

    /**
     * 1 only before the first initData and 2 afterwards.
     */
    private int loadStage = 1;

    private SharedPreferences sp;

    /**
     * Set at the start of each initData. It is the length of every zero-filled list and the
     * divisor of the average on the server and error paths.
     */
    private int dayCount;//天数

    private TextView record_month, tv_smoke_total, tv_smoke_average;
    private ImageView record_del_month, record_add_month;

    /**
     * Read from the "planSmokeKou" key with 1600 as the default, and handed to each chart that is
     * built.
     */
    private float planDrinkValue;

    /**
     * One value per day, where index 0 is day 1. Each chart is constructed with this same list
     * object.
     */
    private ArrayList<Integer> lists;
    /**
     * tempList holds the server records as received; recordsEntities holds them after padding, one
     * entry per day.
     */
    private ArrayList<DrinkWaterBean.RecordsEntity> tempList, recordsEntities;
    private int total_value;
    /**
     * Chart containers. Each redraw after the first empties them before adding, so each holds one
     * chart.
     */
    private RelativeLayout pillars, pillarsl;

    private DrinkWaterBean drinkWaterBeans;

    private String time;
    private String timeZone;

    public RecordFragment() {
        // time is the moment the fragment is built, not when it is shown.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd hh:mm:ss z");
        Date date = c.getTime();
        // substring(0, 19) keeps exactly "yyyy-MM-dd hh:mm:ss", which is 19 characters, and drops
        // the zone suffix. hh is the 12-hour clock, with no AM/PM marker.
        time = sDateFormat.format(date).substring(0, 19);
        // A fixed-offset zone ID, independent of the device's own zone.
        timeZone = TimeZone.getTimeZone("GMT+8").getID();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in view because initView finds every widget through it, so initView has
        // to run after this.
        view = inflater.inflate(R.layout.fragment_record, container, false);
        return view;
    }

    @Override
    public void initView() {
        this.record_month = (TextView) view.findViewById(R.id.share_month);
        this.record_del_month = (ImageView) view.findViewById(R.id.share_left_del);
        this.record_add_month = (ImageView) view.findViewById(R.id.share_right_add);
        this.record_del_month.setOnClickListener(this);
        this.record_add_month.setOnClickListener(this);
        this.tv_smoke_total = (TextView) view.findViewById(R.id.tv_smoke_total);
        this.tv_smoke_average = (TextView) view.findViewById(R.id.tv_smoke_average);
        cal = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM");//月份格式
        SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd");
        todayStr = tf.format(new Date());//获取当前日期：yyyy-MM-dd
        // The "elesmoketime" preferences supply the plan value here and again in each initData.
        sp = getActivity().getApplicationContext().getSharedPreferences("elesmoketime", Context.MODE_PRIVATE);
        //当前时间
        monthString = sdf.format(new Date());
        lists = new ArrayList<>();
        this.tempList = new ArrayList<>();
        this.recordsEntities = new ArrayList<>();
        this.pillars = (RelativeLayout) view.findViewById(R.id.pillars);
        pillarsl = (RelativeLayout) view.findViewById(R.id.pillarsl);
        planDrinkValue = sp.getInt("planSmokeKou", 1600);
        // Paired with unregister in onDestroy; events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Integer.parseInt(monthString.split("-")[0]));
    }

    @Override
    public void initData() {

        try {
            // Recomputed on every call because onClick may have changed monthString since the last
            // one.
            dayCount = Util.getDaysByYearMonth(monthString);//获取所选月份天数

            record_month.setText(monthString);
            // Read again on each call, so a plan value changed elsewhere appears on the next
            // redraw.
            planDrinkValue = getActivity().getSharedPreferences("elesmoketime", Context.MODE_PRIVATE).getInt("planSmokeKou", 1600);


            // Cleared before either path adds to it, so totals never carry over from the previous
            // month.
            total_value = 0;
            // Runs once: it puts zero bars on screen before any data arrives. It adds views
            // without removing any, so it depends on running only once.
            if (loadStage == 1) {
                lists.clear();
                tempList.clear();
                recordsEntities.clear();
                for (int i = 0; i < dayCount; i++) {
                    lists.add(0);
                }
                tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
                // Integer division, so an empty month gives 0 / dayCount = 0.
                tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
                pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                record_add_month.setClickable(true);
                loadStage = 2;
            }

            // With a connection the server is the source; without one the local database is.
            if (NetworkUtil.isNetworkConnected(getActivity())) {//网络连接没问题
                // 获取服务器的喝水数据
                // A reply for a month that is no longer selected is dropped.
                final String requestedMonth = monthString;
                // The reply is handled later in this callback, not in initData's own flow.
                ServerWork.getInstance(getActivity()).queryDrinkingRecords(4, monthString, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!requestedMonth.equals(monthString)) return;
                        JSONObject jsonresult = JSONObject.parseObject(result);
                        // A null parse redraws nothing, and the current chart stays. A retCode
                        // other than "0", or none, draws the zero chart like a missing result.
                        if (jsonresult != null) {
                            String resultData = "0".equals(jsonresult.getString("retCode")) ? jsonresult.getString("result") : null;
                            if (resultData != null) {
                                try {

                                    final DrinkWaterBean drinkWaterBean = JSONObject.parseObject(resultData, DrinkWaterBean.class);
                                    // A result that parses to no bean only shows a toast, and the
                                    // chart on screen stays unchanged.
                                    if (drinkWaterBean == null) {
                                        showToast(getActivity().getApplicationContext().getResources().getString(R.string.request_success_complete));
                                    } else {
                                        lists.clear();
                                        tempList.clear();
                                        recordsEntities.clear();
                                        total_value = 0;
                                        tempList.addAll(drinkWaterBean.getRecordsList());
                                        // Pads to one entry per day. Example with dayCount 30 and
                                        // records only for days 2 and 5: positions 1 and 4 get
                                        // those records, and the other 28 get new "0" entries.
                                        // With dayCount or more records, they are used in the
                                        // server's order as they are.
                                        if (tempList.size() < dayCount) {//从服务器获得的数据 和 日期数目不一致，补齐数据
                                            for (int i = 0; i < dayCount; i++) {
                                                boolean found = false;
                                                // The break keeps only the first record for a day,
                                                // and records whose day lies past dayCount are never
                                                // picked.
                                                for (int j = 0; j < tempList.size(); j++) {
                                                    // Takes the third "-" field of the time as the day
                                                    // number. A time without it, or not numeric, throws
                                                    // and falls to the catch below.
                                                    int dayT = Integer.parseInt(tempList.get(j).getTime().split("-")[2]);
                                                    if (i + 1 == dayT) {
                                                        recordsEntities.add(tempList.get(j));
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                                if (!found) {
                                                    // DecimalFormat("00") pads the day, so day 7 becomes
                                                    // "07" after monthString and "-".
                                                    recordsEntities.add(new DrinkWaterBean().new RecordsEntity(monthString + "-" + new DecimalFormat("00").format(i + 1), "0"));
                                                }
                                            }
                                        } else {
                                            recordsEntities.addAll(tempList);
                                        }

                                        for (int i = 0; i < recordsEntities.size(); i++) {
                                            // A value that is not a whole number, such as "12.5",
                                            // throws here and sends the whole reply to the zero
                                            // chart in the catch.
                                            int value = Integer.valueOf(recordsEntities.get(i).getValue());
                                            lists.add(value);
                                            total_value += value;
                                        }
                                        // The old charts are removed first, otherwise each redraw
                                        // would stack another chart in the container.
                                        pillars.removeAllViews();
                                        pillarsl.removeAllViews();
                                        tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
                                        // The average is over days, not records, and it truncates:
                                        // a total of 3150 over 31 days shows 101.
                                        tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
                                        pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                                        pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                                        record_add_month.setClickable(true);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lists.clear();
                                    tempList.clear();
                                    recordsEntities.clear();
                                    total_value = 0;
                                    for (int i = 0; i < dayCount; i++) {
                                        lists.add(0);
                                    }
                                    pillars.removeAllViews();
                                    pillarsl.removeAllViews();
                                    tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
                                    tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
                                    pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                                    pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                                    record_add_month.setClickable(true);
                                }
                            } else {
                                lists.clear();
                                tempList.clear();
                                recordsEntities.clear();
                                for (int i = 0; i < dayCount; i++) {
                                    lists.add(0);
                                }
                                pillars.removeAllViews();
                                pillarsl.removeAllViews();
                                tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
                                tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
                                pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                                pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                                record_add_month.setClickable(true);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        if (!requestedMonth.equals(monthString)) return;
                        lists.clear();
                        tempList.clear();
                        recordsEntities.clear();
                        for (int i = 0; i < dayCount; i++) {
                            lists.add(0);
                        }
                        pillars.removeAllViews();
                        pillarsl.removeAllViews();
                        tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
                        tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
                        pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                        pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                        record_add_month.setClickable(true);
                        System.out.print("async data fail  !!!!!!!");
                    }


                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                SQLWork sql = SQLWork.getInstance(getActivity());
                SQLiteDatabase database = sql.getConnection();
                int[] dbDaysData = sql.queryOneMonthDrinkRecord(monthString, database);
                lists.clear();
                for (int i = 0; i < dbDaysData.length; i++) {
                    lists.add(dbDaysData[i]);
                    total_value += dbDaysData[i];
                }

                // The connection is closed here, once the values have been copied into lists.
                if (database != null)
                    database.close();
                pillars.removeAllViews();
                pillarsl.removeAllViews();
                tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + " " + total_value + " ml");
                tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + " " + total_value / dbDaysData.length + " ml");
                pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
                pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
                record_add_month.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lists.clear();
            tempList.clear();
            total_value = 0;
            recordsEntities.clear();
            for (int i = 0; i < dayCount; i++) {
                lists.add(0);
            }
            pillars.removeAllViews();
            pillarsl.removeAllViews();
            tv_smoke_total.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_total_drink) + total_value + " ml");
            tv_smoke_average.setText(getActivity().getApplicationContext().getResources().getString(R.string.record_average_drink) + total_value / dayCount + " ml");
            pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
            pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
            record_add_month.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        record_add_month.setClickable(false);
        switch (v.getId()) {
            case R.id.share_left_del:
                try {
                    // getLastMonth with -1 in its third argument steps monthString; the forward
                    // case uses 1 and undoes it with -1.
                    monthString = Util.getLastMonth(monthString, 0, -1, 0);
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_right_add:
                try {
                    monthString = Util.getLastMonth(monthString, 0, 1, 0);

                    //判断当前选择的月份是否是最新的，如果是最新的不让点击下一月
                    if (sdf.parse(monthString).getTime() > sdf.parse(sdf.format(new Date())).getTime()) {
                        showToast(getActivity().getApplicationContext().getString(R.string.record_month_already_latest));
                        monthString = Util.getLastMonth(monthString, 0, -1, 0);
                        // Only the label is refreshed; initData is not called because the month on
                        // screen is unchanged.
                        record_month.setText(monthString);
                        record_add_month.setClickable(false);
                    } else {
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for any posted String; the content is ignored, and
     * initData runs 500 ms later.
     */
    public void onEventMainThread(String string) {
        // new Handler() binds to the calling thread's looper, which here is the main thread, so
        // initData touches the views from there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the onPageEnd call in onPause for the analytics page timing to
        // pair up.
        MobclickAgent.onPageStart("MainScreen"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep the destroyed fragment registered and keep delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }
}
