/*
 * Plain holder for one fence: id, name, shape, active flag, centre, diameter, a single imei plus a
 * list of bound imeis, a count, a compare flag and a geocoded place. It has no logic. shape, count
 * and compare have setters but no getters here, so nothing reads them through this class.
 */
package com.belvevo.tedtrackernomal.bean;

import java.util.List;

/**
 * 电子围栏 (a fence). longtitude keeps the accessor spelling its callers use.
 */
public class FeansBean {
    private int id;
    private String name;
    // 0 = circle
    private int shape;
    private boolean active;
    // metres
    private double diameter;
    private double latitude;
    /**
     * Spelled longtitude in the field, getter and setter alike.
     */
    private double longtitude;
    /**
     * imei holds one device, while imeis below lists every device bound to the fence.
     */
    private String imei;
    // devices bound to the fence
    private List<String> imeis;
    private int count;
    private boolean compare;
    // address of the centre, filled in by geocoding
    private String place;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getDiameter() {
        return diameter;
    }

    public void setDiameter(double diameter) {
        this.diameter = diameter;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public List<String> getImeis() {
        return imeis;
    }

    public void setImeis(List<String> imeis) {
        this.imeis = imeis;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCompare(boolean compare) {
        this.compare = compare;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
