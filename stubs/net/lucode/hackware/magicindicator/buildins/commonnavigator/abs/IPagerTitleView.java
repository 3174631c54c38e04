/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry these
 * machines reach serves. A title of a CommonNavigator, told when it becomes or stops being the selected
 * one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
