/*
 * Mutable integer rectangle defined by its four edges, with width and height computed from them.
 */
package com.ew.unity.android;

public class ShareRectI {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int height() {
        // The rectangle is not normalized. For example, top 20 and bottom 50 give a height of 30,
        // while a bottom above the top gives a negative height.
        return bottom - top;
    }

    public int width() {
        return right - left;
    }

    public ShareRectI() {
        this(0, 0, 0, 0);
    }

    public ShareRectI(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public ShareRectI(ShareRectI r) {
        this(r.left, r.top, r.right, r.bottom);
    }

}
