/*
 * One alarm: the device imei held in name, a position, the alarm text, a time in seconds and an
 * optional device name. WarmAdapter shows device_name when it holds real text and falls back to
 * name otherwise. It multiplies timestamp by 1000 before formatting.
 */
package com.belvevo.tedtrackernomal.bean;

/**
 * 报警. name holds the device imei, timestamp is in seconds.
 */
public class WarmInfoBean {
    private String name;
    private double latitude;
    private double longitude;
    private String amessage;
    /**
     * The timestamp is in seconds, not milliseconds.
     */
    private long timestamp;
    /**
     * device_name may be null, empty or the text "null", all of which make the list show the imei
     * instead.
     */
    private String device_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAmessage() {
        return amessage;
    }

    public void setAmessage(String amessage) {
        this.amessage = amessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }
}
