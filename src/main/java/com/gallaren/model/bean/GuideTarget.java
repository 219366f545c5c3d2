/*
 * Bundles a View reference with an int shape type, an int radius and a boolean flag, all set and
 * read through plain accessors.
 */
package com.gallaren.model.bean;

import android.view.View;

public  class GuideTarget {
    View targetView;
    int shapeType;
    /**
     * radius starts at 20 rather than 0, so a target whose radius is never set still reports 20.
     */
    int radius=20;
    boolean isReferenceTarget;

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isReferenceTarget() {
        return isReferenceTarget;
    }

    public void setReferenceTarget(boolean referenceTarget) {
        isReferenceTarget = referenceTarget;
    }
}
