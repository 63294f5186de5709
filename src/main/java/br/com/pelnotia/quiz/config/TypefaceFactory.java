/*
 * Loads typefaces from the fonts asset folder by index and caches each one under its file name, so
 * later requests for the same name reuse the loaded typeface.
 */
package br.com.pelnotia.quiz.config;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceFactory {

    private static final HashMap<String, Typeface> faces = new HashMap<>();

    /**
     * The font argument indexes this array; indices with the same name share one cached typeface.
     */
    private static final String[] names = new String[]{
            "NeoSansPro_Medium",
            "NeoSansPro_Medium",
            "pelnotia_quiz",
            "NeoSansPro_Light",
            "pacifico",
            "NeoSansPro_Regular",
            "NeoSansPro_Regular",
            "NeoSansPro_Medium",
            "NeoSansPro_Medium",
            "NeoSansPro_Light",
            "NeoSansPro_Light",
            "NeoSansPro_Regular"
    };


    public static Typeface getTypeface(Context context, int font) {
        Typeface typeface = faces.get(names[font]);

        // always load NeoSansPro_Regular to standard
        if (font == 11) {
            font = 5;
        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + names[font] + ".ttf");
            faces.put(names[font], typeface);
        }

        return typeface;
    }
}
