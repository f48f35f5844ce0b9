// Stand-in for the Baidu location SDK's LocationClientOption: the coordinate type of the fixes
// ("bd09ll", "gcj02", anything else: WGS-84 as the phone gives it), the interval between fixes
// (scanSpan in ms; below 1000 means one fix per request) and whether GPS may be used.
package com.baidu.location;

public class LocationClientOption {

    private String mCoorType = "gcj02";
    private int mScanSpan;
    private boolean mOpenGps = true;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        mCoorType = other.mCoorType;
        mScanSpan = other.mScanSpan;
        mOpenGps = other.mOpenGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public boolean isOpenGps() {
        return mOpenGps;
    }
}
