/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone and email. initData loads
 * the stored LocalUserInfo for the current user id. It then either queries the account from the
 * server, which decrypts phone and email, fills the rows and saves them back, or falls back to the
 * stored record through useDbUserData. The fields userInfoEntity, userPhone, userEmail and
 * userHeadImg carry state between that load, the avatar results in onActivityResult and
 * saveUserInfo, which the title bar's right button triggers. Logout and account cancellation both
 * end in clearLoginInfoSkipToLogin, which blanks the stored session and restarts at the splash
 * screen.
 */
package com.galvifen.cupad.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.BaseApp;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.AccountUserInfoBean;
import com.galvifen.cupad.bean.LocalUserInfo;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.SplashActivity;
import com.galvifen.cupad.ui.register.CancelAccountActivity;
import com.galvifen.cupad.widget.CircleImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.ApiServiceFactory;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.NetworkUtils;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.PhotoPaths;
import lib.app.common.util.CameraPhotoUtils;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;
import lib.app.common.util.ImageSaver;
import lib.app.common.util.UriUtils;
import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.rx.RxSchedulers;

import java.io.IOException;
import java.io.InputStream;

public class IdInfoActivity extends BaseActivity {

    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.id_modify_pass)
    RelativeLayout idModifyPass;
    @BindView(R.id.id_login_out)
    RelativeLayout idLoginOut;
    @BindView(R.id.id_info_user_phone_tv_set)
    TextView id_info_user_phone_tv_set;
    @BindView(R.id.id_info_user_phone_tv)
    TextView id_info_user_phone_tv;
    @BindView(R.id.id_info_user_email_tv_set)
    TextView id_info_user_email_tv_set;
    @BindView(R.id.id_info_user_email_tv)
    TextView id_info_user_email_tv;
    @BindView(R.id.user_nick_name)
    EditText userNiChengEt;

    /**
     * Record for the current user; null until it is loaded from DeviceDao or built after a
     * successful account query or a save.
     */
    private LocalUserInfo userInfoEntity;
    /**
     * Avatar decoded from the stored record or chosen on this screen; saveUserInfo writes it into
     * the record only when it is non-null.
     */
    private Bitmap userHeadImg;
    private String userNiCheng;
    /**
     * Phone and email as last shown; they are passed to ModifyUserNameActivity and used when a new
     * record has to be built.
     */
    private String userPhone;
    private String userEmail;

    /**
     * Created on each avatar tap, and used again in onActivityResult and the camera-permission
     * result, so those paths need a tap to have happened first.
     */
    private CameraPhotoUtils cameraPhotoUtils;
    /**
     * Uri returned by createOutputUri for a camera or picked image, opened when request 2106 or
     * 2107 comes back.
     */
    private Uri uri;

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_info;
    }

    @Override
    public void initView() {
        // When the second entry of the returned flags is false, the change-password and logout
        // rows are hidden; the array must hold at least two entries.
        boolean b[] = DeviceUtil.getAccessFlags(mContext);
        if (b[1] == false) {
            idModifyPass.setVisibility(View.GONE);
            idLoginOut.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves all six bound rows, and the view id picks the action.
     */
    @OnClick({R.id.head_image, R.id.id_info_user_phone, R.id.id_info_user_email, R.id.id_modify_pass, R.id.id_cancel_account, R.id.id_login_out})
    protected void onTestClick(View view) {
        switch (view.getId()) {
            case R.id.id_cancel_account:
                // With a blank stored user id the session is cleared and the app restarts at the
                // splash screen; otherwise the cancellation screen opens.
                if (TextUtils.isEmpty(DeviceUtil.getUserId(mContext))) {
                    clearLoginInfoSkipToLogin();
                } else {
                    startActivity(CancelAccountActivity.class);
                }
                break;
            case R.id.head_image:
                cameraPhotoUtils = new CameraPhotoUtils(mActivity);
                cameraPhotoUtils.showPicker();
                break;
            case R.id.id_info_user_phone:
                // Phone and email open the same editor, told apart by nameType. The request code
                // is that same number, 101 for phone and 102 for email, and onActivityResult pairs
                // them with result codes 102 and 103.
                Intent intent = new Intent(this, ModifyUserNameActivity.class);
                intent.putExtra("nameType", "101");
                intent.putExtra("name", userPhone);
                startActivityForResult(intent, Integer.parseInt("101"));
                break;
            case R.id.id_info_user_email:
                Intent emailIntent = new Intent(this, ModifyUserNameActivity.class);
                emailIntent.putExtra("nameType", "102");
                emailIntent.putExtra("name", userEmail);
                startActivityForResult(emailIntent, Integer.parseInt("102"));
                break;
            case R.id.id_modify_pass:
                startActivity(ModifyPasswordActivity.class);
                break;
            case R.id.id_login_out:
                // A non-empty token leads to the server logout; without one only the local session
                // is cleared.
                if (!TextUtils.isEmpty(DeviceUtil.getLoginUser(mContext).getTk())) {
                    logout();
                } else {
                    clearLoginInfoSkipToLogin();
                }
                break;
        }
    }

    @Override
    public void initData() {
        // The record stored for the current user id is loaded first; offline it is shown as it is,
        // and with a blank id nothing is loaded and the network toast appears.
        if (!AppUtil.isBlank(DeviceUtil.getUserId(mContext))) {
            userInfoEntity = DeviceDao.loadUserInfo(DeviceUtil.getUserId(mContext));
        }
        // The account query is asynchronous, so the avatar and nickname below come from the stored
        // record before any server reply arrives.
        if (NetworkUtils.isConnected(this)) {
            queryUserAccount();
        } else {
            useDbUserData(userInfoEntity);
        }
        if (userInfoEntity != null) {
            byte[] photo = userInfoEntity.getHeadImg();
            if (photo != null)
                headImage.setImageBitmap((userHeadImg = BitmapFactory.decodeByteArray(photo, 0, photo.length)));
            userNiCheng = userInfoEntity.getNickName();
            userNiChengEt.setText(userNiCheng == null ? "" : userNiCheng);
        }
    }

    private void queryUserAccount() {
        // applySchedulers sets the threads, and bindUntilEvent(DESTROY) ends the subscription when
        // the activity is destroyed, so no callback runs against views that are gone.
        ApiServiceFactory.create(ApiService.class)
                .getAccountInfo()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<AccountUserInfoBean>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<AccountUserInfoBean> dataResponse) {
                        // Only retCode 0 is handled here; any other code leaves the rows and the
                        // stored record as they were.
                        if (dataResponse.getRetCode() == 0) {
                            AccountUserInfoBean result = dataResponse.getResult();
                            // Phone and email arrive encrypted and are decrypted in place before
                            // they are shown or stored.
                            result.setMobile(CipherUtils.decrypt(result.getMobile()));
                            result.setEmail(CipherUtils.decrypt(result.getEmail()));
                            userPhone = result.getMobile();
                            userEmail = result.getEmail();
                            if (!TextUtils.isEmpty(userPhone)) {
                                id_info_user_phone_tv.setText(userPhone);
                                id_info_user_phone_tv_set.setText("");
                            } else {
                                id_info_user_phone_tv.setText("");
                                id_info_user_phone_tv_set.setText(mContext.getString(R.string.not_bound));
                            }
                            if (!TextUtils.isEmpty(userEmail)) {
                                id_info_user_email_tv.setText(userEmail);
                                id_info_user_email_tv_set.setText("");
                            } else {
                                id_info_user_email_tv.setText("");
                                id_info_user_email_tv_set.setText(mContext.getString(R.string.not_bound));
                            }

                            // Without a stored record a new one is built with country code 86 and
                            // the current user id. Either way the record and the contact are
                            // saved, so a later offline open shows these values.
                            if (userInfoEntity == null) {
                                userInfoEntity = new LocalUserInfo("", "86", userPhone, userEmail, DeviceUtil.getUserId(mContext));
                            } else {
                                userInfoEntity.setPhone(userPhone);
                                userInfoEntity.setEmail(userEmail);
                            }
                            DeviceDao.save(userInfoEntity);
                            DeviceUtil.saveContact(mContext, "", userPhone, userEmail);
                        }
                    }

                    @Override
                    public void onFailed(int failedCode, String msg) {
                        super.onFailed(failedCode, msg);
                        // On failure the held record fills the rows, or the network toast shows if
                        // there is none.
                        useDbUserData(userInfoEntity);
                    }
                });
    }

    @Override
    public void onRightClick(View view) {
        saveUserInfo(view);
    }

    /**
     * Saves only on the device: nickname and avatar go to DeviceDao, and nothing is sent to the
     * server.
     */
    private void saveUserInfo(View view) {
        view.setClickable(false);
        // The button stays unclickable for 3000 ms so repeated taps cannot save twice.
        getMessageHandler().runDelayed(() -> view.setClickable(true), 3000);
        userNiCheng = userNiChengEt.getText().toString().trim();
        // With no record held, as offline before any was stored, a new one is made as the account
        // query does.
        if (userInfoEntity == null) {
            userInfoEntity = new LocalUserInfo("", "86", userPhone, userEmail, DeviceUtil.getUserId(mContext));
        }
        // With no avatar decoded or picked, the stored image in the record is left as it is.
        if (userHeadImg != null) {
            userInfoEntity.setHeadImg(ImageSaver.toBytes(userHeadImg));
        }
        // The nickname is trimmed above, so an input of only spaces is stored as an empty string.
        userInfoEntity.setNickName(userNiCheng == null ? "" : userNiCheng);
        DeviceDao.save(userInfoEntity);
        getUiDelegate().showToast(getString(R.string.save_success));
        finish();
    }

    /**
     * The parameter shadows the field; every caller passes the field, so this shows whichever
     * record is currently held.
     */
    private void useDbUserData(LocalUserInfo userInfoEntity) {
        if (userInfoEntity == null) {
            getUiDelegate().showToast(getString(R.string.net_work_no));
            return;
        }
        String phone = userInfoEntity.getPhone();
        String email = userInfoEntity.getEmail();
        userPhone = phone;
        userEmail = email;
        // An empty value clears the value text and shows the not-bound label instead; the same
        // holds for email below.
        if (!TextUtils.isEmpty(userPhone)) {
            id_info_user_phone_tv.setText(userPhone);
            id_info_user_phone_tv_set.setText("");
        } else {
            id_info_user_phone_tv.setText("");
            id_info_user_phone_tv_set.setText(mContext.getString(R.string.not_bound));
        }
        if (!TextUtils.isEmpty(userEmail)) {
            id_info_user_email_tv.setText(userEmail);
            id_info_user_email_tv_set.setText("");
        } else {
            id_info_user_email_tv.setText("");
            id_info_user_email_tv_set.setText(mContext.getString(R.string.not_bound));
        }
    }

    private void logout() {
        // Same scheduling and lifecycle binding as queryUserAccount.
        ApiServiceFactory.create(ApiService.class)
                .logout()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse dataResponse) {
                        // This handler acts only on retCode 0; for other codes it does nothing and
                        // the user stays signed in.
                        if (dataResponse.getRetCode() == 0) {
                            getUiDelegate().showToastDialog(getString(R.string.logout_success), ToastDialog.Type.FINISH);
                            // The session is cleared one second later, so the finishing toast
                            // dialog can be seen first.
                            getMessageHandler().runDelayed(() -> navigateToLogin(), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed call still clears the local session, so the user is signed out
                        // on this device either way.
                        getUiDelegate().showToast(getString(R.string.net_work_no));
                        clearLoginInfoSkipToLogin();
                    }

                    private void navigateToLogin() {
                        clearLoginInfoSkipToLogin();
                    }
                });
    }

    private void clearLoginInfoSkipToLogin() {
        // The splash intent is built from the application instance, while the start itself goes
        // through mActivity.
        Intent i = new Intent(BaseApp.getInstance(), SplashActivity.class);
        // start the splash screen in a fresh task with the back stack cleared
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Token and user id are blanked and the logged-in flag dropped before the splash screen
        // starts, so that screen sees a signed-out state.
        DeviceUtil.setToken(mActivity, "");
        DeviceUtil.setUserId(mActivity, "");
        DeviceUtil.setLoggedIn(mActivity, false);
        mActivity.startActivity(i);
        mActivity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result pairs 100/101, 101/102 and 102/103 each reload the record by user id
        // and refresh the phone and email rows. With a blank id the held record is shown again.
        if (requestCode == 100 && resultCode == 101) {
            String id = DeviceUtil.getUserId(mContext);
            if (!AppUtil.isBlank(id))
                userInfoEntity = DeviceDao.loadUserInfo(id);
            useDbUserData(userInfoEntity);
        } else if (requestCode == 101 && resultCode == 102) {
            String id = DeviceUtil.getUserId(mContext);
            if (!AppUtil.isBlank(id))
                userInfoEntity = DeviceDao.loadUserInfo(id);
            useDbUserData(userInfoEntity);
        } else if (requestCode == 102 && resultCode == 103) {
            String id = DeviceUtil.getUserId(mContext);
            if (!AppUtil.isBlank(id))
                userInfoEntity = DeviceDao.loadUserInfo(id);
            useDbUserData(userInfoEntity);
        } else {
            // Request code 0 returns at once, skipping the super call at the end.
            if (requestCode == 0) {
                return;
            }
            // 6001: camera capture, 6002: picked image, 2106/2107: image ready at uri
            switch (requestCode) {
                case 6001:
                    // From Android N on the camera image file gives the path, and before that the
                    // camera uri string does. Either way createOutputUri gets request 2107 for the
                    // next step.
                    String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? UriUtils.toUriString(PhotoPaths.cameraImageFile)
                            : UriUtils.toUriString(UriUtils.toUriString(PhotoPaths.cameraImageUri.toString()));
                    uri = cameraPhotoUtils.createOutputUri(filePath, 2107);
                    break;
                case 6002:
                    // A pick with no data does nothing, and uri keeps its earlier value.
                    if (data != null) {
                        String path = UriUtils.getPathFromIntent(data);
                        uri = cameraPhotoUtils.createOutputUri(path, 2106);
                    }
                    break;
                case 2106:
                case 2107:
                    // If the uri cannot be opened, userHeadImg keeps its previous value.
                    // BitmapFactory returns null for data it cannot decode, which clears the
                    // image. The stream is closed after decoding.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        userHeadImg = BitmapFactory.decodeStream(in, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    headImage.setImageBitmap(userHeadImg);
                    break;
            }
        }
        // Every path except request code 0 reaches the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // Request 4 covers the camera permission. A grant opens the camera with request
                // 6001. A denial asks again on Android M and later, where runtime permissions
                // exist, while the system still prompts; a cancelled request (no results) or a
                // denial for good ends here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPhotoUtils.openCamera(6001);
                } else if (grantResults.length > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
                    }
                }
                break;
        }
    }
}
