/*
 * Holds a drink entry that cannot change apart from its id, which is null until set. The
 * five-argument constructor sets the id on top of what the four-argument one fills.
 */
package com.galvifen.cupad.bean;

/**
 * One drink of a cup: the cup's MAC, the source (1 from the cup, 2 entered by hand), the amount in
 * ml and the time in epoch milliseconds.
 */
public class DrinkRecord {
    private Long id;
    private String mac;
    private int type;
    /**
     * An amount in whole millilitres; no range is enforced here.
     */
    private int value;
    private long time;

    public DrinkRecord() {
    }

    public DrinkRecord(String mac, int type, int value, long time) {
        this.mac = mac;
        this.type = type;
        this.value = value;
        this.time = time;
    }

    public DrinkRecord(Long id, String mac, int type, int value, long time) {
        this(mac, type, value, time);
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
