/*
 * Callbacks from the content tab; WidgetConfigureActivity implements each by setting the value on
 * its clock view and re-rendering the preview at once.
 */
package com.jallevo.minimalistclockwidget1;

import MelleTor.ExtraContent;
import MelleTor.HourFormat;
import MelleTor.TimeSeparator;

interface UpdateContentInterface {
    public void setHourFormat(HourFormat hourFormat);
    public void setTimeSeparator(TimeSeparator separator);
    public void setShowDate(boolean showDate);
    public void setCustomText(String text);
    public void setExtraContent(ExtraContent extraContent);
}
