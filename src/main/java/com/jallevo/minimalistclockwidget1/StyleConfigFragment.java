/*
 * Shows every clock style in a list with the widget's current one marked, and saves a tapped
 * style. onCreateView reads the stored style class name, falling back to the analog clock view,
 * and hands all styles, the selected one and a SaveStyleListener to StyleListAdapter. The listener
 * commits the style's class name under the id's "_style" key, the value the widget list loads by
 * reflection, then tells updateListener if one is set.
 */
package com.jallevo.minimalistclockwidget1;

import MelleTor.EquilateralClockStyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class StyleConfigFragment extends Fragment
{
    UpdateStyleInterface updateListener;
    int widgetId;
    SharedPreferences prefs;

    public static StyleConfigFragment newInstance(int widgetId)
    {
	StyleConfigFragment fragment = new StyleConfigFragment();
	Bundle args = new Bundle();
	args.putInt("widgetId", widgetId);
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	widgetId = getArguments().getInt("widgetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	View view = inflater.inflate(2130903074, container, false);
	ListView list = (ListView) view.findViewById(R.id.style_list_view);
	prefs = getActivity().getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
	EquilateralClockStyle[] styles = EquilateralClockStyle.values();
	EquilateralClockStyle selected = EquilateralClockStyle.fromClassName(prefs.getString(widgetId+"_style", "ClockView.AnalogClockView")); 
	list.setAdapter(new StyleListAdapter(getActivity(), styles, selected, new SaveStyleListener(this)));
	return view;
    }
    public void setUpdateListener(UpdateStyleInterface listener)
    {
	updateListener = listener;
    }

    /**
     * Lets the adapter report a tapped style without holding the fragment.
     */
    public interface ListAdapterListener
    {
	public abstract void onStyleSelected(EquilateralClockStyle style);
    }

    static class SaveStyleListener implements ListAdapterListener
    {
	SaveStyleListener(StyleConfigFragment fragment)
	{
	    this.fragment = fragment;
	}

	final StyleConfigFragment fragment;
	@Override
	public void onStyleSelected(EquilateralClockStyle style)
	{
	    // The class name is stored, not the label, since the widget list and onCreateView map it
	    // back through fromClassName.
	    fragment.prefs.edit().putString(fragment.widgetId+"_style", style.className).commit();
	    // Unlike the misc tab, a missing listener is tolerated; the choice is still saved.
	    if(fragment.updateListener!=null)
	    {
		fragment.updateListener.setStyle(style, false);
	    }
	}
    }
}
