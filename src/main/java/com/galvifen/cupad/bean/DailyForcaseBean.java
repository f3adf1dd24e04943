/*
 * Holds per-day forecast data: a city name in two languages, an update-time string and a list of
 * day entries. The types nest as DailyForcaseBean, then DailyForecastListEntity, then TxtEntity,
 * and all of them extend BaseVo. Every value is kept as a String, so callers have to parse
 * temperatures, humidity and times themselves.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

import java.util.List;

public class DailyForcaseBean extends BaseVo {

    private CityNameEntity cityName;
    /**
     * Raw text; no parsing or time-zone conversion happens here.
     */
    private String updateUtc;
    /**
     * Null until it is set. The getter returns the stored reference itself, so changing the
     * returned list changes this bean.
     */
    private List<DailyForecastListEntity> dailyForecastList;

    public CityNameEntity getCityName() {
        return cityName;
    }

    public String getUpdateUtc() {
        return updateUtc;
    }

    public List<DailyForecastListEntity> getDailyForecastList() {
        return dailyForecastList;
    }

    public void setCityName(CityNameEntity cityName) {
        this.cityName = cityName;
    }

    public void setUpdateUtc(String updateUtc) {
        this.updateUtc = updateUtc;
    }

    public void setDailyForecastList(List<DailyForecastListEntity> dailyForecastList) {
        this.dailyForecastList = dailyForecastList;
    }

    /**
     * The city name in Chinese (zh) and English (en); either one can be null.
     */
    public static class CityNameEntity extends BaseVo {

        private String zh;
        private String en;

        public String getZh() {
            return zh;
        }

        public String getEn() {
            return en;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public void setEn(String en) {
            this.en = en;
        }
    }

    /**
     * One day of the forecast. It can be filled through setters after the no-argument constructor,
     * or mostly at once through the six-argument constructor.
     */
    public static class DailyForecastListEntity extends BaseVo {

        private String time;
        private String code;
        private TxtEntity txt;
        /**
         * Temperatures are strings. Compared as text, "9" sorts above "10", so parse them before
         * comparing.
         */
        private String tmpMax;
        private String tmpMin;
        private String hum;
        /**
         * The constructor never sets this field; it only gets a value through setDefTxt, so
         * otherwise it stays null.
         */
        private String defTxt;

        /**
         * Leaves every field null.
         */
        public DailyForecastListEntity(){}

        /**
         * Fills every field except defTxt.
         */
        public DailyForecastListEntity(String time, String code, TxtEntity txt, String tmpMax, String tmpMin, String hum) {
            this.time = time;
            this.code = code;
            this.txt = txt;
            this.tmpMax = tmpMax;
            this.tmpMin = tmpMin;
            this.hum = hum;
        }

        public String getTime() {
            return time;
        }

        public String getCode() {
            return code;
        }

        public TxtEntity getTxt() {
            return txt;
        }

        public String getTmpMax() {
            return tmpMax;
        }

        public String getTmpMin() {
            return tmpMin;
        }

        public String getHum() {
            return hum;
        }

        public String getDefTxt() {
            return defTxt;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTxt(TxtEntity txt) {
            this.txt = txt;
        }

        public void setTmpMax(String tmpMax) {
            this.tmpMax = tmpMax;
        }

        public void setTmpMin(String tmpMin) {
            this.tmpMin = tmpMin;
        }

        public void setHum(String hum) {
            this.hum = hum;
        }

        public void setDefTxt(String defTxt) {
            this.defTxt = defTxt;
        }

        /**
         * The same text in four locales: zh, zhTw, en and fr.
         */
        public static class TxtEntity extends BaseVo {

            private String zh;
            private String zhTw;
            private String en;
            private String fr;

            public TxtEntity(){}

            /**
             * The arguments go in the order zh, zhTw, en, fr. All four are Strings, so swapping
             * two of them still compiles and just stores the wrong text.
             */
            public TxtEntity(String zh, String zhTw, String en, String fr) {
                this.zh = zh;
                this.zhTw = zhTw;
                this.en = en;
                this.fr = fr;
            }

            public String getZh() {
                return zh;
            }

            public String getZhTw() {
                return zhTw;
            }

            public String getEn() {
                return en;
            }

            public String getFr() {
                return fr;
            }

            public void setZh(String zh) {
                this.zh = zh;
            }

            public void setZhTw(String zhTw) {
                this.zhTw = zhTw;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public void setFr(String fr) {
                this.fr = fr;
            }
        }
    }
}
