/*
 * Shows a list of country calling codes fetched from ApiService.queryCountryCode and records the
 * one the user taps. initView builds an empty list and its adapter, and the response then fills
 * that list and refreshes the adapter. A tap saves that entry's code through DeviceUtil,
 * broadcasts COUNTRY_CODE_SELECTED on the default EventBus, and closes the screen.
 */
package com.galvifen.cupad.ui.register;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.base.ResponseObserver;
import com.galvifen.cupad.bean.PhoneAreaBean;
import com.galvifen.cupad.service.ApiService;
import com.galvifen.cupad.ui.adapter.PhoneAreaAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.pritarel.base.base.BaseActivity;
import com.pritarel.base.net.DataResponse;
import com.pritarel.base.net.ApiServiceFactory;

import lib.app.common.util.DeviceUtil;
import common.framework.lib.rx.RxSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class PhoneAreaActivity extends BaseActivity implements PhoneAreaAdapter.OnItemClickListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private ArrayList<PhoneAreaBean.CountryCodeListBean> countryCodeListBeans;
    private PhoneAreaAdapter phoneAreaAdapter;
    private PhoneAreaBean phoneAreaBean;

    /**
     * The String posted on EventBus after a selection; subscribers tell this event apart by its
     * value.
     */
    public static final String COUNTRY_CODE_SELECTED = "com.pritarel.lexie.activity.PhoneAreaActivity.countrycodeselected";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public int getTitleBarId() {
        return R.id.titleBar;
    }

    @Override
    public void initData() {
        queryCountryCode();
    }

    @Override
    public void initView() {
        // The response callback appends to this list and refreshes this adapter, so initView has
        // to run before the response arrives.
        countryCodeListBeans = new ArrayList<>();
        phoneAreaAdapter = new PhoneAreaAdapter(this, countryCodeListBeans);
        // The orientation value 1 means vertical dividers, which matches the vertical
        // LinearLayoutManager.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        phoneAreaAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(phoneAreaAdapter);
    }

    private void queryCountryCode() {
        ApiServiceFactory.create(ApiService.class).queryCountryCode()
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver<DataResponse<PhoneAreaBean>>(mActivity, true, "...") {
                    @Override
                    public void onSuccess(DataResponse<PhoneAreaBean> response) {
                        // The list changes only for return code 0 with a non-null result, and the
                        // entries are added after any already present.
                        if (response.getRetCode() == 0) {
                            phoneAreaBean = response.getResult();
                            if (phoneAreaBean != null) {
                                countryCodeListBeans.addAll(phoneAreaBean.getCountryCodeList());
                                phoneAreaAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes countryCodeListBeans, the list the response filled, so the code saved
        // is the one of the tapped row.
        DeviceUtil.saveCountryCode(this, countryCodeListBeans.get(position).getCode());
        EventBus.getDefault().post(COUNTRY_CODE_SELECTED);
        finish();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
