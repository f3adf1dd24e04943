/*
 * Lets the user add or remove a manual drink amount and reports it by broadcast instead of storing
 * it here. On save, the entered amount must be digits only. After the add or remove choice sets
 * its sign, it must fall between -500 and 500. A valid value is sent as the int extra value of
 * ACTION_MODIFY_DRINK_VALUE_OK and the screen closes; an invalid one keeps the screen open.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvifen.cupad.R;
import com.galvifen.cupad.common.CustomProgress;
import com.galvifen.cupad.db.SQLWork;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动添加记录的页面
 */
public class ModifyDrinkValueActivity extends BaseActivity {
    /**
     * Broadcast action that carries the signed amount in the int extra named value.
     */
    public static final String ACTION_MODIFY_DRINK_VALUE_OK = "com.galvifen.cupad.activity.ModifyDrinkValueActity";
    private ImageView back;
    private Button btSave;
    private EditText etVolume;
    private String strvolume;
    private int ivolume;
    private RadioGroup ifAddRgs;
    private Spinner spinner_add_dec;
    private List<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_activity_modify_drink_value);
        setHeadView(R.mipmap.current_return_btn, "", getResources().getString(R.string.add_drink_manual_title), 0, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        this.etVolume =(EditText)findViewById(R.id.etAdd_drink_data_volume);
        this.btSave=(Button)findViewById(R.id.btAdd_drink_data);
        this.ifAddRgs = (RadioGroup) findViewById(R.id.if_add_rgs);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ModifyDrinkValueActivity.ACTION_MODIFY_DRINK_VALUE_OK);
                SQLWork sqlWork = SQLWork.getInstance(com.galvifen.cupad.activity.ModifyDrinkValueActivity.this);
                SQLiteDatabase db = sqlWork.getConnection();
                strvolume = etVolume.getText().toString().trim();
                // 未输入数值时不保存，界面保持打开
                if (!strvolume.matches("\\d+")) {
                    db.close();
                    return;
                }
                // Add keeps the amount positive and remove negates it, so 250 with remove selected
                // becomes -250.
                switch (ifAddRgs.getCheckedRadioButtonId()) {
                    case R.id.if_add_rb:
                        ivolume = Integer.parseInt(strvolume);
                        break;
                    case R.id.if_del_rb:
                        ivolume = 0 - Integer.parseInt(strvolume);
                        break;
                    default:
                        break;
                }
                // The limit applies to the signed value: 600 in either direction shows
                // no_more_500ml and keeps the screen open, while 500 and -500 are accepted.
                if (ivolume > 500||ivolume<-500){
                    Toast.makeText(com.galvifen.cupad.activity.ModifyDrinkValueActivity.this, R.string.no_more_500ml, Toast.LENGTH_SHORT).show();
                    db.close();
                    return;
                }
                i.putExtra("value", ivolume);
                // The value is broadcast before finish(), so receivers registered elsewhere get it
                // even though this screen then closes.
                sendBroadcast(i);
                if (db != null) {
                    db.close();
                }
                com.galvifen.cupad.activity.ModifyDrinkValueActivity.this.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Dismisses the shared static progress dialog if one is still set, and clears the field.
        if (CustomProgress.dialog != null){
            CustomProgress.dismissDialog();
            CustomProgress.dialog = null;
        }
        super.onDestroy();
    }
}
