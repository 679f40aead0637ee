package com.jallevo.minimalistclockwidget1;

import android.widget.ImageView;

/**
 * Caches the row's cell ImageViews in the view tag so recycled rows skip findViewById.
 */
class StyleListAdapter$ViewHolder {
    public ImageView[] imageViews;
}
