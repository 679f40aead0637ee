/*
 * Shows up to four color rows for one widget. Each row is tinted with a color stored in the app's
 * private preferences under keys like "42_color1" for widget 42. The ConfigurationOption passed
 * through newInstance decides which rows, names and buttons appear, and refresh reapplies it and
 * rereads the stored colors on every resume. Tapping a row opens a ColorPickerDialog whose
 * callback tints the row, tells the UpdatePreviewColorInterface listener and commits the new
 * value. Randomize and reset change every enabled color at once, then ask the listener to refresh,
 * so setPreviewListener must be called before any color can change.
 */
package com.jallevo.minimalistclockwidget1;

import ClockView.ConfigurationOption;

import ConfigurationDialog.ColorPickerDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

/**
 * Implements OnClickListener itself, so one onClick handles taps on the color rows and both
 * buttons by comparing view identity.
 */
public class ColorConfigFragment extends Fragment implements OnClickListener {

	/**
	 * Receives every color change. The pick callback, randomizeColors and resetColors all call it
	 * without a null check, and resetColors also reads its reset values from it.
	 */
	UpdatePreviewColorInterface previewListener;
	
	SharedPreferences prefs;
	
	/**
	 * Entries loaded from R.array.hex_colors; randomizeColors appends one of them after a
	 * two-digit alpha prefix.
	 */
	private String[] colorHexes;
	int widgetId;
	/**
	 * Cached copies of the stored colors. They seed the picker's initial color and are reread from
	 * prefs in onCreateView and refresh.
	 */
	int color1;
	int color2;
	int color3;
	int color4;
	
	private ConfigurationOption config;
	
	ImageView colorPreview1;
	ImageView colorPreview2;
	ImageView colorPreview3;
	ImageView colorPreview4;
	
	private ViewGroup colorRow1;
	private ViewGroup colorRow2;
	private ViewGroup colorRow3;
	private ViewGroup colorRow4;
	
	private Button randomizeButton;
	private Button resetButton;
	
	private View rootView;
	
	/**
	 * Passes widgetId and the config through the arguments Bundle so onCreate can restore them
	 * when the system recreates the fragment, which requires ConfigurationOption to be
	 * Serializable.
	 */
	public static ColorConfigFragment newInstance(int widgetId,
			ConfigurationOption config) {
		ColorConfigFragment frag = new ColorConfigFragment();
		Bundle args = new Bundle();
		args.putInt("widgetId", widgetId);
		args.putSerializable("configOpt", config);
		frag.setArguments(args);
		return frag;
	}
	
	public void setPreviewListener(UpdatePreviewColorInterface listener) {
		previewListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    // Relies on the fragment having been built by newInstance; without arguments these reads
	    // would fail.
	    widgetId = getArguments().getInt("widgetId");
	    config = (ConfigurationOption)getArguments().getSerializable("configOpt");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.config_content_color, container, false);
		
		// This is the same preferences file, opened by the same name, that ContentConfigFragment
		// uses.
		prefs = getActivity()
				.getSharedPreferences(
						"com.jallevo.minimalistclockwidget",
						Context.MODE_PRIVATE);
		
		// A missing key yields 0, which as a color int is fully transparent, so an unset color
		// tints the preview invisibly.
		color1 = prefs.getInt(widgetId + "_color1", 0);
		color2 = prefs.getInt(widgetId + "_color2", 0);
		color3 = prefs.getInt(widgetId + "_color3", 0);
		color4 = prefs.getInt(widgetId + "_color4", 0);
		
		//initialize the UI
		colorRow1 = (ViewGroup) rootView.findViewById(R.id.row_color1);
		colorPreview1 = (ImageView)rootView.findViewById(R.id.image_color1);
		// SRC_ATOP paints the color only over the image's non-transparent pixels, so the preview
		// shape takes on the stored color.
		colorPreview1.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);

		colorRow2 = (ViewGroup) rootView.findViewById(R.id.row_color2);
		colorPreview2 = (ImageView)rootView.findViewById(R.id.image_color2);
		colorPreview2.setColorFilter(color2, android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		colorRow3 = (ViewGroup) rootView.findViewById(R.id.row_color3);
		colorPreview3 = (ImageView)rootView.findViewById(R.id.image_color3);
		colorPreview3.setColorFilter(color3, android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		colorRow4 = (ViewGroup) rootView.findViewById(R.id.row_color4);
		colorPreview4 = (ImageView)rootView.findViewById(R.id.image_color4);
		colorPreview4.setColorFilter(color4, android.graphics.PorterDuff.Mode.SRC_ATOP);
		
		randomizeButton = (Button)rootView.findViewById(R.id.button_randomize);
		// Rows get their click listener later from setRowVisible; the buttons are wired here once.
		randomizeButton.setOnClickListener(this);
		resetButton = (Button)rootView.findViewById(R.id.button_reset);
		resetButton.setOnClickListener(this);
		
		colorHexes = getActivity().getResources().getStringArray(R.array.hex_colors);
		
		return rootView;
	}
	
	@Override
	public void onResume(){
		
		// Running refresh on every resume picks up colors written since the view was built and any
		// config replaced through setConfig.
		refresh();
	
		super.onResume();
	}
	
	/**
	 * Clearing the listener on hidden rows keeps a GONE row from opening a picker for a disabled
	 * color.
	 */
	private void setRowVisible(View row, boolean visible){
		if(visible){
			row.setVisibility(View.VISIBLE);
			row.setOnClickListener(this);
		}
		else{
			row.setVisibility(View.GONE);
			row.setOnClickListener(null);
		}
	}
	
	/**
	 * Update the contents of the color configuration fragment (names
	 * of colors and corresponding color preview images)
	 */
	public void refresh(){
		
		// Rereads all four keys, even for disabled rows, so the cached values match preferences
		// before any picker opens.
		color1 = prefs.getInt(widgetId + "_color1", 0);
		color2 = prefs.getInt(widgetId + "_color2", 0);
		color3 = prefs.getInt(widgetId + "_color3", 0);
		color4 = prefs.getInt(widgetId + "_color4", 0);
		
		setRowVisible(colorRow1, config.color1Enabled);
		if(config.color1Enabled){
			colorPreview1.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);	
			((TextView)rootView.findViewById(R.id.text_color1)).setText(config.color1Name);
		}
		
		setRowVisible(colorRow2, config.color2Enabled);
		if(config.color2Enabled){
			colorPreview2.setColorFilter(color2, android.graphics.PorterDuff.Mode.SRC_ATOP);
			((TextView)rootView.findViewById(R.id.text_color2)).setText(config.color2Name);
		}
			
		setRowVisible(colorRow3, config.color3Enabled);
		if(config.color3Enabled){
			colorPreview3.setColorFilter(color3, android.graphics.PorterDuff.Mode.SRC_ATOP);
			((TextView)rootView.findViewById(R.id.text_color3)).setText(config.color3Name);
		}
		
		setRowVisible(colorRow4, config.color4Enabled);
		if(config.color4Enabled){
			colorPreview4.setColorFilter(color4, android.graphics.PorterDuff.Mode.SRC_ATOP);
			((TextView)rootView.findViewById(R.id.text_color4)).setText(config.color4Name);
		}
		// With no enabled colors both buttons are hidden, since randomize and reset would change
		// nothing.
		if(!config.color1Enabled && !config.color2Enabled && !config.color3Enabled && !config.color4Enabled){
			randomizeButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
		}
		else{
			randomizeButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * colorIndex is 1 to 4 and selects both the cached field and the preference key suffix; any
	 * other value skips the field updates but still commits the key.
	 */
	private void showColorPicker(final int colorIndex, int initialColor){
		android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	    // Removing an earlier dialog with the same tag in the same transaction keeps at most one
	    // picker showing.
	    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("color_picker");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    // Adding the transaction to the back stack lets Back dismiss the dialog.
	    ft.addToBackStack(null);

	    // Create and show the dialog.
	    ColorPickerDialog cd = ColorPickerDialog.newInstance(initialColor);
	    cd.setCallback(new ColorDialogInterface() {
			@Override
			public void onColorSelected(int color) {
				// The callback captures colorIndex, so each dialog updates only the row that
				// opened it.
				if(colorIndex == 1){
					color1 = color;
					colorPreview1.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);	
					// Passes true here. The batch changes in randomizeColors and resetColors pass
					// false and then call refresh once on the listener.
					previewListener.setColor1(color1, true);					
				}
				else if(colorIndex == 2){
					color2 = color;
					colorPreview2.setColorFilter(color2, android.graphics.PorterDuff.Mode.SRC_ATOP);
					previewListener.setColor2(color2, true);
				}
				else if(colorIndex == 3){
					color3 = color;
					colorPreview3.setColorFilter(color3, android.graphics.PorterDuff.Mode.SRC_ATOP);
					previewListener.setColor3(color3, true);
				}
				else if(colorIndex == 4){
					color4 = color;
					colorPreview4.setColorFilter(color4, android.graphics.PorterDuff.Mode.SRC_ATOP);
					previewListener.setColor4(color4, true);
				}
				// The key is built from the index, e.g. widget 42 and index 3 give "42_color3",
				// matching the keys read in refresh.
				prefs.edit()
					.putInt(widgetId + "_color" + colorIndex, color)
					.commit();	
			}
		});
	    cd.show(ft, "color_picker");
	}
	
	@Override
	public void onClick(View v) {
		// Show a color picker to choose the color.
		if(v == colorRow1){
			showColorPicker(1, color1);		
		}
		else if(v == colorRow2){
			showColorPicker(2, color2);		
		}
		else if(v == colorRow3){
			showColorPicker(3, color3);		
		}
		else if(v == colorRow4){
			showColorPicker(4, color4);
		}
		else if(v == randomizeButton){
			randomizeColors();
		}
		else if(v == resetButton){
			resetColors();
		}
	}
	
	/**
	 * Only enabled colors change. Each gets a random alpha and a random palette entry, all writes
	 * go into one editor, and the listener refreshes once at the end.
	 */
	private void randomizeColors(){
		SharedPreferences.Editor editor = prefs.edit();
		// maxIndex is the array length, used as the exclusive bound of nextInt; an empty array
		// would make nextInt throw.
		int maxIndex = colorHexes.length;
		Random rand = new Random();
		//change colors only if visible
		if(config.color1Enabled){
			//number between 200 and 255 for opacity
			color1 = Color.parseColor("#" + Integer.toHexString(rand.nextInt(56)+200)+colorHexes[rand.nextInt(maxIndex)]);
			colorPreview1.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);			
			editor.putInt(widgetId + "_color1", color1);
			previewListener.setColor1(color1, false);
		}
		if(config.color2Enabled){
			// nextInt(56)+200 spans 200 to 255, which toHexString always writes as two digits (c8
			// to ff), so the alpha prefix has a fixed width; e.g. a draw of 0 gives "#c8" followed
			// by the palette entry.
			color2 = Color.parseColor("#" + Integer.toHexString(rand.nextInt(56)+200)+colorHexes[rand.nextInt(maxIndex)]);
			colorPreview2.setColorFilter(color2, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color2", color2);
			previewListener.setColor2(color2, false);
		}
		if(config.color3Enabled){
			color3 = Color.parseColor("#" + Integer.toHexString(rand.nextInt(56)+200)+colorHexes[rand.nextInt(maxIndex)]);
			colorPreview3.setColorFilter(color3, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color3", color3);
			previewListener.setColor3(color3, false);
		}
		if(config.color4Enabled){
			color4 = Color.parseColor("#" + Integer.toHexString(rand.nextInt(56)+200)+colorHexes[rand.nextInt(maxIndex)]);
			colorPreview4.setColorFilter(color4, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color4", color4);
			previewListener.setColor4(color4, false);
		}
		// One commit writes all changed keys together before the listener refreshes.
		editor.commit();
		previewListener.refresh();
	}
	
	/**
	 * Restores each enabled color to the value the listener reports through its getColor methods,
	 * then persists it and updates the preview the same way randomizeColors does.
	 */
	private void resetColors(){
		SharedPreferences.Editor editor = prefs.edit();
		//change colors only if visible
		if(config.color1Enabled){
			color1 = config.color1Enabled ? previewListener.getColor1() : 0;
			colorPreview1.setColorFilter(color1, android.graphics.PorterDuff.Mode.SRC_ATOP);			
			editor.putInt(widgetId + "_color1", color1);
			previewListener.setColor1(color1, false);
		}
		if(config.color2Enabled){
			color2 = config.color2Enabled ? previewListener.getColor2() : 0;
			colorPreview2.setColorFilter(color2, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color2", color2);
			previewListener.setColor2(color2, false);
		}
		if(config.color3Enabled){
			color3 = config.color3Enabled ? previewListener.getColor3() : 0;
			colorPreview3.setColorFilter(color3, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color3", color3);
			previewListener.setColor3(color3, false);
		}
		if(config.color4Enabled){
			color4 = config.color4Enabled ? previewListener.getColor4() : 0;
			colorPreview4.setColorFilter(color4, android.graphics.PorterDuff.Mode.SRC_ATOP);
			editor.putInt(widgetId + "_color4", color4);
			previewListener.setColor4(color4, false);
		}
		editor.commit();
		previewListener.refresh();
	}
	/**
	 * A null config is ignored; the new one is applied only when refresh runs next, for example on
	 * resume.
	 */
	public void setConfig(ConfigurationOption config){
		if(config != null){
			this.config = config;
		}
	}
}
