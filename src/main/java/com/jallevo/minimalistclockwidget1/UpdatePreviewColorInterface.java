/*
 * Reads and sets the four preview colours; setters redraw only when refresh is true, and
 * WidgetConfigureActivity's getters return -1 for a disabled colour.
 */
package com.jallevo.minimalistclockwidget1;

interface UpdatePreviewColorInterface {
    public void setColor1(int color, boolean refresh);
    public int getColor1();
    public void setColor2(int color, boolean refresh);
    public int getColor2();
    public void setColor3(int color, boolean refresh);
    public int getColor3();
    public void setColor4(int color, boolean refresh);
    public int getColor4();
    public void refresh();
}
