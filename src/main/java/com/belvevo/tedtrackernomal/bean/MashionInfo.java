/*
 * Serializable snapshot of one tracked device: position and speed, battery and signal levels,
 * moving, online and charging flags, naming details, timestamps and several mode and status codes,
 * each reached through a getter and setter pair. Setters do no range or null checks, so any value
 * is stored as given. Some fields are declared between methods, which Java permits because a
 * field's scope covers the whole class body.
 */
package com.belvevo.tedtrackernomal.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization computes one from the class structure, so
 * adding, removing or retyping a field makes previously serialized instances throw
 * InvalidClassException when read back.
 */
public class MashionInfo implements Serializable {
    private  int battery;
    /**
     * device_code is a long here, unlike the String device_code of CommandBean.
     */
    private  long device_code;
    private  long last_locate;
    private  long last_seen;
    /**
     * latitude and longitude default to 0.0, so an instance never given a position reports 0.0,
     * 0.0 rather than no value.
     */
    private  double latitude;
    private  double longitude;
    private  int locate_way;
    /**
     * Both booleans default to false until set.
     */
    private boolean moving;
    private boolean online;
    private  int  signal;
    private  int  speed;
    private int version;
    private String device_name;
    private String driver_name;
    private String plate_number;
    /**
     * revive_time (int) and revice_date (long, declared further down) are separate fields with
     * their own accessor pairs.
     */
    private int revive_time;
    /**
     * These accessors sit above their field's declaration; that compiles because a field is
     * visible throughout its class body.
     */
    public long getStore_silent_time() {
        return store_silent_time;
    }

    public void setStore_silent_time(long store_silent_time) {
        this.store_silent_time = store_silent_time;
    }

    private long store_silent_time;
    /**
     * workMode is a String while workState below is an int; the two are independent fields.
     */
    private String workMode;
    private int gps_signal;
    private boolean charging;
    private int upgrade_status;
    private int customerPro;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    private String product;
    private long revice_date;
    private int workState;

    public int getCustomerPro() {
        return customerPro;
    }

    public void setCustomerPro(int customerPro) {
        this.customerPro = customerPro;
    }
    /**
     * Unset int fields such as battery, signal and speed read as 0, which callers cannot tell
     * apart from a reported zero.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getDevice_code() {
        return device_code;
    }

    public void setDevice_code(long device_code) {
        this.device_code = device_code;
    }

    public long getLast_locate() {
        return last_locate;
    }

    public void setLast_locate(long last_locate) {
        this.last_locate = last_locate;
    }

    public long getLast_seen() {
        return last_seen;
    }

    public void setLast_seen(long last_seen) {
        this.last_seen = last_seen;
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

    public int getLocate_way() {
        return locate_way;
    }

    public void setLocate_way(int locate_way) {
        this.locate_way = locate_way;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getPlate_number() {
        return plate_number;
    }

    /**
     * The matching setPlate_number is declared at the end of the class.
     */
    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public int getGps_signal() {
        return gps_signal;
    }

    public void setGps_signal(int gps_signal) {
        this.gps_signal = gps_signal;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public int getUpgrade_status() {
        return upgrade_status;
    }

    public void setUpgrade_status(int upgrade_status) {
        this.upgrade_status = upgrade_status;
    }

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    public long getRevice_date() {
        return revice_date;
    }

    public void setRevice_date(long revice_date) {
        this.revice_date = revice_date;
    }
    public int getRevive_time() {
        return revive_time;
    }

    public void setRevive_time(int revive_time) {
        this.revive_time = revive_time;
    }

    /**
     * Prints 21 of the 27 fields; revive_time, customerPro, revice_date, workState, isTunnel and
     * deviceType are left out, so logged output shows nothing of them.
     */
    @Override
    public String toString() {
        return "MashionInfo{" +
                "battery=" + battery +
                ", device_code=" + device_code +
                ", last_locate=" + last_locate +
                ", last_seen=" + last_seen +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locate_way=" + locate_way +
                ", moving=" + moving +
                ", online=" + online +
                ", signal=" + signal +
                ", speed=" + speed +
                ", version=" + version +
                ", device_name='" + device_name + '\'' +
                ", driver_name='" + driver_name + '\'' +
                ", plate_number='" + plate_number + '\'' +
                ", store_silent_time=" + store_silent_time +
                ", workMode='" + workMode + '\'' +
                ", gps_signal=" + gps_signal +
                ", charging=" + charging +
                ", upgrade_status=" + upgrade_status +
                ", product='" + product + '\'' +
                '}';
    }

    /**
     * isTunnel is an int rather than a boolean, so its getter is getIsTunnel instead of an
     * is-prefixed accessor.
     */
    public int getIsTunnel() {
        return isTunnel;
    }

    public void setIsTunnel(int isTunnel) {
        this.isTunnel = isTunnel;
    }

    private int isTunnel;
    private int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }
}
