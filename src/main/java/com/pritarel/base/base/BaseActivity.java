/*
 * Provides a shared base for screens: subclasses supply a layout id and override hooks, while
 * onCreate runs a fixed sequence. The sequence is: bundle class-loader tweak, portrait lock,
 * registration in ActivityStack, layout inflation, ButterKnife binding, the initView, initData and
 * setListener hooks, then status-bar and title-bar setup through ImmersionBar. A static counter
 * shared by every instance reports app foreground and background changes to the AppDelegate.
 * Permission requests for three fixed request codes go through checkAndGetPermission, which
 * onRequestPermissionsResult re-enters and which can fall back to a dialog leading to app
 * settings. Keyboard hiding, font-scale pinning, throttled click streams and navigation helpers
 * complete it.
 */
package com.pritarel.base.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import com.pritarel.base.view.dialog.CommonDialog;

import com.base.core.R;
import com.base.core.contract.AppDelegate;
import com.base.core.contract.BaseView;
import com.base.core.contract.MessageHandler;
import com.base.core.delegate.DefaultAppDelegate;
import com.base.core.delegate.DefaultMessageHandler;
import com.base.core.delegate.UiDelegate;
import com.base.core.util.ActivityStack;
import com.base.core.util.PermissionUtils;
import com.logging.core.Logger;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("Convert2Lambda")
public abstract class BaseActivity extends RxAppCompatActivity
        implements BaseView, OnTitleBarListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Treats null and zero-size lists alike, so callers need no separate null check.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }
    /**
     * Shared by every instance of this class. onStart increments it and onStop decrements it, so
     * it goes 0 to 1 when the first such page becomes visible and 1 to 0 when the last one stops.
     * Activities not extending this class are not counted.
     */
    private static int sStartedActivityCount = 0;//应用是否被切换到前台
    protected BaseActivity mActivity;//子类可以直接使用
    protected Context mContext;//子类可以直接使用
    /**
     * Evaluated per instance from the runtime class, so it holds the subclass's simple name.
     */
    protected String TAG = getClass().getSimpleName();//子类可以直接使用
    public AppDelegate appDelegate;
    public UiDelegate uiDelegate;//Android 系统UI相关操作的代理类
    /**
     * Set in onCreate, before super.onCreate, from whether savedInstanceState was null.
     */
    protected boolean hasNullInstance = true;//Activity初始化是否有空的（被系统杀掉后切回）,再需要的地方初始化相关实例

    /**
     * 此参数如果true的话，当申请的权限拒绝PermissionUtils.Callbacks回调后，当前activity将关闭即结束掉
     */
    protected boolean doDenyPermissionFinishPage = false;
    //是否已经申请过一次权限
    private boolean requestPermissionOnce = false;
    protected ImmersionBar mImmersionBar;//沉浸式管理类
    /**
     * Each checkAndGet*Permission call overwrites this, so only the most recent caller's callback
     * receives onGranted.
     */
    private PermissionUtils.Callbacks permissionCallbacks;//权限申请回调接口
    /**
     * Matched against Build.MODEL in condition() with List.contains, so the match is exact and
     * case-sensitive.
     */
    private final List<String> deviceModel = Arrays.asList("REDMI 8A","V1962A","V1986A","PDPM00","V1938CT");
    private boolean containFragment = false;
    /**
     * Read only in statusBarConfig during onCreate, so a subclass must set it in a field
     * initializer or before calling super.onCreate.
     */
    protected boolean keyBoardInputAdjustPan = false;//当前Activity如果希望可以随键盘上移，此值需要为true
    private Unbinder mUnbinder;
    /**
     * Created lazily by getMessageHandler and assigned again near the end of onCreate.
     */
    private MessageHandler mMessageHandler;
    private InputMethodManager mInputMethodManager;
    /**
     * Hides the keyboard using the window token of the given field, with no flags; both arguments
     * must be non-null.
     */
    public static void closeSoftKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    /**
     * True only when the API level is exactly 29 and the model is in deviceModel. For example, API
     * 29 with a model not in the list yields false, and so does API 30 with a listed model.
     */
    private Boolean condition(){
        boolean authority = Build.VERSION.SDK_INT == 29;
        String model = Build.MODEL;
        return authority && deviceModel.contains(model);
    }
    /**
     * 在 Android 10 的特定机型上，为恢复的 Bundle 设置 ClassLoader
     */
    void intercept(Context context, Bundle savedInstanceState) {
        // Runs before super.onCreate so the restored bundle already carries the app class loader
        // when the framework reads it. Fresh starts pass a null bundle and skip this.
        if (savedInstanceState != null && condition()) {
            savedInstanceState.setClassLoader(context.getClassLoader());
        }
    }
    /**
     * 检查&获取扫描蓝牙权限
     */
    public void checkAndGetBtScanPermission(boolean doDenyPermissionFinishPage, PermissionUtils.Callbacks callbacks) {
        // Kept in the field so the dialog shown later by showPermissionResult can decide whether
        // to finish the page.
        this.doDenyPermissionFinishPage = doDenyPermissionFinishPage;
        this.permissionCallbacks = callbacks;
        // needCheckStatus false marks a first attempt, which requests the permission instead of
        // showing the result dialog.
        checkAndGetPermission(false, 125);
    }

    /**
     * 检查&获取视频录制权限
     */
    public void checkAndGetCameraPermission(boolean doDenyPermissionFinishPage, PermissionUtils.Callbacks callbacks) {
        this.doDenyPermissionFinishPage = doDenyPermissionFinishPage;
        this.permissionCallbacks = callbacks;
        checkAndGetPermission(false, 123);
    }

    /**
     * 检查&获取文件读写权限
     */
    public void checkAndGetStoragePermission(boolean doDenyPermissionFinishPage, PermissionUtils.Callbacks callbacks) {
        this.doDenyPermissionFinishPage = doDenyPermissionFinishPage;
        this.permissionCallbacks = callbacks;
        checkAndGetPermission(false, 124);
    }

    /**
     * Only codes 123, 124 and 125 are handled. Any other code, including one from a subclass's own
     * request that reaches onRequestPermissionsResult, falls through and does nothing.
     */
    private void checkAndGetPermission(boolean needCheckStatus, int request_code) {
        //note support: Android M
        if (request_code == 125
                || request_code == 124
                || request_code == 123) {
            // Below API 23 permissions are granted at install time, so success is reported
            // immediately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (permissionCallbacks != null) {
                    permissionCallbacks.onGranted(request_code);
                }
            } else {
                String[] permissions = PermissionUtils.getPermissions(request_code);
                // When already granted, success is reported both on a first call and on re-entry
                // from onRequestPermissionsResult.
                if (PermissionUtils.hasPermissions(this, permissions)) {
                    if (permissionCallbacks != null) {
                        permissionCallbacks.onGranted(request_code);
                    }
                } else {
                    // On re-entry after the system dialog, a permission that is still missing
                    // shows the denied-hint dialog instead of asking again.
                    if (needCheckStatus) {
                        showPermissionResult(request_code);
                        return;
                    }
                    boolean go_to_setting = false;
                    // On a repeated request in the same page, a permission whose rationale flag is
                    // false after an earlier request means the system will not prompt again, so
                    // the settings dialog is shown. Example: on the second call, one permission
                    // returns false, so go_to_setting becomes true.
                    if (requestPermissionOnce) {
                        for (String p : permissions) {
                            if (!shouldShowRequestPermissionRationale(p)) {
                                go_to_setting = true;
                                break;
                            }
                        }
                    }
                    if (go_to_setting) {
                        showPermissionResult(request_code);
                    } else {
                        // Set before requesting so the next call checks rationale. Both buttons of
                        // the settings dialog reset it to false.
                        requestPermissionOnce = true;
                        // The result comes back through onRequestPermissionsResult with the same
                        // request code.
                        ActivityCompat.requestPermissions(mActivity, permissions, request_code);
                    }
                }
            }
        }
    }

    // 用于查找内部控件
    public <T extends View> T find(@IdRes int id) {
        // The generic return spares callers a cast; a wrong target type fails with
        // ClassCastException at the call site.
        return findViewById(id);
    }
    /**
     * Registered on the decor view by statusBarConfig; it is empty here, so subclasses can
     * override it.
     */
    @Override
    public void onGlobalLayout() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       return super.dispatchTouchEvent(ev);
    }


    /**
     * EditText内容是否为空
     */
    public boolean editContentIsNull(EditText editText) {
        // Whitespace-only text counts as empty because getEditTextString trims it; for example, "
        // " returns true.
        if (editText == null) {
            return true;
        } else {
            return getEditTextString(editText).equals("");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard using the view that currently has focus, after the finish has been
        // requested.
        hideSoftKeyBoard();
    }

    public String getEditTextString(EditText editText) {
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public MessageHandler getMessageHandler() {
        // A handler obtained here during initView or initData is replaced by a new one when
        // onCreate finishes.
        if (mMessageHandler == null) {
            mMessageHandler = new DefaultMessageHandler(this);
        }
        return mMessageHandler;
    }

    //固定字体大小，不随系统字体缩放
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Pins fontScale to 1.0 on each call and rewrites the configuration when it differs. For
        // example, a system scale of 1.3 becomes 1.0, so sp sizes render the same as dp.
        if (resources != null && resources.getConfiguration().fontScale != 1.0F) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0F;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
    @Nullable
    public TitleBar getTitleBar() {
        // Returns null when getTitleBarId is 0, which is the default, or when the view with that
        // id is not a TitleBar.
        if (getTitleBarId() > 0 && findViewById(getTitleBarId()) instanceof TitleBar) {
            return (TitleBar) findViewById(getTitleBarId());
        }
        return null;
    }

   //默认是拿应用层的UI Delegate
    public UiDelegate getUiDelegate() {
        // onDestroy clears this field, so a call after destroy creates a new delegate.
        if (uiDelegate == null) {
            uiDelegate = UiDelegate.create(this);
        }
        return uiDelegate;
    }

    /**
     * activity全屏显示，且隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            //for low api versions.
            View v = getWindow().getDecorView();
            // API levels 12 to 18 support only hiding the navigation bar.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // The LAYOUT_* flags lay content out as if the bars were hidden, so it does not shift
            // when they toggle. IMMERSIVE keeps the bars hidden until the user swipes.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyBoard() {
        // Does nothing when no view has focus. The manager is fetched again if onDestroy has
        // already cleared it.
        View localView = getCurrentFocus();
        if (mInputMethodManager == null) {
            mInputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        if ((localView != null) && (mInputMethodManager != null)) {
            mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void initImmersion() {
        //必须调用该方法，防止不能change立即改变
        statusBarConfig().init();
        // Title spacing and click routing apply only when a subclass returns a positive title bar
        // id.
        if (getTitleBarId() > 0) {//如果需要和title设置同一间距
            ImmersionBar.setTitleBar(this, find(getTitleBarId()));
            // Routes title bar clicks to onLeftClick, which goes back, and to onTitleClick and
            // onRightClick.
            if (findViewById(getTitleBarId()) instanceof TitleBar) {
                ((TitleBar) findViewById(getTitleBarId())).setOnTitleBarListener(this);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        intercept(this, savedInstanceState);
        hasNullInstance = savedInstanceState == null;
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Locks the page to portrait before the layout is inflated.
        setActivityState(this);
        // 添加 Activity 到堆栈
        ActivityStack.add(this);
        getUiDelegate();
        // getLayoutId comes from BaseView. The layout must be set before ButterKnife binds and
        // before initView looks up views.
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        initView();
        initData();
        setListener();
        // Runs after the subclass hooks, so it reads keyBoardInputAdjustPan as those hooks and the
        // field initializers left it.
        initImmersion();
        // Assigned before onStart, which reads it for the foreground check.
        appDelegate = new DefaultAppDelegate();
        mMessageHandler = new DefaultMessageHandler(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // The handler is released before its reference is dropped.
        if (mMessageHandler != null) {
            mMessageHandler.release();
        }
        //页面销毁后资源回收
        if (uiDelegate != null) {
            uiDelegate = null;
        }
        if (appDelegate != null) {
            appDelegate = null;
        }
        mMessageHandler = null;
        mInputMethodManager = null;
        mUnbinder.unbind();
        // Removed from ActivityStack before super.onDestroy.
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uiDelegate != null) {
            // The UI delegate is paused only if it has been created.
            uiDelegate.pause();
        }
        hideSoftKeyBoard();
    }

    /**
     * 权限申请结果处理
     *
     * @param requestCode  申请code
     * @param permissions  申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // needCheckStatus true makes a grant reach onGranted and a denial show the settings
        // dialog. grantResults is not read; the permissions are checked again.
        checkAndGetPermission(true, requestCode);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        // After super has saved state, the support library's fragment-state key is replaced with
        // null, so fragments are not restored from the bundle.
        super.onSaveInstanceState(outState);
        //清除已保存的 Fragment 状态
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: A starts (count 1, onForeground), B starts (2), A stops (1), B stops (0,
        // onBackground). When switching from A to B, B's onStart runs before A's onStop, so the
        // count does not reach 0 in between.
        sStartedActivityCount = sStartedActivityCount + 1;
        if (sStartedActivityCount == 1 && appDelegate != null) {
            appDelegate.onForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedActivityCount = sStartedActivityCount - 1;
        if (sStartedActivityCount == 0 && appDelegate != null) {
            appDelegate.onBackground();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager st = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This method receives only touches that no child view consumed, so an ACTION_DOWN on
        // blank space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            st.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups go to the application context instead of this activity's context;
        // every other service resolves normally.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(contextWrapper);
    }

    /**
     * 页面跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent mIntent = new Intent(this, clazz);
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * RxBinding实现防抖
     */
    public Observable<Object> rxClickById(View view) {
        // throttleFirst emits the first click and drops others within 300 ms; for example, clicks
        // at 0, 100 and 350 ms emit at 0 and 350. bindUntilEvent(DESTROY) ends the stream when the
        // page is destroyed.
        return RxView.clicks(view)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY));
    }
    public void setActivityState(Activity activity) {
        // Called from onCreate for this activity. It can also lock another activity passed in.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    protected void setContainFragment(boolean containFragment) {
        this.containFragment = containFragment;
    }
    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        // Applies only if a subclass overrides useFullScreenMode to return true. The mask covers
        // TRANSLUCENT_STATUS and FULLSCREEN but the value sets only FULLSCREEN, so translucent
        // status is cleared.
        if (useFullScreenMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title onto the TitleBar when getTitleBar finds one.
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {//前提是:titleBar!为空
            titleBar.setTitle(title);
        }
    }
    public void showLog(String message) {
        Logger.print(message);
    }
    //获取焦点后弹出软键盘
    public void showSoftKeyboard(View v, Context context) {
        // The keyboard is requested only when the view actually gains focus.
        if (v.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    /**
     * 页面跳转
     *
     * @param clazz 目标页面
     */
    protected void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityFinish(Class<?> clazz) {
        // The new page is started before this one finishes.
        startActivity(new Intent(this, clazz));
        finish();
    }
    public void finishResult(int result_code) {
        // Passes no result data.
        finishResult(result_code, null);
    }
    public void finishResult(int result_code, Intent data) {
        setResult(result_code, data);
        finish();
    }
    /**
     * 页面跳转
     * 对于含有Bundle数据传递的页面
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent mIntent = new Intent(this, clazz);
        // A null bundle starts the target without extras.
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivityForResult(mIntent, requestCode);
    }

    /**
     * 页面跳转
     *
     * @param clazz  目标页面
     * @param bundle 传递的数据
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        // Same as readyGoForResult's intent setup but without a result; a null bundle adds no
        // extras.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    /**
     * RxBinding实现防抖
     */
    public Observable<Object> rxClickById(@IdRes int id) {
        // Same as the View variant, with the view looked up by id through find.
        return RxView.clicks(find(id))
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY));
    }
    /**
     * RxBinding实现防抖
     */
    public Observable<Object> rxClickById(@IdRes int id, long duration) {
        // duration is in milliseconds; for example, 1000 drops repeat clicks within one second.
        return RxView.clicks(find(id))
                .throttleFirst(duration, TimeUnit.MILLISECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public int getTitleBarId() {
        // 0 means no title bar, so getTitleBar returns null and initImmersion skips title setup.
        return 0;
    }

    public void handleMessage(Message message) {

    }

    @Override
    public void initData() {

    }
    //子类通过重写此方法控制是否显示状态栏
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }
    @Override
    public void setListener() {

    }
    protected boolean statusBarDarkFont() {
        //返回true表示黑色字体
        return false;
    }
    /**
     * 展示权限申请结果
     *
     * @param request_code 权限请求code
     */
    private void showPermissionResult(int request_code) {
        String hint = getString(R.string.permission_denied_hint);
        // Codes other than these three use the hint string unformatted. Each listed code fills the
        // format argument: 125 with the location text, 124 with storage, 123 with camera.
        if (request_code == 125) {
            hint = String.format(getString(R.string.permission_denied_hint), getString(R.string.permission_txt1_location));
        } else if (request_code == 124) {
            hint = String.format(getString(R.string.permission_denied_hint), getString(R.string.permission_txt2_storage));
        } else if (request_code == 123) {
            hint = String.format(getString(R.string.permission_denied_hint), getString(R.string.permission_txt4_camera));
        }
        new CommonDialog.DialogBuilder(this)
                .setTitle("")
                .setMessage(hint)
                .setPositiveButton(getString(R.string.dialog_confirm))
                .setNegativeButton(getString(R.string.dialog_cancel))
                .setCancelable(true)
                .setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Both buttons finish the page when doDenyPermissionFinishPage is true.
                        // Otherwise they clear requestPermissionOnce, so the next check asks the
                        // system again instead of going straight to this dialog.
                        PermissionUtils.openAppSettings(mActivity);
                        if (doDenyPermissionFinishPage) {
                            mActivity.finish();
                        } else {
                            requestPermissionOnce = false;// 等待回到当前界面的时候再次触发申请权限的回调动作
                        }
                    }
                    @Override
                    public void onCancel(Dialog dialog) {
                        if (doDenyPermissionFinishPage) {
                            mActivity.finish();
                        } else {
                            requestPermissionOnce = false;//等待回到当前界面的时候再次触发申请权限的回调动作
                        }
                    }
                })
                .show();
    }
    /**
     * Builds a new ImmersionBar on each call and stores it in mImmersionBar; initImmersion calls
     * init on the result.
     */
    private ImmersionBar statusBarConfig() {
        //在BaseActivity里初始化
        if(keyBoardInputAdjustPan){
            mImmersionBar = ImmersionBar.with(this)
                    /*解决软键盘与底部输入框冲突问题*/
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(statusBarDarkFont());//指定状态栏字体颜色为黑色，true
        }else{
            mImmersionBar = ImmersionBar.with(this)
                    //指定状态栏字体颜色为黑色，true
                    .statusBarDarkFont(statusBarDarkFont())
                    .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Adds this activity as a global layout listener on each call, routing layout passes to
        // onGlobalLayout.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mImmersionBar;
    }

    /**
     * 这个Activity是否会使用全屏模式，默认是 false（非全屏模式）
     */
    @Override
    public boolean useFullScreenMode() {
        // The default keeps setTheme from applying full-screen flags.
        return false;
    }
}
