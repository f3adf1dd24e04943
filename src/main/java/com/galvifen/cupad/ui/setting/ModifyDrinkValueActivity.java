/*
 * Reads an amount and a plus or minus choice, checks that the signed value lies within -500 to
 * 500, and posts ACTION_MODIFY_DRINK_VALUE_OK with that value as text on EventBus before closing.
 */
package com.galvifen.cupad.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvifen.cupad.R;
import com.pritarel.base.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class ModifyDrinkValueActivity extends BaseActivity {

    @BindView(R.id.rg_is_add)
    RadioGroup ifAddRgs;
    @BindView(R.id.et_num)
    EditText etVolume;

    /**
     * Signed amount; when no radio button is checked it keeps its earlier value, which starts at
     * 0.
     */
    private int ivolume;
    public static final String ACTION_MODIFY_DRINK_VALUE_OK = "com.galvifen.cupad.ui.activity.ModifyDrinkValueActity";


    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_drink_value;
    }

    @Override
    public void initView() {

    }

    @OnClick(R.id.btn_cancel)
    protected void onTestClick(View view) {
        String volume = etVolume.getText().toString().trim();
        // Empty input does nothing.
        if (TextUtils.isEmpty(volume)) return;
        switch (ifAddRgs.getCheckedRadioButtonId()) {
            case R.id.rb_positive:
                ivolume = Integer.parseInt(volume);
                break;
            case R.id.rb_negative:
                // The negative button sets the sign, so 200 with rb_negative gives -200.
                ivolume = -Integer.parseInt(volume);
                break;
        }
        // The bounds are inclusive: 500 and -500 pass, while 501 shows the limit toast and keeps
        // the screen open.
        if (ivolume > 500 || ivolume < -500 ) {
            Toast.makeText(this,R.string.device_max_value,Toast.LENGTH_SHORT).show();
            return;
        }
        // The event is a two-element array, the action name and then the amount as a string, for
        // example -200 becomes "-200".
        EventBus.getDefault().post(new String[]{ACTION_MODIFY_DRINK_VALUE_OK, String.valueOf(ivolume)});
        finish();
    }
}
