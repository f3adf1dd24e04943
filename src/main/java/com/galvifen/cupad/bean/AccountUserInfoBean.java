/*
 * Holds a user's account profile: one UserSchemaBean for each of five social platforms, plus name,
 * mobile and email strings, all reached through plain getters and setters with no validation.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

/**
 * 获取用户个人信息
 */
public class AccountUserInfoBean extends BaseVo {

    /**
     * Each platform has its own UserSchemaBean. A null field means nothing was set for that
     * platform, so callers have to check before reading from it.
     */
    private UserSchemaBean weixin;
    private UserSchemaBean weibo;
    private UserSchemaBean qq;
    private UserSchemaBean twitter;
    private UserSchemaBean facebook;
    /**
     * The contact strings are stored exactly as given; no trimming or format check happens here.
     */
    private String name;
    private String mobile;
    private String email;

    public UserSchemaBean getWeixin() {
        return weixin;
    }

    public UserSchemaBean getWeibo() {
        return weibo;
    }

    public UserSchemaBean getQq() {
        return qq;
    }

    public UserSchemaBean getTwitter() {
        return twitter;
    }

    public UserSchemaBean getFacebook() {
        return facebook;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setWeixin(UserSchemaBean weixin) {
        this.weixin = weixin;
    }

    public void setWeibo(UserSchemaBean weibo) {
        this.weibo = weibo;
    }

    public void setQq(UserSchemaBean qq) {
        this.qq = qq;
    }

    public void setTwitter(UserSchemaBean twitter) {
        this.twitter = twitter;
    }

    public void setFacebook(UserSchemaBean facebook) {
        this.facebook = facebook;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
