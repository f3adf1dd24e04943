/*
 * Declares the backend endpoints for Retrofit. Each returns an RxJava Observable of the shared
 * DataResponse envelope, which a ResponseObserver can consume. The request is sent when the
 * Observable is subscribed, and paths are relative to the base URL. Several pairs of methods map
 * to the same endpoint with the same fields, so either name of a pair sends the same request.
 */
package com.galvifen.cupad.service;

import com.galvifen.cupad.bean.AccountUserInfoBean;
import com.galvifen.cupad.bean.DailyForcaseBean;
import com.galvifen.cupad.bean.PhoneAreaBean;
import com.galvifen.cupad.bean.UserInfoBean;
import com.google.gson.JsonObject;
import com.pritarel.base.net.DataResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's account, feedback and weather calls. Values are sent form-encoded; the session
 * token goes in the "tk" header (ApiServiceFactory).
 */
public interface ApiService {

    /**
     * Map entries become form fields. Retrofit throws on a null key or value in the map, so
     * optional fields must be left out rather than set to null.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<DataResponse<UserInfoBean.ResultBean>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/register")
    Observable<DataResponse<UserInfoBean.ResultBean>> register(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<DataResponse<UserInfoBean.ResultBean>> resetPassword(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/modifyPassword")
    Observable<DataResponse<UserInfoBean.ResultBean>> modifyPassword(@Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * The same endpoint and fields as checkAccountStatus.
     */
    @FormUrlEncoded
    @POST("user/accountStatus")
    Observable<DataResponse<JsonObject>> queryAccountStatus(@Field("name") String name, @Field("nameType") String nameType);

    @FormUrlEncoded
    @POST("user/accountStatus")
    Observable<DataResponse<JsonObject>> checkAccountStatus(@Field("name") String name, @Field("nameType") String nameType);

    @FormUrlEncoded
    @POST("user/updateAccountBinding")
    Observable<DataResponse<JsonObject>> updateAccountBinding(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("code/email")
    Observable<DataResponse<Object>> sendEmailVerifyCode(@Field("email") String email, @Field("scene") String scene, @Field("language") String language);

    @FormUrlEncoded
    @POST("code/email")
    Observable<DataResponse<Object>> sendEmailCode(@Field("email") String email, @Field("scene") String scene, @Field("language") String language);

    @FormUrlEncoded
    @POST("code/mobile")
    Observable<DataResponse<Object>> sendMobileVerifyCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("code/mobile")
    Observable<DataResponse<Object>> sendMobileCode(@FieldMap Map<String, Object> params);

    /**
     * These calls send no form body and are not form-encoded; Retrofit refuses a form-encoded
     * method that has no fields.
     */
    @GET("user/countryCode")
    Observable<DataResponse<PhoneAreaBean>> queryCountryCode();

    @GET("user/accountInfo")
    Observable<DataResponse<AccountUserInfoBean>> getAccountInfo();

    @POST("user/logout")
    Observable<DataResponse<Object>> logout();

    @FormUrlEncoded
    @POST("feedback/submit")
    Observable<DataResponse<Object>> submitFeedback(@Field("date") String date, @Field("version") String version, @Field("content") String content);

    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("weather/dailyForecast")
    Observable<DataResponse<DailyForcaseBean>> getDailyForecast(@Query("lon") String lon, @Query("lat") String lat, @Query("language") String language);
}
