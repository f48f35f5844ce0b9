/*
 * One trip as parsed from the routes response: start and end times in seconds, the two addresses
 * and a distance. It has no logic; anyone turning the times into Java dates must multiply them by
 * 1000 first.
 */
package com.belvevo.tedtrackernomal.bean;

/**
 * 行程. Times are seconds since the epoch (UTC), distance as the server sends it.
 */
public class TripInfoBean {
    private long start_time;
    private long end_time;
    private String start_address;
    private String end_address;
    /**
     * TripActivity fills this with optDouble(..., 0), so 0 also stands for a missing distance.
     */
    private double distance;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
