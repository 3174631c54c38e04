/*
 * Supplies MainActivity's four tabs to the FragmentNavigator library. onCreateFragment builds a
 * new fragment for a position, and getTag names that position from TAGS.
 */
package com.zalrerel.connector.adapter;

import android.support.v4.app.Fragment;

import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;
import com.zalrerel.connector.fragment.ClearFragment;
import com.zalrerel.connector.fragment.FindFragment;
import com.zalrerel.connector.fragment.MessageFragment;
import com.zalrerel.connector.fragment.MineFragment;

/**
 * The tabs of MainActivity: find 0, clear 1, message 2, mine 3.
 */
public class MainAdapter implements FragmentNavigatorAdapter {

    /**
     * Indexed by position, so its order must match the cases in onCreateFragment.
     */
    private static final String[] TAGS = {"find", "clear", "message", "mine"};

    @Override
    public Fragment onCreateFragment(int position) {
        switch (position) {
            case 0:
                return new FindFragment();
            case 1:
                return new ClearFragment();
            case 2:
                return new MessageFragment();
            case 3:
                return new MineFragment();
            default:
                // Positions outside 0 to 3 fail here. In getTag, such a position throws
                // ArrayIndexOutOfBoundsException instead.
                throw new IllegalArgumentException("no tab at position " + position);
        }
    }

    @Override
    public String getTag(int position) {
        return TAGS[position];
    }
}
