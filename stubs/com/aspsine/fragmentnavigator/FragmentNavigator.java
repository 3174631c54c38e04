/*
 * Stand-in for the FragmentNavigator library (com.aspsine.fragmentnavigator), which no registry these
 * machines reach serves. Switches tabs inside one container: the first show of a position adds the
 * adapter's fragment under its tag, later shows hide the other fragments of the container and show the
 * chosen one, so every tab keeps its fragment and state.
 */
package com.aspsine.fragmentnavigator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.util.LinkedHashSet;
import java.util.Set;

public class FragmentNavigator {

    private final FragmentManager mFragmentManager;
    private final FragmentNavigatorAdapter mAdapter;
    private final int mContainerViewId;
    /** Fragments this navigator added (a commit runs later, so the manager may not list them yet). */
    private final SparseArray<Fragment> mAdded = new SparseArray<>();

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter,
                             int containerViewId) {
        mFragmentManager = fragmentManager;
        mAdapter = adapter;
        mContainerViewId = containerViewId;
    }

    public void showFragment(int position) {
        String tag = mAdapter.getTag(position);
        Fragment target = mAdded.get(position);
        if (target == null) {
            // after a re-creation the manager restores the tab's fragment under its tag
            target = mFragmentManager.findFragmentByTag(tag);
        }

        Set<Fragment> others = new LinkedHashSet<>();
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment != null && fragment.getId() == mContainerViewId) {
                others.add(fragment);
            }
        }
        for (int i = 0; i < mAdded.size(); i++) {
            others.add(mAdded.valueAt(i));
        }
        others.remove(target);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // hiding is not skipped for fragments that look hidden: a show may still be pending
        for (Fragment fragment : others) {
            transaction.hide(fragment);
        }
        if (target == null) {
            target = mAdapter.onCreateFragment(position);
            transaction.add(mContainerViewId, target, tag);
        } else {
            transaction.show(target);
        }
        mAdded.put(position, target);
        transaction.commit();
    }
}
