/*
 * Lists Bluetooth devices found by a scan and reports the user's choice by broadcast. Names and
 * addresses arrive as two parallel string lists in the "btname" and "btaddress" extras and feed
 * ScanBluetoothAdapter. Tapping row n broadcasts ACTION_SCAN_OK with the name and address at index
 * n, while the rescan button broadcasts ACTION_SCAN_NG. Both paths finish the activity right after
 * sending, so the result travels only by broadcast, not through setResult.
 */
package com.galvifen.cupad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.adapter.ScanBluetoothAdapter;

import java.util.ArrayList;

public class ScanBluetoothActivity extends BaseActivity {
    /**
     * 用于获取蓝牙扫描到的设备的广播Action
     *
     */
    public final static String ACTION_SCAN_OK = "com.galvifen.cupad.activity.ScanBluetoothActivity";
    public final static String ACTION_SCAN_NG = "com.galvifen.cupad.activity.ScanBluetoothActivity.NG";

    private ImageView back;
    private ListView lvScanBluetooth;
    private Button reScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_bluetooth);
        setHeadView(R.drawable.common_return_button, "", getResources().getString(R.string.scan_list_title), 0, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, null);
        Intent i = getIntent();
        // These replace the empty lists set by the field initializers, which run before onCreate.
        btName = i.getStringArrayListExtra("btname");
        btAddress = i.getStringArrayListExtra("btaddress");

        lvScanBluetooth = (ListView) findViewById(R.id.lvScanBluetooth);
        reScan = (Button)findViewById(R.id.reScan);
        reScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If sending throws, the exception is printed to standard output and the activity
                // stays open, since finish is inside the try.
                try{
                    //发送扫描广播
                    Intent mIntent = new Intent(ACTION_SCAN_NG);
                    sendBroadcast(mIntent);
                    finish();
                }catch(Exception ex){
                    System.out.println("reScan.setOnClickListener:" + ex.toString());
                }
            }
        });
        ScanBluetoothAdapter scanAdapter = new ScanBluetoothAdapter(ScanBluetoothActivity.this, btName,btAddress);
        lvScanBluetooth.setAdapter(scanAdapter);

        lvScanBluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try{
                    //发送扫描广播
                    Intent mIntent = new Intent(ACTION_SCAN_OK);
                    // Both lists are read at the same position, so they must have equal length and
                    // follow the same order as the adapter rows.
                    mIntent.putExtra("BtName", btName.get(arg2));
                    mIntent.putExtra("BtAddress", btAddress.get(arg2));
                    sendBroadcast(mIntent);
                    finish();
                }catch(Exception ex) {
                    System.out.println("setOnItemClickListener:"+ex.toString());
                }
            }
        });

    }

    private ArrayList<String> btName = new ArrayList<String>();
    private ArrayList<String> btAddress = new ArrayList<String>();
}
