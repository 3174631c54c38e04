/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry these
 * machines reach serves. The selection mark of a CommonNavigator, told which of its equally wide titles
 * is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageSelected(int position, int totalCount);
}
