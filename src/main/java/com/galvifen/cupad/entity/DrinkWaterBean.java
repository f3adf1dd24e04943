/*
 * Holds the backend's record list. The list starts empty, so a response without records still
 * gives a list to iterate, unless the setter is given null.
 */
package com.galvifen.cupad.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drink records the backend sends for a period: each a time and an amount.
 */
public class DrinkWaterBean {
    private List<RecordsEntity> recordsList = new ArrayList<>();

    public List<RecordsEntity> getRecordsList() {
        return recordsList;
    }

    public void setRecordsList(List<RecordsEntity> recordsList) {
        this.recordsList = recordsList;
    }

    /**
     * An inner, non-static class, so outside code creates one through a bean, as in bean.new
     * RecordsEntity(time, value). Both values stay text for callers to parse.
     */
    public class RecordsEntity {
        private String time;
        private String value;

        public RecordsEntity() {
        }

        public RecordsEntity(String time, String value) {
            this.time = time;
            this.value = value;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
