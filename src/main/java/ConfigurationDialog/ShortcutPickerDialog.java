/*
 * Lists a widget's possible tap actions: "None", "Widget Configuration", then every installed
 * package that has a launch intent. The widget id comes from the arguments set by newInstance. A
 * tap stores the chosen action and label in shared preferences under keys prefixed by that id. It
 * then notifies the callback with the label and dismisses the dialog.
 */
package ConfigurationDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallevo.minimalistclockwidget1.R;
import com.jallevo.minimalistclockwidget1.ShortcutDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class ShortcutPickerDialog extends DialogFragment {
	ShortcutDialogInterface callback;
	int widgetId;
	
	public static ShortcutPickerDialog newInstance(int appWidgetId) {
		ShortcutPickerDialog dialog = new ShortcutPickerDialog();
		Bundle args = new Bundle();
		args.putInt("widgetId", appWidgetId);
		dialog.setArguments(args);
		return dialog;
	}
	
	public void setCallback(ShortcutDialogInterface callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    widgetId = getArguments().getInt("widgetId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Choose Action");
		View view = inflater.inflate(2130903070, container);
		
		//Prepare dialog elements
		ListView listView = (ListView) view.findViewById(R.id.app_list);
		
		final PackageManager packageManager = getActivity().getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		// The order is fixed: the two literal entries occupy positions 0 and 1, and both
		// ListAdapter and the click handler depend on that.
		final List list = new ArrayList(packages.size());
		list.add("None");
		list.add("Widget Configuration");
		for(ApplicationInfo info : packages)
			if (packageManager.getLaunchIntentForPackage(info.packageName) != null) 
				list.add(info.packageName);
		listView.setAdapter(new ListAdapter(getActivity(), list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View view, int position, long id) {
				String label = "";
				String action = "";
				
				// For a package row, the action is the package name. If the package has vanished
				// since the list was built, both action and label are stored as empty strings.
				if (position > 1) {
					try {
						ApplicationInfo appInfo = packageManager.getApplicationInfo((String)list.get(position), 0);
						label = packageManager.getApplicationLabel(appInfo).toString();
						action = (String)list.get(position);
					} catch (PackageManager.NameNotFoundException e) {
						label = "";
						action = "";
					}
				} else {
					label = (String)list.get(position);
					// Positions 0 and 1 store the marker actions "_none_" and "_config_" in place
					// of a package name.
					if (position == 0) action = "_none_";
					else if (position == 1) action = "_config_";
				}
				SharedPreferences prefs = getActivity().getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
				// For widget 42, the keys are "42_action" and "42_actionname". commit writes
				// synchronously, so the values are saved before the callback runs.
				prefs.edit().putString(widgetId + "_action", action)
				.putString(widgetId + "_actionname", label).commit();

				callback.onShortcutSelected(label);
				dismissPicker();
			}

		});
				
		return view;
	}
	
	final void dismissPicker() {
		dismiss();
	}
	
}
