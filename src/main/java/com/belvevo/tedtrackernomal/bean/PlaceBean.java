/*
 * Holds a latitude and longitude pair, the address text for that point and the imei of the owning
 * device, with plain setters that do no checks. The coordinates default to 0.0 until set, so an
 * unset point looks the same as one at 0,0.
 */
package com.belvevo.tedtrackernomal.bean;

/**
 * A point and its address, with the imei of the device it belongs to.
 */
public class PlaceBean {
    private double latitude;
    private double longitude;
    private String imei;
    /**
     * place is null until set.
     */
    private String place;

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

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
