/*
 * Beacon update listener that passes each received config list, with its owner, to a static method
 * of the owner's class.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class b implements Beacon.OnUpdateListener {
    b(a owner) {
        this.owner = owner;
    }

    final a owner;

    @Override
    public final void onUpdate(List<Beacon.Config> list) {
        a.access$2100(owner, list);
    }
}
