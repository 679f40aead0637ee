package com.jallevo.minimalistclockwidget1;

/**
 * Only updates the button label; it stores nothing itself.
 */
class MiscConfigFragment$6 implements ShortcutDialogInterface
{
	MiscConfigFragment$6(MiscConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	final MiscConfigFragment fragment;
	@Override
	public void onShortcutSelected(String shortcutName)
	{
		fragment.actionButton.setText(shortcutName);
	}
}
