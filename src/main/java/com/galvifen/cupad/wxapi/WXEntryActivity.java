/*
 * Receives the result the WeChat SDK hands back after a share. The SDK instance is built from the
 * app ID in app.properties, and handleIntent routes the delivered intent to onResp. A successful
 * share sends a POST that records it on the remote server and shows the returned share count; a
 * cancel or denial only shows a toast. The activity finishes right after each response, and the
 * HTTP callback arrives later.
 */
package com.galvifen.cupad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvifen.cupad.R;
import com.galvifen.cupad.utils.PropertyUtil;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When app.properties or the key is missing, an empty app ID is used.
        api = WXAPIFactory.createWXAPI(this, PropertyUtil.getPropertyValue(this,"app.properties","wxAppID",""),false);
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step when the activity is reused for a new callback.
        setIntent(intent);
        api.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other code closes the activity without a message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getWXShareCounts();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(getApplicationContext(), "分享拒绝", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }

    private void getWXShareCounts() {
        // The endpoint is the configured base URL followed by a path taken from string resources.
        String url = PropertyUtil.getRemoteUrl(this) + getResources().getString(R.string.http_url_saveWeiXinShareRecord);
        RequestParams requestParams = new RequestParams(url);
        // Each value is read from SharedPreferencesUtil with "" passed as the default and sent as
        // a form field.
        requestParams.addBodyParameter("token", (String) SharedPreferencesUtil.getData(this, "token", ""));
        requestParams.addBodyParameter("contentId", (String) SharedPreferencesUtil.getData(this, "contentId", ""));
        requestParams.addBodyParameter("url", (String) SharedPreferencesUtil.getData(this, "wxShareUrl", ""));
        requestParams.addHeader("pk","1#1");
        requestParams.addHeader("ak","10#1.0.1");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // retCode must be the JSON string "0". A numeric 0 comes back as an Integer
                    // and does not match, so no toast appears.
                    if(obj.get("retCode").equals("0")){
                        // A missing result or count throws JSONException, which is printed, and
                        // the toast is skipped.
                        int count = obj.getJSONObject("result").getInt("count");
                        Toast.makeText(WXEntryActivity.this, "分享成功，已分享"+count+"次", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                throwable.printStackTrace();
                Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    private IWXAPI api;
}
