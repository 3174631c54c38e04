/*
 * Gives fragments a shared view setup: a subclass names its layout, onCreateView inflates and
 * binds it, then calls initContent, so the hook can rely on bound view fields.
 */
package com.zalrerel.connector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    public View parent;

    abstract int getContentViewLayout();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        parent = inflater.inflate(getContentViewLayout(), container, false);
        // Bind the views.
        ButterKnife.bind(this, parent);
        // Let subclasses set up their views.
        initContent();

        return parent;
    }

    public void initContent(){

    }
}
