/*
 * Shows one month of drink records as a per-day bar chart with a month total and a daily average,
 * and lets the user step between months and save a screenshot. initView must run first, since it
 * sets the month, the list and the plan value that initData and the chart use. initData works out
 * the size of the month, reads the device id and the plan, then after a short delay runs
 * findDbDataRun in the background. That run queries the records, sums them per day and posts the
 * result to the message handler, where refreshViews rebuilds both chart views. The month buttons,
 * plan update events and history refresh signals all lead back to initData.
 */
package com.galvifen.cupad.ui.record;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DrinkRecord;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;
import com.galvifen.cupad.common.HomeColumnar;
import com.galvifen.cupad.common.HomeColumnarLeft;
import com.pritarel.base.base.BaseFragment;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.SavedPathDialog;
import lib.app.common.util.AppUtil;
import lib.app.common.util.ImageSaver;
import lib.app.common.util.TaskRunner;
import lib.app.common.util.DeviceUtil;
import lib.framework.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordFragment extends BaseFragment {
   @BindView(R.id.pillars)
   RelativeLayout pillars;
   @BindView(R.id.pillarsl)
   RelativeLayout pillarsl;
   @BindView(R.id.record_add_month)
   ImageView record_add_month;
   @BindView(R.id.record_del_month)
   ImageView record_del_month;
   @BindView(R.id.record_month)
   TextView record_month;
   @BindView(R.id.tv_smoke_average)
   TextView tv_smoke_average;
   @BindView(R.id.tv_smoke_total)
   TextView tv_smoke_total;
   protected ActivityMainViewModel viewModel;
   /**
    * Number of days in monthString. It sizes each load's array and the zero-filled list, and it is
    * the divisor for the daily average.
    */
   private int dayCount;
   /**
    * Device identifier passed to the record query, read again on every initData.
    */
   private String devMac;
   /**
    * Plan volume handed to both chart views. initView seeds it from preferences, and each initData
    * replaces it.
    */
   private float planDrinkValue;
   /**
    * Month being shown, in yyyy-MM form as DateUtil.formatNow produces it. Both the query range
    * and the header text are built from it.
    */
   private String monthString;
   // 1 until the first load has shown an empty chart, then 2
   private int loadStage = 1;
   /**
    * Per-day values read by the chart views. They are changed only inside runnables posted to the
    * message handler.
    */
   private ArrayList<Integer> lists;
   /**
    * Sum of the month's values, which stays 0 until a load finishes.
    */
   private int total_value;
   /**
    * Runs through TaskRunner, away from the UI thread. The list and total the chart reads, and all
    * view updates, are changed only in what is posted back to the message handler, so overlapping
    * loads never change them at the same time.
    */
   private final Runnable findDbDataRun = new Runnable() {
      @Override
      public void run() {
         // On the first load only, an all-zero chart is posted so that something shows before the
         // query returns. loadStage is then set to 2 on this background thread.
         if (loadStage == 1) {
            // Copied so the posted lambda uses this load's day count even if initData changes
            // dayCount before the post runs.
            final int zeroDays = dayCount;
            getMessageHandler().post(() -> {
               lists.clear();

               for(int day = 0; day < zeroDays; ++day) {
                  lists.add(0);
               }

               refreshAfterStage();
            });
            loadStage = 2;
         }

         // Builds the query range as yyyyMMddHHmmss numbers. The dash is stripped and day 01 at
         // 00:00:00 is appended, so yyyy-MM becomes yyyyMM01000000. The end uses dayCount, so 30
         // gives yyyyMM30235959.
         long startTime = Long.parseLong(monthString.replace("-", "") + "01000000");
         long endTime = Long.parseLong(monthString.replace("-", "") + dayCount + "235959");
         List<DrinkRecord> records = AppUtil.queryRecords(devMac, startTime, endTime);

         // Adds into an array of this load's own, one slot per day, so overlapping reloads never
         // add twice. For a time ending in ddHHmmss 15083000, the arithmetic yields 15, which goes
         // to index 14.
         int[] monthData = new int[dayCount];
         for(int i = 0; i < records.size(); ++i) {
            int value = records.get(i).getValue();
            // Records with a value of 0 are skipped, since they would add nothing to any day.
            if (value != 0) {
               long time = records.get(i).getTime();
               // time is yyyyMMddHHmmss; take the day of month as the index
               monthData[(int)(time % 100000000L / 1000000L) - 1] += value;
            }
         }

         // The results replace the list and the total on the main thread, so a load that finishes
         // later fully overwrites an earlier load's output.
         getMessageHandler().post(() -> {
            lists.clear();
            total_value = 0;

            for(int dayValue : monthData) {
               total_value += dayValue;
               lists.add(dayValue);
            }

            refreshAfterLoad();
         });
      }

      private void refreshAfterStage() {
         refreshViews();
      }

      private void refreshAfterLoad() {
         refreshViews();
      }
   };

   /**
    * Only schedules the background run. dayCount, monthString and devMac must already be set,
    * which initData does.
    */
   private void loadMonthData() {
      TaskRunner.execute(findDbDataRun);
   }

   /**
    * Runs off the UI thread through TaskRunner. The file name carries the current minute, so two
    * saves within the same minute pass the same name to ImageSaver. The dialog showing the saved
    * path is posted back to the main thread.
    */
   private void saveAndShowScreenshot(final Bitmap screenshot) {
      final String savedPath = ImageSaver.saveBitmap(mActivity, "CloudCup_".concat(DateUtil.formatNow("yyyyMMddHHmm")).concat(".png"), screenshot);
      getMessageHandler().post(new Runnable() {
         @Override
         public void run() {
            new SavedPathDialog(getActivity(), getString(R.string.screenshot_saved), savedPath).show();
         }
      });
   }

   private void initViewModel() {
      // The view model is scoped to the hosting activity, so a history refresh signalled there
      // reloads this month 500 ms later, whatever Boolean the LiveData carries.
      viewModel = new ViewModelProvider(mActivity).get(ActivityMainViewModel.class);
      viewModel.getHistoryRefreshLiveData().observe(this, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean refresh) {
            getMessageHandler().postDelayed(RecordFragment.this::initData, 500L);
         }
      });
   }

   /**
    * Rebuilds both chart views from lists and total_value, and re-enables the next-month button
    * that onTestClick disabled. The average uses integer division, so 95 ml over 30 days shows as
    * 3 ml.
    */
   private void refreshViews() {
      pillars.removeAllViews();
      pillarsl.removeAllViews();
      tv_smoke_total.setText(getString(R.string.month_total) + total_value + " ml");
      tv_smoke_average.setText(getString(R.string.daily_average) + total_value / dayCount + " ml");
      pillars.addView(new HomeColumnar(getActivity(), lists, monthString, planDrinkValue));
      pillarsl.addView(new HomeColumnarLeft(getActivity(), lists, monthString, planDrinkValue));
      record_add_month.setClickable(true);
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_record;
   }

   @Override
   public void initData() {
      try {
         // dayCount is assigned before the load runs, which sizes its array from it, so the array
         // length matches the days in monthString.
         dayCount = AppUtil.getDaysInMonth(monthString);
         record_month.setText(monthString);
         devMac = DeviceUtil.getDeviceMac(mContext);
         int planValue = AppUtil.drinkPlanVol;
         // A plan volume of -1 means none is set, so the default volume is used instead.
         if (planValue == -1) {
            planValue = AppUtil.defaultPlanValue;
            planDrinkValue = planValue;
         } else {
            planDrinkValue = planValue;
         }

         // The load starts 200 ms later through the message handler, not at once.
         getMessageHandler().postDelayed(() -> {
            loadMonthData();
         }, 200L);
      } catch (Exception e) {
         // If any step above throws, the chart falls back to zeros for dayCount days. dayCount
         // keeps its earlier value if getDaysInMonth itself threw.
         lists.clear();
         total_value = 0;

         for(int day = 0; day < dayCount; ++day) {
            lists.add(0);
         }

         refreshViews();
      }

   }

   @Override
   public void initView() {
      // Registration here is paired with the unregister call in onDestroy.
      EventBus.getDefault().register(this);
      initViewModel();
      SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences(AppUtil.prefsName, 0);
      monthString = DateUtil.formatNow("yyyy-MM");
      lists = new ArrayList<>();
      // planDrinkValue starts from the stored preference, and initData later replaces it with
      // AppUtil's value.
      planDrinkValue = preferences.getInt("planSmokeKou", AppUtil.defaultPlanValue);
      Calendar.getInstance().set(Calendar.MONTH, Integer.parseInt(monthString.split("-")[0]));
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventMainThread(String[] event) {
      // Only the drink plan update action triggers a reload, 500 ms later. Any other string array
      // posted on the bus is ignored.
      if (event[0].equals(MainActivity.ACTION_DRINK_PLAN_UPDATE)) {
         getMessageHandler().postDelayed(this::initData, 500L);
      }
   }

   @SuppressLint({"NonConstantResourceId"})
   @OnClick({R.id.record_del_month, R.id.record_add_month, R.id.record_screenshot})
   protected void onTestClick(View view) {
      // Every click disables the next-month button, and refreshViews re-enables it after a reload,
      // so it cannot be tapped again until the chart has redrawn.
      record_add_month.setClickable(false);
      switch(view.getId()) {
         case R.id.record_del_month:
            try {
               monthString = AppUtil.addDate(monthString, 0, -1, 0);
               initData();
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case R.id.record_add_month:
            try {
               monthString = AppUtil.addDate(monthString, 0, 1, 0);
               // A month that parses to a time after now is rejected. The warning shows, the month
               // is stepped back to the previous one, and the next button stays disabled.
               if (DateUtil.parseTime(monthString, "yyyy-MM") > DateUtil.now()) {
                  getUiDelegate().showToastDialog(getString(R.string.no_later_month), ToastDialog.Type.WARN, 2000, new DialogInterface.OnDismissListener() {
                     @Override
                     public void onDismiss(DialogInterface dialog) {
                     }
                  });
                  monthString = AppUtil.addDate(monthString, 0, -1, 0);
                  record_month.setText(monthString);
                  record_add_month.setClickable(false);
                  return;
               }

               initData();
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case R.id.record_screenshot:
            // A screenshot loads nothing, so the next-month button is enabled again at once.
            record_add_month.setClickable(true);
            // The capture happens on the main thread, and only the saving step moves to the
            // background.
            final Bitmap screenshot = AppUtil.captureView(getView());
            if (screenshot == null) {
               getUiDelegate().showToast(getString(R.string.request_failed));
            } else {
               TaskRunner.execute(() -> {
                  saveAndShowScreenshot(screenshot);
               });
            }
            break;
         default:
            break;
      }

   }
}
