// Stand-in for the Baidu map SDK's Circle: a circle overlay (radius in metres).
package com.baidu.mapapi.map;

public class Circle extends Overlay {

    private final int mRadius;

    Circle(int radius) {
        mRadius = radius;
    }

    public int getRadius() {
        return mRadius;
    }
}
