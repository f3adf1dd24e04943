/*
 * Shows the account menu, hiding the account-only rows when the "noLogin" preference is true and
 * sending each remaining row to its own screen. Logging out blanks the stored token, ends the
 * analytics profile and restarts at LoginActivity in a fresh task.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvifen.cupad.R;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IdInfoActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.id_user_detail)
    private RelativeLayout id_user_detail;
    @ViewInject(R.id.id_modify_pass)
    private RelativeLayout idModifyPass;
    @ViewInject(R.id.id_info_user_plan_set)
    private RelativeLayout id_info_user_plan_set;
    @ViewInject(R.id.id_login_out)
    private RelativeLayout idLoginOut;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_activity_id_info);
        // The header's back control only finishes this screen.
        setHeadView(R.drawable.common_return_button,"",getResources().getString(R.string.id_info),0,"", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },  null);
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        // Defaults to false, so every row shows unless "noLogin" was saved as true; the
        // plan-settings row stays visible either way.
        boolean isNoLogin = (Boolean) SharedPreferencesUtil.getData(IdInfoActivity.this,"noLogin",false);
        if(isNoLogin){
            id_user_detail.setVisibility(View.GONE);
            idModifyPass.setVisibility(View.GONE);
            idLoginOut.setVisibility(View.GONE);
        }
    }

    private void initData() {

    }

    @Event({R.id.id_user_detail, R.id.id_info_user_plan_set, R.id.id_modify_pass, R.id.id_login_out})
    private void onTestClick(View view){
        switch (view.getId()){
            case R.id.id_info_user_plan_set:
                startActivity(new Intent(IdInfoActivity.this, DrinkSetActivity.class));
                break;
            case R.id.id_user_detail:
                startActivity(new Intent(this, UserNameActivity.class));
                break;
            case R.id.id_modify_pass:
                startActivity(new Intent(this, com.galvifen.cupad.ui.setting.ModifyPasswordActivity.class));
                break;
            case R.id.id_login_out:
                Intent intent = new Intent(IdInfoActivity.this,LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
                // together they clear the whole task, so Back cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The token is overwritten with an empty string, not removed.
                SharedPreferencesUtil.saveData(IdInfoActivity.this,"token","");
                // Ends the account profile in Umeng analytics before leaving.
                MobclickAgent.onProfileSignOff();
                startActivity(intent);
                finish();
                break;
        }
    }
}
