/*
 * Callbacks from the misc tab; each implementation in WidgetConfigureActivity sets the value and
 * redraws the preview.
 */
package com.jallevo.minimalistclockwidget1;

import MelleTor.TextEffect;
import MelleTor.WidgetEffect;

interface UpdateMiscInterface {
    public void setShowBackground(boolean showBackground);

    public void setBackgroundColor(int color);

    public void setTextEffect(TextEffect textEffect);

    public void setWidgetEffect(WidgetEffect widgetEffect);
}
