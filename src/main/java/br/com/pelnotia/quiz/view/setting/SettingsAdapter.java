/*
 * Adapter that shows each SettingType as a row with a label, an optional description and a switch,
 * and reports switch flips to a SettingsAdapterListener. Rows are recycled through a ViewHolder
 * whose position is refreshed on every bind, so the single listener attached at inflation always
 * reports the row currently shown.
 */
package br.com.pelnotia.quiz.view.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import java.util.List;

import roboguice.RoboGuice;

public class SettingsAdapter extends ArrayAdapter<SettingsAdapter.SettingType> {
	private final SettingsAdapterListener listener;
	private LayoutInflater layoutInflater;

	public SettingsAdapter(Context context, SettingsAdapterListener listener, @NonNull List<SettingType> items) {
		super(context, 0, items);
		// Fills injectable members of the adapter from the injector of the given context.
		RoboGuice.getInjector(context).injectMembers(this);
		layoutInflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_setting, parent, false);
			holder = new ViewHolder();
			holder.txtLabel = convertView.findViewById(R.id.txtLabel);
			holder.txtDescription = convertView.findViewById(R.id.txtDescription);
			holder.toggle = convertView.findViewById(R.id.toggle);
			// The listener is attached only when the row is first inflated. It reads
			// holder.position when it fires rather than capturing the position at creation.
			holder.toggle.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only react to user changes on visible rows, not to recycling
					if (buttonView.isShown()) {
						listener.toggle(getItem(holder.position), isChecked, holder.position);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SettingType item = getItem(position);
		// Position is set before setChecked, so any callback fired by that call refers to the row
		// being bound.
		holder.position = position;
		holder.toggle.setChecked(item.getStatus());
		holder.txtLabel.setText(item.getLabel());
		// Hiding first and re-showing only when a description exists keeps a recycled row from
		// showing the previous item's text.
		holder.txtDescription.setVisibility(View.GONE);
		if (item.getDescription() != null) {
			holder.txtDescription.setVisibility(View.VISIBLE);
			holder.txtDescription.setText(item.getDescription());
		}

		return convertView;
	}

	private static class ViewHolder {
		int position;
		TypefaceTextView txtLabel;
		TypefaceTextView txtDescription;
		SwitchCompat toggle;
	}

	/**
	 * Receives the row item, its new switch state and its list position.
	 */
	public interface SettingsAdapterListener {
		void toggle(SettingType item, boolean status, int position);
	}

	public interface SettingType {
		String getType();

		String getLabel();

		boolean getStatus();

		String getDescription();

		void setStatus(boolean status);
	}
}
