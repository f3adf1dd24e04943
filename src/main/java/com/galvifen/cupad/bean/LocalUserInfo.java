/*
 * Holds one locally stored account as a plain, changeable record. The short constructor is for a
 * profile without credentials: it passes null for the password and the token, so those stay null
 * until their setters run. The local id is separate from userId and stays null until set.
 */
package com.galvifen.cupad.bean;

/**
 * The account kept on this phone for a user id: nickname, contact, password, session token and
 * head image.
 */
public class LocalUserInfo {
    /**
     * The local record key, distinct from userId.
     */
    private Long id;
    private String nickName;
    private String countryCode;
    private String phone;
    private String email;
    private String pwd;
    private String userId;
    private String tk;
    /**
     * Raw image bytes, null until set.
     */
    private byte[] headImg;

    public LocalUserInfo() {
    }

    public LocalUserInfo(String nickName, String countryCode, String phone, String email, String userId) {
        // Passes null for pwd and tk.
        this(nickName, countryCode, phone, email, null, userId, null);
    }

    public LocalUserInfo(String nickName, String countryCode, String phone, String email, String pwd,
                         String userId, String tk) {
        this.nickName = nickName;
        this.countryCode = countryCode;
        this.phone = phone;
        this.email = email;
        this.pwd = pwd;
        this.userId = userId;
        this.tk = tk;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public byte[] getHeadImg() {
        // Returns the stored array itself, not a copy.
        return headImg;
    }

    public void setHeadImg(byte[] headImg) {
        this.headImg = headImg;
    }
}
