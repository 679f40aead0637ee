/*
 * Callback through which a shortcut picker reports the chosen shortcut's name.
 */
package com.jallevo.minimalistclockwidget1;

public interface ShortcutDialogInterface
{
    void onShortcutSelected(String shortcutName);
}
