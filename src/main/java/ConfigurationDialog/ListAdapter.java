/*
 * Renders the rows of the shortcut list, reusing recycled row views through a tag-held ViewHolder.
 * The first two items are shown as their own text with no icon. Every later item is treated as a
 * package name and resolved through the PackageManager to its app label and icon.
 */
package ConfigurationDialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevo.minimalistclockwidget1.R;

import java.util.List;

class ListAdapter extends ArrayAdapter {
	private final PackageManager packageManager;

	public ListAdapter(Context context, List strings) {
		super(context, 2130903089, strings);
		packageManager = context.getPackageManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById run only for a fresh row, and recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(2130903089, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(R.id.item_label);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Positions 0 and 1 are the fixed text entries that ShortcutPickerDialog puts at the head
		// of the list.
		if (position > 1) {
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo((String)getItem(position), 0);
				holder.icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
				holder.label.setText(packageManager.getApplicationLabel(appInfo));
			} catch (PackageManager.NameNotFoundException e) {
				// If a package cannot be resolved, the row shows "<Unknown>". The icon is cleared
				// so a recycled row does not keep an old icon.
				holder.label.setText("<Unknown>");
				holder.icon.setImageDrawable(null);
			}
		} else {
			holder.label.setText((CharSequence)getItem(position));
			// Cleared here too, because a recycled row may have shown an app icon.
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}

	
	private static class ViewHolder {
		TextView label;
		ImageView icon;
	}	
}
