/*
 * Builds and sends HTTP POST requests to a remote server for drinking records, the drinking plan,
 * cup initialisation, the Bluetooth name, feedback, country codes, account binding, verification
 * codes, registration and password recovery. Every request method joins PropertyUtil.getRemoteUrl
 * with a path from string resources, gets a RequestParams from Util (usually carrying the saved
 * token), adds body fields and posts through xUtils with the caller's callback. Input checks that
 * fail show a toast and return early, so the callback is never invoked. Exceptions thrown while
 * the request is built are printed and swallowed, which also leaves the callback uncalled. Each
 * instance keeps its own pending record list and time-zone string, which several methods read or
 * overwrite.
 */
package com.galvifen.cupad.db;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.galvifen.cupad.R;
import com.galvifen.cupad.bean.DrinkWaterRecordBean;
import com.galvifen.cupad.security.Des3Util;
import com.galvifen.cupad.security.HashEncryptionUtil;
import com.galvifen.cupad.utils.AmapLocationHelper;
import com.galvifen.cupad.utils.NetworkUtil;
import com.galvifen.cupad.utils.PropertyUtil;
import com.galvifen.cupad.utils.SharedPreferencesUtil;
import com.galvifen.cupad.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Stateless apart from the record list and time-zone string, so behaviour depends on which
 * instance the caller reuses.
 */
public class ServerWork {
    private Context context;
    private static ServerWork dWork;
    private TelephonyManager telephonyManager;
    /**
     * Records queued for upload; entries are added but never removed, so a second insert on the
     * same instance serialises the earlier records too.
     */
    private ArrayList<DrinkWaterRecordBean> drinkWaterRecordBeans;
    /**
     * Offset text such as "+0800" sent with record queries and feedback; set in the constructor
     * and rewritten by the offline insert.
     */
    private String timeZone;
    /**
     * Local time as "yyyy-MM-dd hh:mm:ss", the first 19 characters of the formatted date, computed
     * once per instance.
     */
    private String time;
    private AmapLocationHelper amapLocationHelper;
    /**
     * Needs a Context that can return the telephony service, because reInitDev reads the device id
     * from it.
     */
    private ServerWork(Context context){
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        drinkWaterRecordBeans = new ArrayList<DrinkWaterRecordBean>();

        Calendar c = Calendar.getInstance();
        String dDate;
        TimeZone timeZone;
        // The pattern uses "hh", a 12-hour clock, with no AM/PM marker, and the trailing "z" zone
        // name is cut off by the substring below.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss z");
        Date date = c.getTime();
        dDate = df.format(date);
        time = dDate.substring(0, 19);
        // The zone is fixed at GMT+8 rather than the device zone.
        timeZone = TimeZone.getTimeZone("GMT+8");
        // TimeZone normalises the ID to "GMT+08:00"; characters 3 to 9 give "+08:00", and removing
        // the colon yields "+0800".
        this.timeZone = timeZone.getID().substring(3, 9).replace(":", "");
    }

    /**
     * Creates a fresh instance on every call, so each caller starts with an empty record list and
     * a newly computed time string.
     */
    public static ServerWork getInstance(Context context){
        return new ServerWork(context);
    }

    /**
     * 插入饮水记录
     * @param source 来源
     * @param volume 饮水数值
     */
    public void insertOneDrinkRecord(String source, String volume,Callback.CommonCallback<String> resultCallBack){
        try {
            // Same endpoint as the offline and batch inserts; only the body differs.
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_saveDrinkingRecords);
            // The token is read from shared preferences with an empty-string default, so a
            // logged-out user still produces a request.
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // A live record carries no time or zone, both passed as null.
            drinkWaterRecordBeans.add(new DrinkWaterRecordBean(source, volume,null, null));
            // fastjson serialises the whole list as a JSON array, including any records added
            // earlier on this instance.
            String recordsSetJson = JSONArray.toJSONString(drinkWaterRecordBeans);
            params.addBodyParameter("recordsSetJson", recordsSetJson);
            // Coordinates come from shared preferences as strings, empty when none were saved.
            String currentLatitude = (String) SharedPreferencesUtil.getData(context,"currentLatitude","");
            String currentLongitude = (String) SharedPreferencesUtil.getData(context,"currentLongitude","");
            params.addBodyParameter("longitude",
                    currentLatitude != null && !currentLatitude.equals("") ? currentLongitude : "116.4056396484");
            if(currentLongitude == null||currentLongitude.equals("")){
                currentLatitude = "39.8928799003";
            }
            params.addBodyParameter("latitude",currentLatitude);
            // Asynchronous: the method returns at once and the result reaches resultCallBack on
            // the xUtils callback path.
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //插入离线饮水记录保存服务器
    public void insertOneDrinkRecord(String source, String volume,long currentTime,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_saveDrinkingRecords);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // Uses "HH", a 24-hour clock, so cached offline times sort correctly, unlike the
            // constructor's pattern.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            // Formatting in GMT+8 fixes the wall-clock text regardless of the device zone,
            // matching the "+0800" offset sent alongside.
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = new Date(currentTime);
            // The first 19 characters drop the zone suffix; a millisecond value of 0 formats as
            // "1970-01-01 08:00:00".
            String currentTimeStr = df.format(date).substring(0,19);
            // Overwrites the shared field, which queryDrinkingRecords and getQuestionFeedback
            // later send.
            timeZone = TimeZone.getTimeZone("GMT+8").getID().substring(3, 9).replace(":", "");
            // Unlike the live insert, the record carries its own time and zone, and no coordinates
            // are added to the request.
            drinkWaterRecordBeans.add(new DrinkWaterRecordBean(source, volume, currentTimeStr,timeZone));
            String recordsSetJson = JSONArray.toJSONString(drinkWaterRecordBeans);
            params.addBodyParameter("recordsSetJson", recordsSetJson);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 批量插入饮水记录
     * @param recordsSetJson 数据记录的json
     */
    public void insertDrinkRecords(String recordsSetJson,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_saveDrinkingRecords);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // The caller supplies ready-made JSON, so the record list on this instance is neither
            // read nor changed.
            params.addBodyParameter("recordsSetJson", recordsSetJson);
            String currentLatitude = (String) SharedPreferencesUtil.getData(context,"currentLatitude","");
            String currentLongitude = (String) SharedPreferencesUtil.getData(context,"currentLongitude","");
            params.addBodyParameter("longitude",
                    currentLatitude != null && !currentLatitude.equals("") ? currentLongitude : "116.4056396484");
            if(currentLongitude == null||currentLongitude.equals("")){
                currentLatitude = "39.8928799003";
            }
            params.addBodyParameter("latitude",currentLatitude);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询饮水记录
     * @param recordsType 查询的类型若
     * @param month 查询日期
     */
    public void queryDrinkingRecords(int recordsType,String month,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getApplicationContext().getResources().getString(R.string.http_url_queryDrinkingRecords);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // Pads a single-digit month so the value has the two-digit form: a year followed by
            // "-5" becomes "-05". Only the first dash matters for month strings of this shape, and
            // values of 7 or more characters pass through unchanged.
            if (month.length() < 7) {
                month = month.replace("-","-0");

            }
            params.addBodyParameter("recordsType", recordsType + "");
            // Sends the field value, which is "+0800" unless an offline insert on this instance
            // has overwritten it.
            params.addBodyParameter("timeZone", timeZone);
            params.addBodyParameter("month", month);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置饮水计划
     * @param weight
     * @param age
     * @param h
     * @param everyDayDrink
     * @param interval
     * @param openBuzzer
     */
    public void setPlanSetting(int weight, int age, int h, int everyDayDrink, int interval, int openBuzzer,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_setPlanSetting);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // All plan values are sent as decimal strings; the h parameter is posted under the key
            // "height".
            params.addBodyParameter("weight", String.valueOf(weight));
            params.addBodyParameter("age", String.valueOf(age));
            params.addBodyParameter("height", String.valueOf(h));
            params.addBodyParameter("everyDayDrink", String.valueOf(everyDayDrink));
            params.addBodyParameter("interval", String.valueOf(interval));
            params.addBodyParameter("openBuzzer", String.valueOf(openBuzzer));
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设置的计划设置
     */
    public void getPlanSetting(Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_getPlanSetting);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 杯子初始化接口
     */
    public void reInitDev(Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_reInitDev);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // The token goes both to Util.getParams and as an explicit body field.
            params.addBodyParameter("token", (String) SharedPreferencesUtil.getData(context,"token",""));
            // getDeviceId needs phone-state permission; when it throws, the catch below logs it
            // and no request is sent.
            params.addBodyParameter("deviceSn", telephonyManager.getDeviceId());
            String macSp = (String) SharedPreferencesUtil.getData(context,"deviceMac","");
            // Normalises a null preference read to an empty string so the body field is always
            // present.
            if(macSp == null){
                macSp = "";
            }
            params.addBodyParameter("deviceMac", macSp);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置蓝牙名称接口
     */
    public void setBtDevName(String name,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_setBtDevName);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            // A null name is replaced by a fixed default before sending; an empty string is sent
            // as is.
            if(name == null){
                name = "VSON BLUETOOTH";
            }
            params.addBodyParameter("deviceName", name);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取蓝牙名称接口
    public void getBtDevName(Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_getBtDevName);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取问题反馈接口
     */
    public void getQuestionFeedback(String str,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_getquestionFeedback);
            RequestParams params = Util.getParams(context,url, (String) SharedPreferencesUtil.getData(context,"token",""));
            params.addBodyParameter("timeZone", timeZone);
            // The language is always "zh" here, whatever the device locale, unlike the
            // verification-code requests.
            params.addBodyParameter("language", "zh");
            params.addBodyParameter("content", str);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询国家区号
     */
    public void queryCountryCode(Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_queryCountryCode);
            // Uses the token-less overload because country codes are needed before the user has
            // logged in.
            RequestParams params = Util.getParams(context,url);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询输入的账号是否存在接口
     */
    public void getNameStatus(String name, String accountType, Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_queryAccountStatus);
            // Also token-less, since the account check runs during registration or login.
            RequestParams params = Util.getParams(context,url);
            params.addBodyParameter("name", name);
            params.addBodyParameter("accountType", accountType);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改绑定账户接口
     */
    public void updateAccountBinding(String token, String nameType, String countyCode, String name, String verificationCode, Callback.CommonCallback<String> resultCallBack){
        //登录、注册和找回密码时保存的已是加密后的密码
        String passwEncodeStr = (String) SharedPreferencesUtil.getData(context,"password","");
        // The verification hash is SHA-384 of the stored password text followed by the code, e.g.
        // stored "abc" and code "1234" hash "abc1234"; it is computed before validation even when
        // unused.
        String passwEncodeString = HashEncryptionUtil.sha384(passwEncodeStr + verificationCode);
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_updateAccountBinding);
            // Uses the token passed in rather than the one in shared preferences.
            RequestParams params = Util.getParams(context,url,token);
            params.addBodyParameter("accountType", nameType);
            // The stored password text is sent as is, not hashed again.
            params.addBodyParameter("pwd", passwEncodeStr);
            // A type other than "100", "101" or "102" skips all cases and posts with no account
            // field.
            switch (nameType) {
                case "100":
                    // Each failed check shows a toast and returns from the method, so
                    // resultCallBack is never called.
                    if (Util.isNullOrEmpty(name)) {
                        showToast(context.getResources().getString(R.string.user_name_not_null));
                        return;
                    }
                    if(!Util.checkUserName(name)){
                        showToast(context.getResources().getString(R.string.user_name_hint));
                        return;
                    }
                    params.addBodyParameter("name", name);
                    break;
                case "101":
                    if (Util.isNullOrEmpty(name)) {
                        showToast(context.getResources().getString(R.string.user_phone_not_null));
                        return;
                    }
                    if(!Util.checkMobile(name)){
                        showToast(context.getResources().getString(R.string.user_phone_hint));
                        return;
                    }
                    params.addBodyParameter("countryCode", countyCode);
                    // When Util.isZh is false and the country code is not "86", the number is
                    // prefixed, e.g. code "44" and number "12345" send "44-12345". With isZh true
                    // the code is not read, so a null code only throws in the other branch.
                    if(!Util.isZh(context) && !countyCode.equals("86")){
                        params.addBodyParameter("mobile", countyCode+"-"+name);
                    }else{
                        params.addBodyParameter("mobile", name);
                    }
                    // The phone case sends the combined hash as its verification value instead of
                    // the raw code.
                    params.addBodyParameter("mobileVerifyCode", passwEncodeString);
                    break;
                case "102":
                    if (Util.isNullOrEmpty(name)) {
                        showToast(context.getResources().getString(R.string.user_email_not_null));
                        return;
                    }
                    if (!Util.checkEmail(name)) {
                        showToast(context.getResources().getString(R.string.user_email_hint));
                        return;
                    }
                    params.addBodyParameter("email", name);
                    params.addBodyParameter("emailVerifyCode", passwEncodeString);
                    break;
            }
            // Reached only when the chosen case passed its checks or no case matched.
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 得到绑定账户接口
     */
    public void getAccountBinding(String token, String acountType,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_queryUserAccount);
            RequestParams params = Util.getParams(context,url,token);
            // The body key is spelled "acountType", matching the parameter name.
            params.addBodyParameter("acountType",acountType);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机注册验证码接口
     * @param countyCode 国籍区号
     * @param mobile 手机号码
     * @param scene 场景
     * @param mode
     */
    public void getMobileCode(String countyCode, String mobile, String scene, String mode, Callback.CommonCallback<String> resultCallBack) {
        // Connectivity and input checks run before any request is built; each failure shows a
        // toast and returns without calling the callback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            showToast(context.getResources().getString(R.string.no_network));
            return;
        }
        if (Util.isNullOrEmpty(mobile)) {
            showToast(context.getResources().getString(R.string.user_phone_not_null));
            return;
        }
        if(!Util.checkMobile(mobile)){
            showToast(context.getResources().getString(R.string.user_phone_hint));
            return;
        }
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_sendVerificationCodeByMobile);
            String Language = Util.getLanguage(context);
            RequestParams params = Util.getParams(context,url);
            params.addBodyParameter("countryCode", countyCode);
            // Same prefixing rule as account binding, so the server receives the number in the
            // same form in both requests.
            if(!Util.isZh(context) && !countyCode.equals("86")){
                params.addBodyParameter("mobile", countyCode+"-"+mobile);
            }else{
                params.addBodyParameter("mobile", mobile);
            }
            params.addBodyParameter("scene", scene);
            params.addBodyParameter("mode", mode);
            // Falls back to "zh" when Util.getLanguage returns null.
            params.addBodyParameter("language", Language == null ? "zh":Language);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取邮箱注册验证码接口
     *
     * @param email
     * @param scene
     */
    public void getEmailCode(String email, String scene, Callback.CommonCallback<String> resultCallBack) {
        // Checks run in a fixed order of network, then empty, then format, so only the first
        // failing message is shown.
        if (!NetworkUtil.isNetworkConnected(context)) {
            showToast(context.getResources().getString(R.string.no_network));
            return;
        }
        if (Util.isNullOrEmpty(email)) {
            showToast(context.getResources().getString(R.string.user_email_not_null));
            return;
        }

        if (!Util.checkEmail(email)) {
            showToast(context.getResources().getString(R.string.user_email_hint));
            return;
        }
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_sendVerificationCodeByEmail);
            String Language = Util.getLanguage(context);
            RequestParams params = Util.getParams(context,url);
            params.addBodyParameter("email", email);
            params.addBodyParameter("scene", scene);
            // Language falls back to "zh" as in getMobileCode.
            params.addBodyParameter("language", Language == null ? "zh":Language);
            x.http().post(params,
                    resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册接口
     * @param name 用户名
     * @param nameType 账号类型
     * @param countyCode 国籍区号
     * @param userName 账号
     * @param verificationCode 验证码
     * @param password 密码
     *
     */
    public void registUser(String name, String nameType, String countyCode, String userName, String verificationCode, String password,Callback.CommonCallback<String> resultCallBack){
        // Name and password checks run before the type-specific checks inside the switch, so a bad
        // name is reported before a bad phone or email.
        if (!NetworkUtil.isNetworkConnected(context)) {
            showToast(context.getResources().getString(R.string.no_network));
            return;
        }
        if(Util.isNullOrEmpty(name)){
            showToast(context.getResources().getString(R.string.user_name_not_null));
            return;
        }
        if(!Util.checkUserName(name)){
            showToast(context.getResources().getString(R.string.user_name_hint));
            return;
        }
        if(Util.isNullOrEmpty(password)){
            showToast(context.getResources().getString(R.string.please_input_password));
            return;
        }
        if (!Util.checkPwd(password)) {
            showToast(context.getResources().getString(R.string.please_check_pwd));
            return;
        }
        if (Util.isNullOrEmpty(verificationCode)) {
            showToast(context.getResources().getString(R.string.please_input_identifying_code));
            return;
        }
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_register);
            // Uses getMParams, not getParams, and no token is attached.
            RequestParams params = Util.getMParams(context,url);
            String pwd = null;
            try {
                // The password is 3DES-encoded with Util.APP_LOGIN_KEY; if encoding throws, the
                // error is printed and pwd stays null.
                pwd = Des3Util.encode(password, Util.APP_LOGIN_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The verification value is SHA-384 of the encoded password followed by the code, so
            // the server can tie the code to this password.
            String verificationCodeInfo = HashEncryptionUtil.sha384(pwd + verificationCode);
            params.addBodyParameter("name", name);
            params.addBodyParameter("pwd", pwd);
            // Only "101" and "102" add contact fields; any other type posts just the name and
            // password.
            switch (nameType) {
                case "101":
                    if (Util.isNullOrEmpty(userName)) {
                        showToast(context.getResources().getString(R.string.user_phone_not_null));
                        return;
                    }
                    if(!Util.checkMobile(userName)){
                        showToast(context.getResources().getString(R.string.user_phone_hint));
                        return;
                    }
                    params.addBodyParameter("countryCode", countyCode);
                    if(!Util.isZh(context) && !countyCode.equals("86")){
                        params.addBodyParameter("mobile", countyCode+"-"+userName);
                    }else{
                        params.addBodyParameter("mobile", userName);
                    }
                    params.addBodyParameter("mobileVerifyCode", verificationCodeInfo);
                    break;
                case "102":
                    if (Util.isNullOrEmpty(userName)) {
                        showToast(context.getResources().getString(R.string.user_email_not_null));
                        return;
                    }
                    if (!Util.checkEmail(userName)) {
                        showToast(context.getResources().getString(R.string.user_email_hint));
                        return;
                    }
                    params.addBodyParameter("email", userName);
                    params.addBodyParameter("emailVerifyCode", verificationCodeInfo);
                    break;
            }
            // Reached only after every check in the chosen case passed.
            x.http().post(params, resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //显示提示语
    public void showToast(String hintStr) {
        // Uses the application context so the toast does not hold a reference to a short-lived
        // Activity.
        Toast.makeText(context.getApplicationContext(), hintStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 找回密码接口
     * @param nameType 账号类型
     * @param userName 用户名
     * @param countyCode 国家区号
     * @param userPhone 用户手机号码
     * @param userEmail 用户邮箱
     * @param verificationCode 验证码
     * @param psd 重新设置的密码
     */
    public void getBackPassword(final String nameType, final String userName, final String countyCode, final String userPhone, final String userEmail,
                            final String verificationCode, final String psd,Callback.CommonCallback<String> resultCallBack){
        try {
            String url = PropertyUtil.getRemoteUrl(context) + context.getResources().getString(R.string.http_url_recoveryPwd);
            // No network or empty-password checks run here, unlike registUser; validation happens
            // only inside the switch.
            RequestParams params = Util.getMParams(context,url);

            String pwd = null;
            try {
                // The new password is encoded with the same key as registration, so the server
                // gets the same form for both.
                pwd = Des3Util.encode(psd, Util.APP_LOGIN_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same SHA-384 of encoded password plus code as registration.
            String verificationCodeInfo = HashEncryptionUtil.sha384(pwd + verificationCode);
            params.addBodyParameter("pwd", pwd);
            // userName is never read; the phone case reads userPhone and the email case reads
            // userEmail.
            switch (nameType) {
                case "101":
                    if (Util.isNullOrEmpty(userPhone)) {
                        showToast(context.getResources().getString(R.string.user_phone_not_null));
                        return;
                    }
                    if(!Util.checkMobile(userPhone)){
                        showToast(context.getResources().getString(R.string.user_phone_hint));
                        return;
                    }
                    params.addBodyParameter("countryCode", countyCode);
                    if(!Util.isZh(context) && !countyCode.equals("86")){
                        params.addBodyParameter("mobile", countyCode+"-"+userPhone);
                    }else{
                        params.addBodyParameter("mobile", userPhone);
                    }
                    params.addBodyParameter("mobileVerifyCode", verificationCodeInfo);
                    break;
                case "102":
                    if (Util.isNullOrEmpty(userEmail)) {
                        showToast(context.getResources().getString(R.string.user_email_not_null));
                        return;
                    }
                    if (!Util.checkEmail(userEmail)) {
                        showToast(context.getResources().getString(R.string.user_email_hint));
                        return;
                    }
                    params.addBodyParameter("email", userEmail);
                    params.addBodyParameter("emailVerifyCode", verificationCodeInfo);
                    break;
            }
            // Posting happens even when nameType matches neither case, sending just the encoded
            // password.
            x.http().post(params, resultCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
