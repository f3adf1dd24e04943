/*
 * Holds one cup's record together with the settings the app writes to it, and offers some values
 * under several names for different callers. The plan is kept as text while the interval and the
 * temperature are ints, so each alias converts. The plan is parsed to an int goal, the interval is
 * turned into text and the temperature is widened to float. Whether the cup measures temperature
 * is worked out from its type, not stored.
 */
package com.galvifen.cupad.bean;

import lib.app.common.util.AppUtil;

/**
 * A bound cup and its owner's profile: name, type and MAC; weight, height and age; the daily plan
 * (ml), the reminder interval (minutes), the drink temperature, the speaker switch and the photo.
 * The plan is read as the drink target or goal, the interval as the smoke interval, the drink
 * temperature as the maximum temperature and the speaker switch as the speaker state.
 */
public class DeviceInfo {
    private Long id;
    private String name;
    private String type;
    private String mac;
    private String weight;
    private String height;
    private String age;
    /**
     * These defaults hold until set: a 2000 ml plan, a 60-minute interval and a drink temperature
     * of 45. The speaker field starts at 0.
     */
    private String drinkPlanVol = "2000";
    private int drinkTime = 60;
    private int drinkTemp = 45;
    private int openSpk;
    private byte[] headImage;

    public DeviceInfo() {
    }

    /**
     * The profile and settings keep their defaults here, and id stays null.
     */
    public DeviceInfo(String name, String type, String mac) {
        this.name = name;
        this.type = type;
        this.mac = mac;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The cup's address, by which the app tells cups apart. */
    public String getDeviceId() {
        // Reads the same field as getMac, so the two always agree.
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDrinkPlanVol() {
        return drinkPlanVol;
    }

    public void setDrinkPlanVol(String drinkPlanVol) {
        this.drinkPlanVol = drinkPlanVol;
    }

    public String getDrinkTarget() {
        return drinkPlanVol;
    }

    public int getDrinkGoal() {
        // Throws NumberFormatException when the plan is null or not a whole number, for example
        // "2000 ml". The default "2000" gives 2000.
        return Integer.parseInt(drinkPlanVol);
    }

    public int getDrinkTime() {
        return drinkTime;
    }

    public void setDrinkTime(int drinkTime) {
        this.drinkTime = drinkTime;
    }

    public String getSmokeInterval() {
        // With the default interval this gives "60".
        return String.valueOf(drinkTime);
    }

    public int getDrinkTemp() {
        return drinkTemp;
    }

    public void setDrinkTemp(int drinkTemp) {
        this.drinkTemp = drinkTemp;
    }

    public int getOpenSpk() {
        return openSpk;
    }

    public void setOpenSpk(int openSpk) {
        this.openSpk = openSpk;
    }

    public int getSpkState() {
        return openSpk;
    }

    /** 1 for a cup that measures the water temperature (by its type), else 0. */
    public int getTempEnabled() {
        // AppUtil decides from type on each call, so changing the type changes the answer.
        return AppUtil.supportsTemp(type) ? 1 : 0;
    }

    /** The drink temperature set for the cup: the water is too hot above it. */
    public float getMaxTemp() {
        // The int is widened, so 45 becomes 45.0f.
        return drinkTemp;
    }

    public byte[] getHeadImage() {
        // Returns the stored array itself, so changes to it show in the record.
        return headImage;
    }

    public void setHeadImage(byte[] headImage) {
        this.headImage = headImage;
    }

    public byte[] getHeadImg() {
        return headImage;
    }

    /** The cup as "name#type". */
    public String getInfo() {
        // Unset fields print as "null": a cup with no type gives "name#null".
        return name + "#" + type;
    }
}
