/*
 * Reports a picked clock style; WidgetConfigureActivity ignores calls whose isSpecialSelection is
 * true.
 */
package com.jallevo.minimalistclockwidget1;

import MelleTor.EquilateralClockStyle;

interface UpdateStyleInterface {
    public void setStyle(EquilateralClockStyle newStyle, boolean isSpecialSelection);
}
