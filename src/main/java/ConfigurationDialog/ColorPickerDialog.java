/*
 * Shows a color-picker dialog that returns a color through a callback. newInstance stores the
 * starting color in the fragment arguments, and onCreate reads it back. onCreateView wires the
 * picker, its saturation, value and opacity bars, two color buttons and a hex text field. Picker
 * changes flow into onColorChanged, which updates currentColor, the "new" button and the hex text.
 * A click on either color button sends a color to the callback and closes the dialog, so
 * setCallback must be called before the dialog is shown.
 */
package ConfigurationDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevo.minimalistclockwidget1.ColorDialogInterface;
import com.jallevo.minimalistclockwidget1.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorPickerDialog extends DialogFragment implements View.OnClickListener, ColorPicker.OnColorChangedListener {
	/**
	 * initialColor stays fixed at the argument value, while currentColor follows every picker
	 * change.
	 */
	private int initialColor, currentColor;
	private ColorPicker picker;
	private ColorDialogInterface callback;
	private Button oldColor, newColor;
	private EditText hex;
		
	public static ColorPickerDialog newInstance(int color) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		Bundle args = new Bundle();
	    args.putInt("color", color);
	    dialog.setArguments(args);
	    return dialog;
	}

	/**
	 * Weighs the channels by perceived brightness and returns black text for light colors and
	 * white for dark ones. Pure yellow gives (299*255 + 587*255)/1000 = 225, which is at least
	 * 128, so black. Pure blue gives 114*255/1000 = 29, so white.
	 */
	private static int getContrastColor(int color) {
		int brightness = 299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color);
		return (brightness/1000 >= 128) ? Color.BLACK : Color.WHITE;
	}
	
	public void setCallback(ColorDialogInterface callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initialColor = getArguments().getInt("color");
	    currentColor = initialColor;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before
		// inflation.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(2130903069, container);
		
		picker = (ColorPicker) view.findViewById(R.id.picker);
		SaturationBar saturationBar = (SaturationBar) view.findViewById(R.id.saturation);
		ValueBar valueBar = (ValueBar) view.findViewById(R.id.value);
		OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.opacity);
		
		oldColor = (Button) view.findViewById(R.id.old_color);
		oldColor.setOnClickListener(this);
		// The old-color button's text contrast is set once here; the new-color button gets its
		// text color only in onColorChanged.
		oldColor.setBackgroundColor(initialColor);
		oldColor.setTextColor(getContrastColor(initialColor));		
		newColor = (Button) view.findViewById(R.id.new_color);
		newColor.setOnClickListener(this);
		newColor.setBackgroundColor(initialColor);
		
		hex = (EditText) view.findViewById(R.id.hex);
		hex.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					applyHexInput();
					return true;
				}
				// Other editor actions are left to the default handling.
				return false;
			}
		});
		Button hex_go = (Button) view.findViewById(R.id.hex_go);
		hex_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyHexInput();
			}
		});
		
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		picker.addOpacityBar(opacityBar);
		// Both picker centers start at the initial color, so old and new begin identical.
		picker.setNewCenterColor(initialColor);
		picker.setOldCenterColor(initialColor);
		picker.setOnColorChangedListener(this);
		picker.setColor(initialColor);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Old reverts to the starting color, and new returns the last picked color; any other view
		// is ignored.
		if (v == oldColor) {
			callback.onColorSelected(initialColor);
			dismiss();
		} else if (v == newColor) {
			callback.onColorSelected(currentColor);
			dismiss();
		}
	}
	
	/**
	 * Parses the hex field and, if it succeeds, moves the picker to that color. Any failure shows
	 * a toast and rewrites the field from the picker's current color.
	 */
	final void applyHexInput() {
		try {
			String inputString = hex.getText().toString();
			// A missing '#' is added, so "00FF00" becomes "#00FF00". Empty input makes charAt
			// throw, which the catch below handles.
			if (inputString.charAt(0) != '#') inputString = "#" + inputString;
			int color = Color.parseColor(inputString);
			picker.setColor(color);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Invalid Hex Color Code.", Toast.LENGTH_SHORT).show();
			// toHexString includes the alpha byte, so opaque green is shown as "#FF00FF00".
			hex.setText("#" + Integer.toHexString(picker.getColor()).toUpperCase());
		}
		
		// The keyboard is hidden only if the hex field currently holds focus.
		if (hex.isFocused()) {
			InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(hex.getWindowToken(), 0); 
		}
	}

	@Override
	public void onColorChanged(int color) {
		currentColor = color;
		newColor.setBackgroundColor(currentColor);
		newColor.setTextColor(getContrastColor(currentColor));
		// Uses the same eight-digit uppercase form as the error path.
		hex.setText("#" + Integer.toHexString(color).toUpperCase());
	}

}
