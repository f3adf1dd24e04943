/*
 * Settings screen: onCreateView inflates fragment_setting and lets xUtils bind the mobile_shop
 * field and route clicks on seven rows to onTestClick. Most rows just open another activity. The
 * two reset rows ask for confirmation first and then announce the result by broadcasting
 * ACTION_INIT_DATA_OK or ACTION_INIT_DEV_OK; apart from one server call, the fragment does no
 * reset work itself. initView caches the OK/Cancel labels that every dialog reads, and
 * onResume/onPause bracket the visible period for MobclickAgent page tracking.
 */
package com.galvifen.cupad.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.galvifen.cupad.R;
import com.galvifen.cupad.activity.AboutActivity;
import com.galvifen.cupad.activity.IdInfoActivity;
import com.galvifen.cupad.activity.ModifyDeviceNameActivity;
import com.galvifen.cupad.activity.ModifyDrinkValueActivity;
import com.galvifen.cupad.ui.setting.ShopActivity;
import com.galvifen.cupad.base.BaseFragment;
import com.galvifen.cupad.db.ServerWork;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.PropertyUtil;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingFragment extends BaseFragment {

    /**
     * Filled by x.view().inject in onCreateView, so it is null before the view exists; initData
     * may hide it.
     */
    @ViewInject(value = R.id.mobile_shop)
    private RelativeLayout mobile_shop;

    private View view;
    public static final String TAG = "SettingFragment---";

    /**
     * Sent after a confirmed data reset, on both the online-success path and the offline path.
     */
    public static final String ACTION_INIT_DATA_OK = "com.galvifen.cupad.fragment.SettingFragment";
    /**
     * Sent only when the user confirms device re-initialisation while TodayFragment.isConn is
     * true.
     */
    public static final String ACTION_INIT_DEV_OK = "com.galvifen.cupad.fragment.SettingFragment.dev";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the returned view is attached by the fragment machinery;
        // inject must come after inflate because it looks up the @ViewInject and @Event ids inside
        // this view.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        // These labels are read by every dialog in onTestClick, so initView has to have run before
        // any row is clicked.
        m_str_OK = getActivity().getString(R.string.string_ok);
        m_str_CANCEL = getActivity().getString(R.string.string_cancel);
    }

    @Override
    public void initData() {
        // Shop row stays visible only when Util.isZh returns true and the stored "noLogin" flag is
        // false (false is also the default when unset); e.g. isZh true with noLogin true hides it.
        boolean noLogin = (boolean) SharedPreferencesUtil.getData(getActivity(), "noLogin", false);
        if (!(Util.isZh(getActivity()) && !noLogin)) {
            mobile_shop.setVisibility(View.GONE);
        }
    }

    /**
     * xUtils registers this private method as the click listener for exactly these ids; a row
     * whose id is missing from the list never reaches the switch.
     */
    @Event(value = {R.id.mobile_shop, R.id.reSetBleName, R.id.reInitData, R.id.reInitDevice, R.id.re_id_info, R.id.reaboutus, R.id.reAdd_drink_data}, type = View.OnClickListener.class)
    private void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_shop:
                Intent intent2=new Intent(getActivity(),ShopActivity.class);
                intent2.putExtra("title",getResources().getString(R.string.setting_layout_mobile_shop));
                // The URL is the PropertyUtil remote base followed directly by the shop path
                // resource, with no separator inserted between them.
                intent2.putExtra("url", PropertyUtil.getRemoteUrl(getActivity())+getString(R.string.http_url_online_shop));
                startActivity(intent2);
                break;
            case R.id.reSetBleName:
                Intent intent = new Intent(getActivity(), ModifyDeviceNameActivity.class);
                startActivity(intent);
                break;
            case R.id.reInitData: //重新初始化数据
                // Online, the server is asked to reset before success is reported; offline, the
                // server is skipped entirely.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        String str = getString(R.string.main_info_if_init_data);
                        builder.setMessage(str);
                        builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The request completes asynchronously, so its callbacks can
                                // arrive after the fragment has been detached.
                                ServerWork.getInstance(getActivity()).reInitDev(new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Once detached, getActivity returns null and the toast or
                                        // broadcast below would throw, so the response is dropped.
                                        if (!isAdded()) return;
                                        JSONObject obj = JSONObject.parseObject(s);
                                        // Only an object whose retCode string is "0" counts as
                                        // success; e.g. {"retCode":"1"} or a null parse result
                                        // shows the failure toast and sends no broadcast.
                                        if (obj != null && "0".equals(obj.getString("retCode"))) {
                                            showToast(getActivity().getResources().getString(R.string.data_reset_success));
                                            Intent intent = new Intent(ACTION_INIT_DATA_OK);
                                            getActivity().sendBroadcast(intent);
                                        } else {
                                            showToast(getActivity().getResources().getString(R.string.request_failure));
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable, boolean b) {
                                        // Logged before the isAdded guard so the error is still
                                        // printed when the fragment is gone.
                                        throwable.printStackTrace();
                                        if (!isAdded()) return;
                                        showToast(getActivity().getResources().getString(R.string.request_failure));
                                    }

                                    @Override
                                    public void onCancelled(CancelledException e) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(m_str_CANCEL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String str = getString(R.string.main_info_if_init_data);
                    builder.setMessage(str);
                    builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Offline confirmation reports success and broadcasts immediately,
                            // with no server call.
                            Intent in = new Intent(ACTION_INIT_DATA_OK);
                            showToast(getActivity().getResources().getString(R.string.data_reset_success));
                            getActivity().sendBroadcast(in);
                        }
                    });
                    builder.setNegativeButton(m_str_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.reInitDevice: //重新初始化设备
                // Static connection flag read from TodayFragment; when false the user gets a toast
                // and no dialog is shown.
                if (!TodayFragment.isConn) {
                    showToast(getActivity().getString(R.string.main_info_has_not_connect));
                    return;
                }
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    String str = getString(R.string.main_info_if_init_device);
                    builder.setTitle(str);
                    builder.setPositiveButton(m_str_OK, new DialogInterface.OnClickListener() {
                        private RequestParams params;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The broadcast is the whole action here; whatever receives
                            // ACTION_INIT_DEV_OK performs the re-initialisation.
                            Intent intent = new Intent(ACTION_INIT_DEV_OK);
                            getActivity().sendBroadcast(intent);
                        }
                    });
                    builder.setNegativeButton(m_str_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.reAdd_drink_data:
                Intent intent5 = new Intent(getActivity(), ModifyDrinkValueActivity.class);
                startActivity(intent5);
                break;
            case R.id.reaboutus:
                try {
                    Intent intent3 = new Intent(getActivity(), AboutActivity.class);
                    getActivity().startActivity(intent3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.re_id_info:
                Intent intent4 = new Intent(getActivity(), IdInfoActivity.class);
                getActivity().startActivity(intent4);
                break;
        }
    }

    /**
     * Declared here but assigned in initView; null until then.
     */
    private String m_str_OK;
    private String m_str_CANCEL;

    public void onResume() {
        super.onResume();
        // The same page name is started here and ended in onPause, so the tracked time covers only
        // the period the page is visible.
        MobclickAgent.onPageStart("MainScreen");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
