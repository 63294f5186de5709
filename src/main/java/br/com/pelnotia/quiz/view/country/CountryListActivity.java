/*
 * Lists every country from CountryHelper in a recycler view, sorted by name. Each country is
 * wrapped in a CountryItem, and the items are handed to a FlexibleAdapter. Tapping the back label
 * behaves like the system back action.
 */
package br.com.pelnotia.quiz.view.country;

import android.os.Bundle;
import android.view.View;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.model.listItem.CountryItem;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import butterknife.BindView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryListActivity extends BaseActivity {

    @BindView(R.id.text_view_back)
    protected TypefaceTextView textViewBack;
    @BindView(R.id.countryList)
    protected FamiliarRecyclerView countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_list);

        final List<CountryHelper.Country> countries = CountryHelper.getCountryList();
        // Sorts the list from getCountryList in place. String.compareTo compares characters by
        // code, so it is case-sensitive and uppercase names come before lowercase ones.
        Collections.sort(countries, new Comparator<CountryHelper.Country>() {
            @Override
            public int compare(CountryHelper.Country country1, CountryHelper.Country country2) {
                return country1.getName().compareTo(country2.getName());
            }
        });

        List<CountryItem> countryItems = new ArrayList<>();
        for (CountryHelper.Country country : countries) {
            // Each item receives this activity along with its country.
            countryItems.add(new CountryItem(country, this));
        }
        countryList.setAdapter(new FlexibleAdapter<>(countryItems));

        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
