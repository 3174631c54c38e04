/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry these
 * machines reach serves. Supplies a CommonNavigator with its title count, its title views and its
 * indicator view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title at index; must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The selection mark; must be a View, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
