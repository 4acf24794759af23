/*
 * Adds nothing to the deprecated platform Fragment; subclasses inherit it unchanged.
 */
package com.zennolor.asc.cse.lch.drivepass.common.util.fragment;

import android.app.Fragment;

@SuppressWarnings("deprecation")
public class BaseFragment extends Fragment{
}
