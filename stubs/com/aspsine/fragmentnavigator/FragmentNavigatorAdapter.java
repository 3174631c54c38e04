/*
 * Stand-in for the FragmentNavigator library (com.aspsine.fragmentnavigator), which no registry these
 * machines reach serves. Supplies the fragment and the tag for each position of a FragmentNavigator.
 */
package com.aspsine.fragmentnavigator;

import android.support.v4.app.Fragment;

public interface FragmentNavigatorAdapter {

    /** A new fragment for the position; called once per position, on its first show. */
    Fragment onCreateFragment(int position);

    /** The tag the position's fragment is added under (distinct per position). */
    String getTag(int position);
}
