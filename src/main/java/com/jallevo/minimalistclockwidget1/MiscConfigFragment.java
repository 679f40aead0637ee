/*
 * Configuration tab for a widget's background, text effect, widget effect and tap action. Each
 * change is committed at once under the widget's own keys and forwarded to updateListener so the
 * host can refresh. Order matters: setUpdateListener must be called before onCreateView, which
 * uses the listener right away, and configOption comes from the arguments read in onCreate.
 * updateRowVisibility, run in onResume, hides rows the current option set turns off. Listeners and
 * dialog callbacks are static nested classes holding a reference to the fragment and reaching its
 * package-private fields.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.ConfigurationOption;

import ConfigurationDialog.ColorPickerDialog;
import ConfigurationDialog.ShortcutPickerDialog;

import MelleTor.TextEffect;
import MelleTor.WidgetEffect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Random;

public class MiscConfigFragment extends Fragment implements View.OnClickListener
{
    int widgetId;
    SharedPreferences prefs;
    ImageView colorPreview;
    /**
     * Mirrors the checkbox state; ShowBackgroundListener compares against it to skip writes when
     * nothing changed.
     */
    boolean showBackground;
    CheckBox backgroundCheckBox;
    private ViewGroup backgroundRow;
    Button actionButton;
    private ViewGroup colorRow;
    private Spinner textEffectSpinner;
    private Spinner widgetEffectSpinner;
    private ViewGroup textEffectRow;
    private ViewGroup widgetEffectRow;
    private Button randomButton;
    /**
     * Preset color strings from a resource array; randomizeBackground appends one after a random
     * alpha.
     */
    private String[] colorHexValues;
    private TextView emptyMessage;
    private ConfigurationOption configOption;

    /**
     * Integer.MIN_VALUE when no color is stored, which as an ARGB int is 0x80000000,
     * half-transparent black.
     */
    int bgColor;
    String textEffect;
    String widgetEffect;
    UpdateMiscInterface updateListener;

    /**
     * The arguments bundle survives fragment recreation, so the id and option set are kept there
     * rather than passed to a constructor; the option set must be Serializable.
     */
    public static MiscConfigFragment newInstance(int widgetId, ConfigurationOption configOption)
    {
	MiscConfigFragment fragment = new MiscConfigFragment();
	Bundle args = new Bundle();
	args.putInt("widgetId", widgetId);
	args.putSerializable("configOpt", configOption);
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	widgetId = getArguments().getInt("widgetId");
	configOption = (ConfigurationOption) getArguments().getSerializable("configOpt");
    }
    @Override
    public void onResume()
    {
	// Runs before super.onResume and needs the rows found in onCreateView, which always precedes
	// onResume.
	updateRowVisibility();
	super.onResume();
    }
    public void setUpdateListener(UpdateMiscInterface listener)
    {
	updateListener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	View view = inflater.inflate(2130903073, container, false);
	actionButton = (Button) view.findViewById(R.id.action_button);
	actionButton.setOnClickListener(this);
	Resources resources = getResources();
	prefs = getActivity().getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
	// The button label falls back to "Widget Configuration" until a shortcut name is stored.
	actionButton.setText(prefs.getString(widgetId+"_actionname", "Widget Configuration"));
	showBackground = prefs.getBoolean(widgetId+"_showbackground", resources.getBoolean(2131296261));
	bgColor = prefs.getInt(widgetId+"_bgcolor", Integer.MIN_VALUE);
	textEffect = prefs.getString(widgetId+"_texteffect", resources.getString(2131099717));
	widgetEffect = prefs.getString(widgetId+"_widgeteffect", resources.getString(2131099719));
	backgroundRow = (ViewGroup) view.findViewById(R.id.show_background_row);
	backgroundCheckBox = (CheckBox) view.findViewById(R.id.show_background_checkbox);
	// The listener is attached before setChecked, but showBackground already equals the value
	// being set, so this first call writes nothing.
	backgroundCheckBox.setOnCheckedChangeListener(new ShowBackgroundListener(this));
	backgroundCheckBox.setChecked(showBackground);

	colorRow = (ViewGroup) view.findViewById(R.id.background_color_row);
	colorRow.setOnClickListener(this);
	colorPreview = (ImageView) view.findViewById(R.id.color_preview2);
	colorPreview.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
	// Pushes the stored color to the host immediately; a null updateListener throws here.
	updateListener.setBackgroundColor(bgColor);

	// Tapping anywhere on the row toggles the checkbox, which runs ShowBackgroundListener.
	backgroundRow.setOnClickListener(new BackgroundRowListener(this));

	textEffectRow = (ViewGroup) view.findViewById(R.id.text_effect_row);
	textEffectSpinner = (Spinner) view.findViewById(R.id.text_effect_spinner);
	// The adapter holds display labels while prefs store enum names; the listener converts a label
	// back through fromLabel.
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 2130903090, TextEffect.getLabels());
	adapter.setDropDownViewResource(2130903086);

	textEffectSpinner.setOnItemSelectedListener(new TextEffectListener(this, adapter));
	textEffectSpinner.setAdapter(adapter);
	// Selecting the stored label makes the spinner's first onItemSelected find the same name and
	// skip the write; valueOf throws if the stored name is not a constant.
	textEffectSpinner.setSelection(adapter.getPosition(TextEffect.valueOf(textEffect).label));

	widgetEffectRow = (ViewGroup) view.findViewById(R.id.widget_effect_row);
	widgetEffectSpinner = (Spinner) view.findViewById(R.id.widget_effect_spinner);
	adapter = new ArrayAdapter<String>(getActivity(), 2130903090, WidgetEffect.getLabels());
	adapter.setDropDownViewResource(2130903086);

	widgetEffectSpinner.setOnItemSelectedListener(new WidgetEffectListener(this, adapter));
	widgetEffectSpinner.setAdapter(adapter);
	widgetEffectSpinner.setSelection(adapter.getPosition(WidgetEffect.valueOf(widgetEffect).label));

	randomButton = (Button) view.findViewById(R.id.button_randomize);
	randomButton.setOnClickListener(this);

	colorHexValues = getActivity().getResources().getStringArray(2131361792);

	emptyMessage = (TextView) view.findViewById(R.id.emptyMessage);


	return view;
    }
    private void showColorPicker(final int colorTarget, int defColor)
    {
	// Removing any earlier dialog with the same tag keeps two pickers from stacking; adding to the
	// back stack lets back pop the transaction.
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("color_picker");
	if(prev!=null)
	{
	    ft.remove(prev);
	}
	ft.addToBackStack(null);
	ColorPickerDialog newFragment = ColorPickerDialog.newInstance(defColor);
	// The callback acts only when colorTarget is 1, the value onClick passes.
	newFragment.setCallback(new BackgroundColorCallback(this, colorTarget));
	newFragment.show(ft, "color_picker");
    }

    private void showShortcutPicker(int widgetId)
    {
	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("shortcut_picker");
	if(prev!=null)
	{
	    ft.remove(prev);
	}
	ft.addToBackStack(null);
	ShortcutPickerDialog newFragment = ShortcutPickerDialog.newInstance(widgetId);
	newFragment.setCallback(new ShortcutCallback(this));
	newFragment.show(ft, "shortcut_picker");
    }
    /**
     * Each row follows one flag of the option set; with all four off, the randomize button is
     * hidden and the empty message shown instead.
     */
    void updateRowVisibility()
    {
	if(configOption.backgroundEnabled)
	{
	    backgroundRow.setVisibility(View.VISIBLE);
	}
	else
	{
	    backgroundRow.setVisibility(View.GONE);
	}
	if(configOption.backgroundColorEnabled)
	{
	    colorRow.setVisibility(View.VISIBLE);
	}
	else
	{
	    colorRow.setVisibility(View.GONE);
	}
	if(configOption.textEffectEnabled)
	{
	    textEffectRow.setVisibility(View.VISIBLE);
	}
	else
	{
	    textEffectRow.setVisibility(View.GONE);
	}
	if(configOption.widgetEffectEnabled)
	{
	    widgetEffectRow.setVisibility(View.VISIBLE);
	}
	else
	{
	    widgetEffectRow.setVisibility(View.GONE);
	}
	if(!configOption.backgroundEnabled&&!configOption.backgroundColorEnabled&&!configOption.textEffectEnabled&&!configOption.widgetEffectEnabled)
	{
	    randomButton.setVisibility(View.GONE);
	    emptyMessage.setVisibility(View.VISIBLE);
	}
	else
	{
	    randomButton.setVisibility(View.VISIBLE);
	    emptyMessage.setVisibility(View.GONE);
	}
    }
    @Override
    public void onClick(View v)
    {
	if(v==colorRow)
	{
	    // The current color is handed to the picker as its starting color.
	    showColorPicker(1, bgColor);
	}
	else if(v==randomButton)
	{
	    randomizeBackground();
	}
	else if(v==actionButton)
	{
	    showShortcutPicker(widgetId);
	}
    }
    /**
     * Spinner selections go through the item listeners, and the checkbox through
     * ShowBackgroundListener, so each of those saves and notifies on its own; only the color is
     * saved here.
     */
    private void randomizeBackground()
    {
	Random rand = new Random();
	textEffectSpinner.setSelection(rand.nextInt(textEffectSpinner.getCount()));
	widgetEffectSpinner.setSelection(rand.nextInt(widgetEffectSpinner.getCount()));
	backgroundCheckBox.setChecked(Math.random()>0.5);
	// When the random check leaves the background off, bgColor and its stored value stay as they
	// were.
	if(backgroundCheckBox.isChecked())
	{
	    // Alpha between 0x80 and 0xFF, followed by one of the preset RGB values
	    bgColor = Color.parseColor("#"+Integer.toHexString(rand.nextInt(128)+128)
		    +colorHexValues[rand.nextInt(colorHexValues.length)]);
	    colorPreview.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
	    prefs.edit().putInt(widgetId+"_bgcolor", bgColor).commit();
	    updateListener.setBackgroundColor(bgColor);
	}
    }
    /**
     * Rows are not re-laid out here; the new flags take effect on the next updateRowVisibility
     * call.
     */
    public void setConfigOption(ConfigurationOption config)
    {
	// A null config keeps the option set taken from the arguments. The arguments keep a new one
	// too, since onCreate reads them when the tab is first shown after a style change.
	if(config!=null)
	{
	    configOption = config;
	    getArguments().putSerializable("configOpt", config);
	}
    }

    static class ShowBackgroundListener implements CompoundButton.OnCheckedChangeListener
    {
	final MiscConfigFragment fragment;

	ShowBackgroundListener(MiscConfigFragment fragment)
	{
	    this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	    if(fragment.showBackground!=isChecked)
	    {
		fragment.showBackground = isChecked;
		// The stored flag is committed before the host is told.
		fragment.prefs.edit().putBoolean(fragment.widgetId+"_showbackground", fragment.showBackground).commit();
		fragment.updateListener.setShowBackground(fragment.showBackground);
	    }
	}
    }

    static class BackgroundRowListener implements View.OnClickListener
    {
	final MiscConfigFragment fragment;

	BackgroundRowListener(MiscConfigFragment fragment)
	{
	    this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
	    // Toggling through setChecked lets ShowBackgroundListener do the save.
	    fragment.backgroundCheckBox.setChecked(!fragment.backgroundCheckBox.isChecked());
	}
    }

    static class TextEffectListener implements AdapterView.OnItemSelectedListener
    {
	final MiscConfigFragment fragment;
	final ArrayAdapter<String> adapter;

	TextEffectListener(MiscConfigFragment fragment, ArrayAdapter<String> adapter)
	{
	    this.fragment = fragment;
	    this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	    // fromLabel maps the shown label to its enum and toString gives the name compared with the
	    // stored one; a match means nothing changed.
	    if(!TextEffect.fromLabel(adapter.getItem(position)).toString().equals(fragment.textEffect))
	    {
		// The enum name, not the label, is stored, so valueOf can read it back.
		fragment.textEffect = TextEffect.fromLabel(adapter.getItem(position)).toString();
		fragment.prefs.edit().putString(fragment.widgetId+"_texteffect", fragment.textEffect).commit();
		fragment.updateListener.setTextEffect(TextEffect.valueOf(fragment.textEffect));
	    }
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
	}
    }

    static class WidgetEffectListener implements AdapterView.OnItemSelectedListener
    {
	final MiscConfigFragment fragment;
	final ArrayAdapter<String> adapter;

	WidgetEffectListener(MiscConfigFragment fragment, ArrayAdapter<String> adapter)
	{
	    this.fragment = fragment;
	    this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	    // Same pattern as TextEffectListener, for the widget effect key.
	    if(!WidgetEffect.fromLabel(adapter.getItem(position)).toString().equals(fragment.widgetEffect))
	    {
		fragment.widgetEffect = WidgetEffect.fromLabel(adapter.getItem(position)).toString();
		fragment.prefs.edit().putString(fragment.widgetId+"_widgeteffect", fragment.widgetEffect).commit();
		fragment.updateListener.setWidgetEffect(WidgetEffect.valueOf(fragment.widgetEffect));
	    }
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
	}
    }

    static class BackgroundColorCallback implements ColorDialogInterface
    {
	final MiscConfigFragment fragment;
	final int colorTarget;

	BackgroundColorCallback(MiscConfigFragment fragment, int colorTarget)
	{
	    this.fragment = fragment;
	    this.colorTarget = colorTarget;
	}

	@Override
	public void onColorSelected(int color)
	{
	    // Any other target is ignored; the preview and host are updated before the value is
	    // committed.
	    if(colorTarget==1)
	    {
		fragment.bgColor = color;
		fragment.colorPreview.setColorFilter(fragment.bgColor, PorterDuff.Mode.SRC_ATOP);
		fragment.updateListener.setBackgroundColor(fragment.bgColor);
		fragment.prefs.edit().putInt(fragment.widgetId+"_bgcolor", color).commit();
	    }
	}
    }

    static class ShortcutCallback implements ShortcutDialogInterface
    {
	ShortcutCallback(MiscConfigFragment fragment)
	{
	    this.fragment = fragment;
	}

	final MiscConfigFragment fragment;
	@Override
	public void onShortcutSelected(String shortcutName)
	{
	    // Only the button text changes here; this callback writes nothing to prefs.
	    fragment.actionButton.setText(shortcutName);
	}
    }
}
