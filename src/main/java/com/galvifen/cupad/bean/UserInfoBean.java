/*
 * Wraps a retCode string and a ResultBean carrying a user's session fields: tk, id, type, message
 * count, nickname and sex. Both classes implement Serializable directly instead of extending
 * BaseVo, so the whole object, nested ResultBean included, can go through Java serialization.
 */
package com.galvifen.cupad.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * Kept as text, so any check on it has to be a string comparison, not a numeric one.
     */
    private String retCode;
    /**
     * Null until it is set; read retCode and check result for null before using its fields.
     */
    private ResultBean result;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable{

        private String tk;
        private String userId;
        private String userType;
        /**
         * A string count; parse it before doing arithmetic, since "9" + "1" joins to "91".
         */
        private String msgCount;
        private String nickName;
        private String sex;

        /**
         * Leaves every field null.
         */
        public ResultBean(){}

        /**
         * The assignments below come in a different order from the parameters, but each value
         * still lands in the field of the same name.
         */
        public ResultBean(String tk, String userId, String userType, String msgCount, String nickName, String sex) {
            this.tk = tk;
            this.userId = userId;
            this.nickName = nickName;
            this.sex = sex;
            this.userType = userType;
            this.msgCount = msgCount;
        }

        public String getTk() {
            return tk;
        }

        public void setTk(String tk) {
            this.tk = tk;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(String msgCount) {
            this.msgCount = msgCount;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
