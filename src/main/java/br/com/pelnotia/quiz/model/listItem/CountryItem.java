/*
 * Flexible-adapter list row for one country, showing its name, acronym and flag. The item keeps
 * the country and a context; the adapter creates a ViewHolder that looks up the three widgets
 * once, and each bind writes the country's values into them. Equality goes by acronym alone.
 */
package br.com.pelnotia.quiz.model.listItem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.view.widget.CircleImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CountryItem extends AbstractFlexibleItem<CountryItem.ViewHolder> {

    private Context context;

    private CountryHelper.Country country;

    public CountryItem(CountryHelper.Country country, Context context) {
        super();

        this.country = country;
        this.context = context;
    }

    /**
     * Two items for the same acronym are equal even with different contexts; null or any other
     * type is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CountryItem) {
            CountryItem inItem = (CountryItem) o;
            return this.country.getAcronym().equals(inItem.country.getAcronym());
        }

        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.country_list_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // All three widgets are written on every bind, so a reused holder never shows a previous
        // country.
        holder.textViewName.setText(country.getName());
        holder.textViewAcronym.setText(country.getAcronym());

        // The flag resource is looked up by acronym through CountryHelper, which needs the stored
        // context.
        holder.imageViewCountry.setImageResource(CountryHelper.getImage(context, country.getAcronym()));
    }

    class ViewHolder extends FlexibleViewHolder {

        CircleImageView imageViewCountry;

        TextView textViewName;

        TextView textViewAcronym;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textViewName = (TextView) view.findViewById(R.id.name);
            textViewAcronym = (TextView) view.findViewById(R.id.acronym);
            imageViewCountry = (CircleImageView) view.findViewById(R.id.image);
        }
    }
}
