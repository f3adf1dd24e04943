/*
 * Shows the settings screen: hides the ID-info row unless it is enabled, and sends each listed
 * click to one handler that switches on view id. Some actions open other screens. The shop action
 * first checks the network, and two actions first check for a BLE connection through the
 * activity-scoped view model. The refresh actions ask for confirmation and then post on EventBus.
 * Data refresh posts a one-element String array and device refresh posts a plain String, so each
 * reaches a subscriber of a different event type.
 */
package com.galvifen.cupad.ui.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;
import com.pritarel.base.base.BaseConfig;
import com.pritarel.base.base.BaseFragment;
import com.pritarel.base.net.NetworkUtil;
import com.pritarel.base.view.dialog.CommonDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends BaseFragment {
	@BindView(R.id.re_id_info)
	RelativeLayout re_id_info;

	public static final String ACTION_INIT_DATA_OK = "com.galvifen.cupad.ui.setting.SettingFragment";
	public static final String ACTION_INIT_DEV_OK = "com.galvifen.cupad.ui.setting.SettingFragment.dev";

	protected ActivityMainViewModel viewModel;

	private void initViewModel() {
		// Scoped to the host activity, so this fragment shares the same model instance as the
		// activity. initView must run before any click that reads viewModel.
		viewModel = new ViewModelProvider(mActivity).get(ActivityMainViewModel.class);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	public void initData() {
		// Reads the second flag of the returned array.
		boolean isRestricted = DeviceUtil.getStates(getActivity())[1];
		// The row is hidden when neither flag is true. Nothing here makes it visible again, so it
		// otherwise keeps its visibility from the layout.
		boolean topInfo = AppUtil.isIdInfoEnabled(getActivity()) || isRestricted;
		if (!topInfo)
			re_id_info.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		initViewModel();
	}
	@SuppressLint("NonConstantResourceId")
	@OnClick({R.id.tv_shoping, R.id.btn_add_dev, R.id.tv_refresh_data, R.id.tv_initdata, R.id.tv_refresh_dev,
					R.id.iv_feedback, R.id.iv_web_wechat, R.id.re_id_info})
	protected void onTestClick(View view) {
		switch (view.getId()) {
			case R.id.btn_add_dev:
				startActivity(MyDeviceActivity.class);
				break;
			case R.id.tv_shoping:
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					Intent intent = new Intent(getActivity(), ShopActivity.class);
					// The extra keys "title" and "url" are the ones ShopActivity reads in
					// initData.
					intent.putExtra("title", getResources().getString(R.string.tv_shopping));
					// The page URL is BaseConfig.BASE_URL followed by a fixed path.
					intent.putExtra("url", BaseConfig.BASE_URL + "/vc-pms-web-1.0.2/pages/activity/app.html");
					getActivity().startActivity(intent);
				} else {
					getUiDelegate().showToast(getString(R.string.no_net_for_shop));
				}
				break;
			case R.id.tv_refresh_data:
				mActivity.getUiDelegate().showConfirmDialog(getString(R.string.dlg_refresh), new CommonDialog.Callback() {
					@Override
					public void onConfirm(Dialog dialog) {
						EventBus.getDefault().post(new String[]{SettingFragment.ACTION_INIT_DATA_OK});
					}
					@Override
					public void onCancel(Dialog dialog) {
					}
				});
				break;
			/*进去数据编辑界面*/
			case R.id.tv_initdata:
				startActivity(ModifyDrinkValueActivity.class);
				break;
			case R.id.tv_refresh_dev:
				// Without a BLE connection, the click only shows a toast and no confirmation
				// dialog appears.
				if (!viewModel.isBleConnected()) {
					getUiDelegate().showToast(getActivity().getString(R.string.please_connect_device));
					return;
				} else {
					mActivity.getUiDelegate().showConfirmDialog(getString(R.string.dlg_re_dev), new CommonDialog.Callback() {
						@Override
						public void onConfirm(Dialog dialog) {
							// Posted as a plain String, unlike the array posted for data refresh.
							EventBus.getDefault().post(ACTION_INIT_DEV_OK);
						}
						@Override
						public void onCancel(Dialog dialog) {
						}
					});
				}
				break;

			case R.id.re_id_info:
				startActivity(IdInfoActivity.class);
				break;
			case R.id.iv_feedback:
				// Renaming the device also requires a BLE connection.
				if (!viewModel.isBleConnected()){
					getUiDelegate().showToast(getString(R.string.please_connect_device));
					return;
				} else {
					startActivity(ModifyDeviceNameActivity.class);
				}
				break;

			case R.id.iv_web_wechat:
				startActivity(AboutActivity.class);
				break;

			default:
				break;
		}
	}
}
