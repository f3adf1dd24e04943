/*
 * Holds one drinking plan as String fields, from body data to reminder settings, with a getter and
 * setter for each. Every field starts as "0" rather than null, and the class implements
 * Serializable so an instance can go through Java serialization as a whole.
 */
package com.galvifen.cupad.entity;

import java.io.Serializable;

public class DrinkPlanBean implements Serializable {

    /**
     * A fresh instance returns "0" from every getter; the values are text, so any numeric use has
     * to parse them first.
     */
    private String weight = "0";// 体重
    private String born_year = "0";// 出生年份
    private String height = "0";// 身高
    private String drink_volume = "0";// 每次喝水量
    private String drink_interval = "0";// 喝水间隔时间
    private String drink_count = "0";

    private String longTime = "0";// 总共持续时间

    private String remind_frequency = "0";// 通知频率
    private String if_open_buzzer = "0";// 是否打开蜂鸣器

    public String getWeight() {
        return weight;
    }

    /**
     * Like every setter here, stores the argument unchecked, so a null or non-numeric string
     * replaces the "0" default.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBorn_year() {
        return born_year;
    }

    public void setBorn_year(String born_year) {
        this.born_year = born_year;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDrink_volume() {
        return drink_volume;
    }

    public void setDrink_volume(String drink_volume) {
        this.drink_volume = drink_volume;
    }

    public String getDrink_interval() {
        return drink_interval;
    }

    public void setDrink_interval(String drink_interval) {
        this.drink_interval = drink_interval;
    }

    public String getLongTime() {
        return longTime;
    }

    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }

    public String getDrink_count() {
        return drink_count;
    }

    public void setDrink_count(String drink_count) {
        this.drink_count = drink_count;
    }

    public String getRemind_frequency() {
        return remind_frequency;
    }

    public void setRemind_frequency(String remind_frequency) {
        this.remind_frequency = remind_frequency;
    }

    public String getIf_open_buzzer() {
        return if_open_buzzer;
    }

    public void setIf_open_buzzer(String if_open_buzzer) {
        this.if_open_buzzer = if_open_buzzer;
    }
}
