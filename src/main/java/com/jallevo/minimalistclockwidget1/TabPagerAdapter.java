/*
 * Supplies the four tabs of the configuration screen, in the order styles, colours, content and
 * misc. Each fragment is built once in the constructor with the widget id, and all but the style
 * tab also get the current configuration option; each is then given its listener from the
 * activity, and getItem returns these same instances. When the clock style changes, updateOptions
 * pushes the new option into the three option-dependent fragments and resetFragments then tells
 * them to redraw.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.ConfigurationOption;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles, indexed by the same position as getItem; the array has one entry per tab counted
     * by getCount.
     */
    private final String[] titles = new String[] {"Styles", "Colors", "Content", "Misc."};
    private final StyleConfigFragment styleFragment;
    private final ColorConfigFragment colorFragment;
    private final ContentConfigFragment contentFragment;
    private final MiscConfigFragment miscFragment;

    public TabPagerAdapter(FragmentManager fragmentManager, int appWidgetId, UpdateStyleInterface updateStyleInterface,
                           UpdatePreviewColorInterface updatePreviewColorInterface, UpdateContentInterface updateContentInterface,
                           UpdateMiscInterface updateMiscInterface, ConfigurationOption currentOption) {
        super(fragmentManager);
        styleFragment = StyleConfigFragment.newInstance(appWidgetId);
        styleFragment.setUpdateListener(updateStyleInterface);
        colorFragment = ColorConfigFragment.newInstance(appWidgetId, currentOption);
        colorFragment.setPreviewListener(updatePreviewColorInterface);
        contentFragment = ContentConfigFragment.newInstance(appWidgetId, currentOption);
        contentFragment.setListener(updateContentInterface);
        miscFragment = MiscConfigFragment.newInstance(appWidgetId, currentOption);
        miscFragment.setUpdateListener(updateMiscInterface);
    }

    public void updateOptions(ConfigurationOption newOption) {
        colorFragment.setConfig(newOption);
        contentFragment.setConfig(newOption);
        miscFragment.setConfigOption(newOption);
    }

    /**
     * Called after updateOptions, so each fragment redraws against the option it was just given.
     */
    public void resetFragments() {
        colorFragment.refresh();
        contentFragment.updateVisibility();
        miscFragment.updateRowVisibility();
    }


    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return styleFragment;
            case 1:
                return colorFragment;
            case 2:
                return contentFragment;
            case 3:
                return miscFragment;
        }
        // Positions outside 0..3 give null; the pager only asks for positions below getCount.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
