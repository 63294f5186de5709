/*
 * Adapts a list of countries for a spinner. Each country's name is shown with one layout in the
 * closed view and another layout in the drop-down rows, and both paths share loadView, which
 * inflates a row on first use and caches its name TextView in a view holder.
 */
package br.com.pelnotia.quiz.view.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper.Country;

import java.util.List;

public final class CountryAdapter extends ArrayAdapter<Country> {

    public CountryAdapter(Context context, List<Country> countryList) {
        super(context, 0, countryList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return loadView(R.layout.country_preview_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return loadView(R.layout.country_item, position, convertView, parent);
    }

    /**
     * The layout argument only matters when convertView is null. A recycled view is reused with
     * the holder it already carries.
     */
    private View loadView(int layout, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params while leaving it to the adapter view to attach the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textViewName = convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Country country = getItem(position);
        viewHolder.textViewName.setText(country.getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView textViewName;
    }
}
