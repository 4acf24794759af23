/*
 * Adds nothing to the deprecated platform ListFragment; subclasses inherit it unchanged.
 */
package com.zennolor.asc.cse.lch.drivepass.common.util.fragment;

import android.app.ListFragment;

@SuppressWarnings("deprecation")
public class BaseListFragment extends ListFragment{
}
