package com.jallevo.minimalistclockwidget1;

import android.view.View;

class MiscConfigFragment$2 implements View.OnClickListener
{
	final MiscConfigFragment fragment;
	
	MiscConfigFragment$2(MiscConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		// Tapping anywhere on the row toggles the checkbox, which then runs its own change
		// listener.
		fragment.backgroundCheckBox.setChecked(!fragment.backgroundCheckBox.isChecked());
	}
}
