/*
 * One water-drinking record, with its source, amount, time and time-zone strings. When it is built
 * without a time, initTime stamps it with the current local time and zone offset.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

import lib.framework.common.util.DateUtil;

public class DrinkWaterRecordBean extends BaseVo{

    private String source;//数据来源
    private String value;//喝水量
    private String time;//时间
    private String timeZone;

    /**
     * Leaves every field null, and does not call initTime.
     */
    public DrinkWaterRecordBean(){}

    /**
     * With the pattern "yyyy-MM-dd HH:mm:ss Z", the first 19 characters are exactly the date (10),
     * a space (1) and the time (8). The third space-separated token is the offset, for example
     * +0800.
     */
    public void initTime(){
        String date = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss Z");
        String dateTime = date.substring(0, 19);
        String timeZone = date.split(" ")[2];
        time = dateTime;
        this.timeZone = timeZone;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public DrinkWaterRecordBean(String source, String value, String time, String timeZone) {
        this.source = source;
        this.value = value;
        // Only a null time triggers initTime. initTime also overwrites timeZone, so in that case
        // the timeZone argument is ignored.
        if (null == time)
            initTime();
        else {
            this.time = time;
            this.timeZone = timeZone;
        }
    }

}
