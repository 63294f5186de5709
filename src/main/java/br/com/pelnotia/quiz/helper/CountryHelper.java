/*
 * Maps two-letter country codes to flag drawables and display names. getImage builds a drawable
 * name from a prefix plus the lowercased code and looks it up in the app's package. getCountryName
 * gives a capitalized name in the default locale. getCountryList pairs every ISO code with its
 * name in a chosen locale. No state is shared beyond the constants.
 */
package br.com.pelnotia.quiz.helper;

import android.content.Context;
import android.content.res.Resources;

import br.com.pelnotia.quiz.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class CountryHelper {

    private static final String DRAWABLE = "drawable";
    private static final String IMAGE_PREFIX = "image_country_";

    private CountryHelper() {
    }

    public static int getImage(Context context) {
        // Passing null sends the call down the fallback branch, so this overload always returns
        // the unknown-flag drawable.
        return getImage(context, null);
    }

    public static int getImage(Context context, String countryAcronym) {
        // Only a null context or code gets flag_unknown; for an unknown code such as "xx",
        // getIdentifier finds no "image_country_xx" and returns 0 instead.
        if (context == null || countryAcronym == null) {
            return R.drawable.flag_unknown;
        }

        String lowerCase = countryAcronym.toLowerCase();
        Resources resources = context.getResources();
        String resourceName = IMAGE_PREFIX + lowerCase;

        return resources.getIdentifier(resourceName, DRAWABLE, context.getPackageName());
    }

    public static String getCountryName(String countryAcronym) {
        if (countryAcronym == null) {
            return null;
        }

        Locale loc = new Locale("", countryAcronym);

        // Lowercasing first means only the first letter ends up upper case: "United States"
        // becomes "United states".
        return capitalize(loc.getDisplayCountry().toLowerCase());
    }

    private static String capitalize(String line) {
        // An empty display name returns "" rather than failing on charAt(0).
        if (null == line || line.isEmpty()) {
            return "";
        }

        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public static List<Country> getCountryList() {
        return getCountryList(Locale.getDefault());
    }

    /**
     * Returns one entry per ISO two-letter code, named in currentLocale's language.
     */
    public static List<Country> getCountryList(Locale currentLocale) {
        List<Country> result = new LinkedList<Country>();

        String[] isoCountries = Locale.getISOCountries();

        for (String code : isoCountries) {
            // Unlike getCountryName, these names keep the locale's own casing, and the list
            // follows the order of getISOCountries.
            Locale loc = new Locale(currentLocale.getLanguage(), code);
            String countryName = loc.getDisplayCountry(currentLocale);
            result.add(new Country(code, countryName));
        }

        return result;
    }

    public static final class Country {

        private final String acronym;
        private final String name;

        public Country(String acronym, String name) {
            this.acronym = acronym;
            this.name = name;
        }

        public String getAcronym() {
            return acronym;
        }

        public String getName() {
            return name;
        }
    }

}
