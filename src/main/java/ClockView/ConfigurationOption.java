package ClockView;

import java.io.Serializable;

/**
 * Which configuration rows a clock style offers, and the names of its colours; each view fills it
 * in setupConfiguration and the tabs read it from their arguments.
 */
public class ConfigurationOption implements Serializable {

    /**
     * Fields are kept to booleans and Strings so the whole object can be serialized into the tabs'
     * arguments.
     */
    public boolean color1Enabled, color2Enabled, color3Enabled, color4Enabled;
    public String color1Name, color2Name, color3Name, color4Name;

    public boolean hourFormatEnabled, timeSeparatorEnabled, showDateEnabled, dateFormatEnabled, extraContentEnabled;

    public boolean backgroundEnabled, backgroundColorEnabled, textEffectEnabled, widgetEffectEnabled;

    /**
     * A null name leaves that colour out.
     */
    public void setColorLabels(String name1, String name2, String name3, String name4) {
        // Each enabled flag follows from its name, so a colour row is offered exactly when it has
        // a label.
        color1Name = name1;
        color2Name = name2;
        color3Name = name3;
        color4Name = name4;
        color1Enabled = name1 != null;
        color2Enabled = name2 != null;
        color3Enabled = name3 != null;
        color4Enabled = name4 != null;
    }

    /**
     * All five text flags are overwritten together, so a style calling this must pass every one.
     */
    public void setTextOptionsVisible(boolean hourFormat, boolean timeSeparator, boolean showDate,
                                      boolean dateFormat, boolean extraContent) {
        hourFormatEnabled = hourFormat;
        timeSeparatorEnabled = timeSeparator;
        showDateEnabled = showDate;
        dateFormatEnabled = dateFormat;
        extraContentEnabled = extraContent;
    }

    /**
     * All four general flags are overwritten together, so a style calling this must pass every
     * one.
     */
    public void setGeneralOptionsVisible(boolean background, boolean backgroundColor, boolean textEffect,
                                         boolean widgetEffect) {
        backgroundEnabled = background;
        backgroundColorEnabled = backgroundColor;
        textEffectEnabled = textEffect;
        widgetEffectEnabled = widgetEffect;
    }
}
