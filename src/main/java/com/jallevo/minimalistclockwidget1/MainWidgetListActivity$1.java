package com.jallevo.minimalistclockwidget1;

import android.content.Intent;
import android.view.View;

/**
 * Row click handler that launches the prepared configure intent for one widget.
 */
class MainWidgetListActivity$1 implements View.OnClickListener
{
	final MainWidgetListActivity activity;
	final Intent intent;
	
	MainWidgetListActivity$1(MainWidgetListActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(View v)
	{
		activity.startActivity(intent);
	}
}
