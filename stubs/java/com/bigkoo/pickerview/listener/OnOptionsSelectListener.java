/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener, written for this project from its
 * callers: told the chosen index of each wheel (0 for a wheel not used) when the user confirms.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
