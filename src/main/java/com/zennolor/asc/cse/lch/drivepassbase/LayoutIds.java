/*
 * Holds layout resource IDs read from R in a static initializer; the base activity's constructor
 * uses the default one.
 */
package com.zennolor.asc.cse.lch.drivepassbase;

public final class LayoutIds {
	public LayoutIds () {}
	public static final int defaultLayoutId;
    public static final int secondaryLayoutId;
	static {
	    defaultLayoutId = R.layout.activity_sub;
        secondaryLayoutId = R.layout.activity_sub_secondary;
    }
}
