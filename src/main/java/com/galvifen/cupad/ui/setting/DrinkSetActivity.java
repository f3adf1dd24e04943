/*
 * Edits the profile and drinking plan of one device record. The record arrives as a DeviceInfo on
 * EventBus, and onEventMainThread fills the form through setUserViews, which also shows or hides
 * the interval and temperature rows according to the record's type. Typing a weight suggests a
 * plan volume, and the head image comes back through onActivityResult from the camera or the
 * picker. The title bar's right button runs savePlan, which validates the form, writes into the
 * received record, and saves it with DeviceDao. It then posts the record and the full device list,
 * and after a delay posts a plan-update action and closes. The doFromSelf flag stops the activity
 * from reloading the record it posted itself.
 */
package com.galvifen.cupad.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.pritarel.base.base.BaseActivity;

import lib.app.common.util.AppUtil;
import lib.app.common.util.CameraPhotoUtils;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.ImageSaver;
import lib.app.common.util.PhotoPaths;
import lib.app.common.util.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息修改
 *
 */
public class DrinkSetActivity extends BaseActivity  {

    /**
     * Posted as the first element of a String array whose second element is the device id, so
     * subscribers can match on the action.
     */
    public static String ACTION_DRINK_PLAN_UPDATE = "com.galvifen.cupad.ui.setting" +
            ".DrinkSetActivity" + ".actiondrinkplanupdate";

    @BindView(R.id.headImage) ImageView headImage;
    @BindView(R.id.user_info_name_edit) EditText user_info_name_edit;//用户昵称输入框
    @BindView(R.id.user_weight_et) EditText user_weight_et;//用户体重输入框
    @BindView(R.id.user_height_et) EditText user_height_et;//用户身高输入框
    @BindView(R.id.user_age_et) EditText user_age_et;//用户年龄输入框
    @BindView(R.id.user_drink_plan_et) EditText user_drink_plan_et;//饮水计划输入框
    @BindView(R.id.re_plan_remind_interval) LinearLayout re_plan_remind_interval;
    @BindView(R.id.user_drink_longtime_et) EditText user_drink_longtime_et;//饮水提醒间隔输入框

    @BindView(R.id.lay_plan_remind_temp) LinearLayout lay_plan_remind_temp;//计划提醒的提醒温度设置布局
    @BindView(R.id.et_plan_remind_temp) EditText et_plan_remind_temp;//计划提醒的提醒温度设置输入框

    @BindView(R.id.user_open_spk_img) ImageView user_open_spk_img;//扬声器开关按钮

    /**
     * Rebuilt from DeviceDao after each save and posted as a whole.
     */
    public List<DeviceInfo> userInfoss;//用户信息列表
    /**
     * Set only by onEventMainThread. savePlan writes the edited values into this same object
     * before saving and posting it.
     */
    private DeviceInfo deviceInfoEntity;//用户信息
    private CameraPhotoUtils cameraPhotoUtils;
    /**
     * Holds the stored or newly picked head image. savePlan saves it into the record only when it
     * is non-null.
     */
    private Bitmap bitmap;
    private Uri uri;
    /**
     * A value of 0 means the speaker is off and any other value means on, matching the icon chosen
     * in setUserViews.
     */
    private int userOpenSpk;
    private String userWeight;
    private String userDrinkPlanVol;
    private String userDrinkTemp;
    /**
     * Device type taken from the record. It decides which of the interval and temperature inputs
     * are shown and validated.
     */
    private String type;
    /**
     * Set just before savePlan posts the record, so that onEventMainThread skips that one echo. It
     * is cleared when that echo arrives.
     */
    private boolean doFromSelf=false;

    @Override
    public int getTitleBarId() {
        return R.id.topBar;
    }

    @Override
    public void onRightClick(View v) {
        // The button view is passed along so that savePlan can disable it for three seconds.
        savePlan(v);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.headImage, R.id.user_open_spk_img})
    protected void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.headImage:
                // A new helper is created on each tap. onActivityResult uses the latest instance
                // to build the result URIs, so it must exist before those results arrive.
                cameraPhotoUtils = new CameraPhotoUtils(mActivity);
                cameraPhotoUtils.show();
                break;
            case R.id.user_open_spk_img:
                try {
                    // Toggles between 0 and 1. A stored value other than 0 becomes 0 on the first
                    // tap.
                    if (userOpenSpk == 0) {
                        userOpenSpk = 1;
                        user_open_spk_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_open_spk));

                    } else {
                        userOpenSpk = 0;
                        user_open_spk_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_off_spk));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_drink_set;
    }

    @Override
    public void initView() {

        // Registered here and unregistered in onDestroy. The form stays empty until a DeviceInfo
        // event is delivered.
        EventBus.getDefault().register(this);

        userInfoss = new ArrayList<DeviceInfo>();

        // Only onTextChanged does any work; the other two callbacks are empty.
        user_weight_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    userWeight = user_weight_et.getText().toString().trim();
                    if (!AppUtil.isEmpty(userWeight)) {
                        // The plan volume is the weight times 30, and the interval is reset to 30.
                        // For example, a weight of 60 suggests 1800.
                        int progress = Integer.parseInt(userWeight);
                        progress = progress * 30;
                        user_drink_plan_et.setText(progress + "");
                        user_drink_longtime_et.setText("30");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                // Picker result. The helper gets the picked path and request code 2106, which is
                // the code the case below uses to read the processed image.
                case 6002://从返回数据中取图片路径
                    if (data != null) {
                        path = UriUtils.getPath(data);
                        uri = cameraPhotoUtils.createUri(path, 2106);
                    }
                    break;
                case 6001://拍照图片路径
                    // On Android N and newer, the path comes from the camera image file; on older
                    // versions it comes from the stored camera URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        path = UriUtils.toPath(PhotoPaths.cameraImageFile);
                    } else {
                        path = UriUtils.toPath(UriUtils.toUri(PhotoPaths.cameraImageUri.toString()));
                    }
                    uri = cameraPhotoUtils.createUri(path, 2107);
                    break;
                case 2106:
                case 2107://读取处理后的图片
                    // The stream is closed after decoding. If it cannot be opened, bitmap keeps
                    // its previous value, and that value is shown.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If decodeStream cannot decode the data, it returns null and the head image
                    // is cleared.
                    headImage.setImageBitmap(bitmap);

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceInfo deviceInfoEntity) {
        // Skips the record this activity has just posted from savePlan, so the form is not
        // reloaded. The flag is reset here for the next external event.
        if (doFromSelf)
        {
            doFromSelf=false;
            return;
        }
        this.deviceInfoEntity=deviceInfoEntity;
        setUserViews(deviceInfoEntity);
    }

    private void savePlan(View v) {
        // The button is disabled for 3 seconds to block repeated saves. The re-enable is posted
        // before validation, so it runs even when a check below returns early.
        v.setClickable(false);
        getMessageHandler().postDelayed(() -> v.setClickable(true), 3000L);
        String userName = user_info_name_edit.getText().toString().trim();//用户昵称
        String userHeight = user_height_et.getText().toString().trim();//身高
        userWeight = user_weight_et.getText().toString().trim();//体重
        String userAge = user_age_et.getText().toString().trim();//年龄
        userDrinkPlanVol = user_drink_plan_et.getText().toString().trim();//饮水计划
        String userDrinkTime = user_drink_longtime_et.getText().toString().trim();//饮水提醒间隔
        userDrinkTemp = et_plan_remind_temp.getText().toString().trim();//提醒温度

        // The checks run in form order and stop at the first empty trimmed field, showing that
        // field's hint.
        if (AppUtil.isEmpty(userName)) {
            getUiDelegate().showMessage(getString(R.string.string_enter_username));
            return;
        }

        if (AppUtil.isEmpty(userWeight)) {
            getUiDelegate().showMessage(getString(R.string.string_user_weight_hint));
            return;
        }

        if (AppUtil.isEmpty(userHeight)) {
            getUiDelegate().showMessage(getString(R.string.string_user_height_hint));
            return;
        }

        if (AppUtil.isEmpty(userAge)) {
            getUiDelegate().showMessage(getString(R.string.string_user_age_hint));
            return;
        }

        if (AppUtil.isEmpty(userDrinkPlanVol)) {
            getUiDelegate().showMessage(getString(R.string.string_drink_plan_edit));
            return;
        }

        // The interval is required and saved for only one device type string. For every other
        // type, the interval typed into the form is ignored.
        if (!TextUtils.isEmpty(type) && "WP2810".equals(type)) {
            if (AppUtil.isEmpty(userDrinkTime)) {
                getUiDelegate().showMessage(getString(R.string.string_drink_time_edit));
                return;
            }
            deviceInfoEntity.setDrinkTime(Integer.parseInt(userDrinkTime));
            // The drink reminder is rescheduled with the interval kept under this key.
            getSharedPreferences(AppUtil.PREF_NAME, MODE_PRIVATE).edit().putInt("smokejiangetime", deviceInfoEntity.getDrinkTime()).apply();
        }

        if (AppUtil.supportsTemp(type)) {
            if (AppUtil.isEmpty(userDrinkTemp)) {
                getUiDelegate().showMessage(getString(R.string.string_drink_temp_edit));
                return;
            } else if (Integer.parseInt(userDrinkTemp) < 0 || Integer.parseInt(userDrinkTemp) > 100) {
                getUiDelegate().showMessage(getString(R.string.string_drink_temp_edit1));
                return;
            }
            deviceInfoEntity.setDrinkTemp(Integer.parseInt(userDrinkTemp));
        }

        // The remaining fields are written only after every check has passed.
        deviceInfoEntity.setName(userName);
        if (null != bitmap) {
            // The bitmap is saved whether it was loaded from the record or newly picked, so an
            // unchanged image is stored again.
            deviceInfoEntity.setHeadImage(ImageSaver.saveBitmap(bitmap));
        }

        deviceInfoEntity.setHeight(userHeight);
        deviceInfoEntity.setWeight(userWeight);
        deviceInfoEntity.setAge(userAge);
        deviceInfoEntity.setDrinkPlanVol(userDrinkPlanVol);
        // The plan is also stored as an int in a static field of AppUtil.
        AppUtil.drinkPlanVol = Integer.parseInt(userDrinkPlanVol);
        deviceInfoEntity.setOpenSpk(userOpenSpk);

        // Must be set before initTitleDeviceInfo and the post below, because posting delivers the
        // record to this activity's own subscriber.
        doFromSelf=true;
        initTitleDeviceInfo();

        EventBus.getDefault().post(deviceInfoEntity);
        getUiDelegate().showSuccess(getString(R.string.string_save_successful));

        // The half-second delay lets the success message show before the activity closes.
        getMessageHandler().postDelayed(this::postPlanUpdateAndFinish, 500L);
    }

    private void postPlanUpdateAndFinish() {
        // Posts the action first and the device id second.
        EventBus.getDefault().post(new String[]{ACTION_DRINK_PLAN_UPDATE, deviceInfoEntity.getDeviceId()});
        finish();
    }

    /**
     * Saves the record first and then reloads every record, so the posted list includes the
     * change. A null or empty result posts nothing.
     */
    private void initTitleDeviceInfo() {
        DeviceDao.save(deviceInfoEntity);
        userInfoss.clear();
        List<DeviceInfo> devices = DeviceDao.getAll();
        if (devices != null) {
            userInfoss.addAll(devices);
        }
        if (userInfoss.size() > 0) {
            EventBus.getDefault().post(userInfoss);
        }
    }

    private void setUserViews(DeviceInfo deviceInfoEntity) {
        if (null != deviceInfoEntity) {
            byte[] headImages = deviceInfoEntity.getHeadImage();//设置头像
            if (null != headImages) {
                // The decoded stored image also becomes the bitmap that savePlan would store
                // again.
                bitmap = BitmapFactory.decodeByteArray(headImages, 0, headImages.length);
                headImage.setImageBitmap(bitmap);
            }
            type = deviceInfoEntity.getType();
            if (!TextUtils.isEmpty(type) && "WP2810".equals(type)) {
                re_plan_remind_interval.setVisibility(View.VISIBLE);
            } else {
                re_plan_remind_interval.setVisibility(View.GONE);
            }

            if (AppUtil.supportsTemp(type)) {
                userDrinkTemp = String.valueOf(deviceInfoEntity.getDrinkTemp());
                // A value of -1 means unset and is shown as an empty field. For example, a stored
                // -1 shows "" and a stored 45 shows "45".
                et_plan_remind_temp.setText("-1".equals(userDrinkTemp) ? "" : userDrinkTemp);
                lay_plan_remind_temp.setVisibility(View.VISIBLE);
            } else {
                lay_plan_remind_temp.setVisibility(View.GONE);
            }

            user_info_name_edit.setText(deviceInfoEntity.getName());
            user_weight_et.setText(deviceInfoEntity.getWeight());
            user_height_et.setText(deviceInfoEntity.getHeight());
            user_age_et.setText(deviceInfoEntity.getAge());
            // The plan and interval are set after the weight, so the stored values replace the
            // ones the weight watcher has just computed.
            userDrinkPlanVol = String.valueOf(deviceInfoEntity.getDrinkPlanVol());
            user_drink_plan_et.setText("-1".equals(userDrinkPlanVol) ? "" : userDrinkPlanVol);
            // The interval is shown exactly as stored, with no check for -1.
            user_drink_longtime_et.setText(deviceInfoEntity.getDrinkTime() + "");
            userOpenSpk = deviceInfoEntity.getOpenSpk();

            // 0 shows the speaker-off icon, and any other value shows the speaker-on icon.
            user_open_spk_img.setImageResource(userOpenSpk == 0 ? R.drawable.icon_off_spk : R.drawable.icon_open_spk);
        }
    }
}
