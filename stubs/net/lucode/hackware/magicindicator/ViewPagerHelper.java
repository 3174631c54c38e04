/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry these
 * machines reach serves. Keeps an indicator's selected title in step with a ViewPager's page.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /** Selects the pager's current page now, and every page the pager selects later. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
