package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

/**
 * Passes every config update list on to the owning instance unchanged.
 */
final class b implements Beacon.OnUpdateListener {
    b(a owner) {
        this.a_3 = owner;
    }

    final a a_3;

    @Override
    public final void onUpdate(List<Beacon.Config> list) {
        a.access$2100(a_3, list);
    }
}
