/*
 * Holds a list of country code entries. Each entry pairs a code string with a NameBean that
 * carries English and Chinese names, and everything extends BaseVo.
 */
package com.galvifen.cupad.bean;

import com.pritarel.base.base.BaseVo;

import java.util.List;

public class PhoneAreaBean extends BaseVo {


    /**
     * Null until it is set. The getter returns the stored list reference, not a copy.
     */
    private List<CountryCodeListBean> countryCodeList;

    public List<CountryCodeListBean> getCountryCodeList() {
        return countryCodeList;
    }

    public void setCountryCodeList(List<CountryCodeListBean> countryCodeList) {
        this.countryCodeList = countryCodeList;
    }

    public static class CountryCodeListBean extends BaseVo{

        private NameBean name;
        /**
         * Stored exactly as given, so any leading sign or zero stays as it was delivered.
         */
        private String code;

        public NameBean getName() {
            return name;
        }

        public void setName(NameBean name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Country name in English (en) and Chinese (zh); either one can be null.
         */
        public static class NameBean extends BaseVo{

            private String en;
            private String zh;

            public String getEn() {
                return en;
            }

            public void setEn(String en) {
                this.en = en;
            }

            public String getZh() {
                return zh;
            }

            public void setZh(String zh) {
                this.zh = zh;
            }
        }
    }
}
