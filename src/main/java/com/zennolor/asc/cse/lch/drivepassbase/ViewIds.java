/*
 * Holds the ID of the image view that the base activity disables.
 */
package com.zennolor.asc.cse.lch.drivepassbase;

public final class ViewIds {
    public ViewIds() {}
    public static final int viewId;
    static {
        viewId = R.id.view1;
    }
}
