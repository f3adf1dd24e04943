/*
 * Shows the devices stored through DeviceDao in a swipe list and lets the user open, rename or
 * unbind them. Tapping a row opens DrinkSetActivity and then posts that row's DeviceInfo on
 * EventBus. The adapter's item callback opens a rename dialog that updates the list, the stored
 * record and the bus. A confirmed swipe-delete removes the device, posts the new list and an
 * unbind action, and shows a loading state until an UNBIND_SUCCESS string arrives. The fromMyself
 * flag makes the list subscriber skip the single list this activity just posted itself.
 */
package com.galvifen.cupad.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.adapter.UserInfosListBaseAdapter;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.view.dialog.CommonDialog;
import com.pritarel.base.view.dialog.ToastDialog;

import lib.app.common.util.AppUtil;
import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, UserInfosListBaseAdapter.OnItemClickListener {
	@BindView(R.id.my_device_swipemenulistview)
	SwipeMenuListView my_device_swipemenulistview;
	/**
	 * Posted wrapped in a String array, so it reaches String[] subscribers rather than this
	 * class's String handler.
	 */
	public static String ACTION_DEVICE_NAME_CHANGE = "com.galvifen.cupad.ui.setting.MyDeviceActivity";
	public List<DeviceInfo> userInfoss = null;
	private UserInfosListBaseAdapter userInfosListBaseAdapter = null;
	private boolean fromMyself = false;
	/**
	 * Holds the same text as ACTION_DEVICE_NAME_CHANGE, so a plain String with that value posted
	 * for either purpose matches here.
	 */
	public static final String UNBIND_SUCCESS = "com.galvifen.cupad.ui.setting.MyDeviceActivity";


	/**
	 * Every row gets one menu with a single delete item, so index 0 in onMenuItemClick always
	 * means delete.
	 */
	private void buildMenu(SwipeMenu menu){
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
				0x3F, 0x25)));

		// The item is 90 dp wide, converted to pixels for the current screen density.
		deleteItem.setWidth(AppUtil.dp2px(this, 90f));
		// set a icon
		deleteItem.setIcon(R.mipmap.item_delete);
		// add to menu
		menu.addMenuItem(deleteItem);
	}
	private void showFinishToast(){
		mActivity.getUiDelegate().showToastDialog(getString(R.string.unbind_finish),ToastDialog.Type.FINISH);
	}

	private void postUserInfo(int position) {
		EventBus.getDefault().post(userInfoss.get(position));
	}

	private void renameDevice(EditText edittext, String historyInput, int position, DialogInterface dialog, int which) {
		String newDeviceName = edittext.getText().toString().trim();
		// An unchanged name leaves the list, the database and the bus untouched. For example, an
		// input of " Cup " trims to "Cup", which equals the old name "Cup", so the method returns
		// here.
		if (newDeviceName == null || (newDeviceName != null && newDeviceName.equals(historyInput))){
			return;
		}
		userInfoss.get(position).setName(newDeviceName);
		userInfosListBaseAdapter.notifyDataSetChanged();
		// The stored record is found by the row's id. The in-memory row is renamed even when no
		// stored record exists.
		DeviceInfo dvf = DeviceDao.findById(userInfoss.get(position).getId());
		if (dvf != null) {
			dvf.setName(newDeviceName);
			DeviceDao.update(dvf);
		}
		EventBus.getDefault().post(new String[]{ACTION_DEVICE_NAME_CHANGE});
	}

	/**
	 * Replaces the list's contents without replacing the list itself, so the adapter's reference
	 * stays valid. If findAll returns null, the list is left empty.
	 */
	private void initTitleDeviceInfo() {
		userInfoss.clear();
		List<DeviceInfo> devices = DeviceDao.findAll();
		if (devices != null) {
			userInfoss.addAll(devices);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_device;
	}

	@Override
	public int getTitleBarId() {
		return R.id.title_bar;
	}

	@Override
	public void initView() {
		// Registered here and unregistered in onDestroy, so the two @Subscribe handlers work only
		// between those calls.
		EventBus.getDefault().register(this);
		userInfoss = new ArrayList<DeviceInfo>();
		initTitleDeviceInfo();
		userInfosListBaseAdapter = new UserInfosListBaseAdapter(
				userInfoss, this);
		// The creator is called for each row's menu.
		SwipeMenuCreator creator = menu -> buildMenu(menu);
		my_device_swipemenulistview.setMenuCreator(creator);
		my_device_swipemenulistview.setAdapter(userInfosListBaseAdapter);
		my_device_swipemenulistview.setOnItemClickListener(this);
		my_device_swipemenulistview.setOnMenuItemClickListener(this);
		userInfosListBaseAdapter.setOnItemClickListener(this);
		userInfosListBaseAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		startActivity(DrinkSetActivity.class);
		// The tapped row's DeviceInfo is posted 500 ms after DrinkSetActivity is started. The
		// position is read when the delay ends, so a list change in between changes which device
		// is sent.
		getMessageHandler().postDelayed(() -> postUserInfo(position),500L);
	}


	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Gives feedback for any menu item, before the index is checked.
		DeviceUtil.performFeedback(mContext);
		switch (index) {
			case 0:
				getUiDelegate().showConfirmDialog(getString(R.string.unbind_device), new CommonDialog.Callback() {
					@Override
					public void onConfirm(Dialog dialog) {
						// Looks up the row at the swiped position, then removes it from the list
						// and deletes it from storage by object.
						DeviceInfo df = userInfoss.get(position);
						userInfoss.remove(df);
						DeviceDao.delete(df);
						if (null != userInfosListBaseAdapter) userInfosListBaseAdapter.notifyDataSetChanged();
						// Must be set before the post on the line below. When posting from the
						// main thread, EventBus delivers to MAIN subscribers at once, so this
						// activity's own list handler runs during that post and needs the flag
						// already set.
						fromMyself = true;
						getUiDelegate().showLoading(mActivity.getString(R.string.unbind_finishing));
						// Posts the same list instance the adapter displays, not a copy.
						EventBus.getDefault().post(userInfoss);
						EventBus.getDefault().post(new String[]{MainActivity.UNBIND_DEVICE});
					}
					@Override
					public void onCancel(Dialog dialog) {
					}
				});
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onItemClick(View v, int position) {
		EditText nameEdit = new EditText(this);
		nameEdit.setGravity(Gravity.CENTER);
		nameEdit.setPadding(0,80,0,20);
		String dv_name = ((TextView)v).getText().toString().trim();
		nameEdit.setText(dv_name == null ? AppUtil.DEFAULT_TEXT : dv_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入：").setIcon(android.R.drawable.ic_dialog_info).setView(nameEdit)
				.setPositiveButton(getString(R.string.ChangeOK), (dialog, which) -> renameDevice(nameEdit, dv_name, position, dialog, which))
				.setNegativeButton(getString(R.string.ChangeCancel), (dialog, which) -> dialog.dismiss()).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(List<DeviceInfo> devices) {
		// Lists posted by others replace the contents in place. Re-setting the adapter rebuilds
		// the rows from the new data.
		if (!fromMyself) {
			userInfoss.clear();
			userInfoss.addAll(devices);
			if (my_device_swipemenulistview != null && userInfosListBaseAdapter != null) {
				my_device_swipemenulistview.setAdapter(userInfosListBaseAdapter);
				userInfosListBaseAdapter.notifyDataSetChanged();
			}
		}
		// the list this activity posted itself is skipped only once
		fromMyself = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String action){
		// Only the unbind-success action is handled. It ends the loading shown when a delete was
		// confirmed.
		if (action.equals(UNBIND_SUCCESS)){
			getUiDelegate().dismissLoading();
			// The toast is queued on the handler so that it runs after the loading dialog has been
			// dismissed.
			getMessageHandler().post(this::showFinishToast);
			userInfosListBaseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-attaches the adapter so the rows are redrawn from the current list after returning
		// from another screen.
		my_device_swipemenulistview.setAdapter(userInfosListBaseAdapter);
		userInfosListBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRightClick(View v) {
		// Posts the add-device action and then closes this screen.
		EventBus.getDefault().post(MainActivity.ADD_DEVICE);
		finish();
	}

	@Override
	public void onItemLongClick(View v, int position) {

	}

}
