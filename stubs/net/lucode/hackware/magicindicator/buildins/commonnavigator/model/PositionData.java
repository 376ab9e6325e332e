/*
 * Stand-in for MagicIndicator (not served): where a title sits in the strip.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Lacks MagicIndicator's content bounds, such as mContentLeft, and height().
 */
public class PositionData {
    public int mLeft, mTop, mRight, mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
