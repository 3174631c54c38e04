/*
 * Uses reflection to set the private mShiftingMode flag of the navigation view's menu view to
 * false, then turns shifting mode off on each item view. If the field cannot be found or written,
 * the error is only logged and the view keeps its shifting mode.
 */
package com.zalrerel.connector.util;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Turns off the shifting mode of a BottomNavigationView (support design 27.0.2 has no public
 * switch), so every item shows its label.
 */
public class BottomNavigationViewHelper {

    private static final String TAG = BottomNavigationViewHelper.class.getSimpleName();

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The first child is cast to the menu view; the field is looked up on that class, not on
        // BottomNavigationView.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = BottomNavigationMenuView.class.getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // Re-applies each item's own checked state, read from its menu item, after the
                // mode change.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "no field mShiftingMode", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot change mShiftingMode", e);
        }
    }
}
