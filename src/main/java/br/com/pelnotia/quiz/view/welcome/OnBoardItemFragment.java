/*
 * Shows one onboarding page chosen by its position. The create factory stores the position in the
 * fragment arguments, and onCreateView reads it back to pick the title, content, text colours,
 * background and image from parallel arrays. On each start, onStart logs a screen view whose event
 * name getEvent maps from the same position.
 */
package br.com.pelnotia.quiz.view.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import org.jetbrains.annotations.NotNull;

public class OnBoardItemFragment extends Fragment {

    /**
     * These constants equal the array indices, so getEvent's cases line up with the page drawn
     * from the arrays.
     */
    private static final int WELCOME_1 = 0;
    private static final int WELCOME_2 = 1;
    private static final int WELCOME_3 = 2;
    private static final int WELCOME_4 = 3;

    /**
     * All six arrays are indexed by position, so they must keep the same length and the same page
     * order; adding a page means adding an entry to each of them.
     */
    private static final int[] TITLE_ARRAY = {R.string.welcome_title_1,
            R.string.welcome_title_2,
            R.string.welcome_title_3,
            R.string.welcome_title_4};

    private static final int[] CONTENT_ARRAY = {R.string.welcome_content_1,
            R.string.welcome_content_2,
            R.string.welcome_content_3,
            R.string.welcome_content_4};

    private static final int[] TEXT_TITLE_COLOR_ARRAY = {R.color.welcome_text_title_1,
            R.color.welcome_text_title_2,
            R.color.welcome_text_title_3,
            R.color.welcome_text_title_4};

    private static final int[] TEXT_CONTENT_COLOR_ARRAY = {R.color.welcome_text_content_1,
            R.color.welcome_text_content_2,
            R.color.welcome_text_content_3,
            R.color.welcome_text_content_4};

    private static final int[] COLOR_ARRAY = {R.color.cl_onboard1_bg,
            R.color.cl_onboard2_bg,
            R.color.cl_onboard3_bg,
            R.color.cl_onboard4_bg};

    private static final int[] IMAGE_ARRAY = {R.drawable.welcome_1,
            R.drawable.welcome_2,
            R.drawable.welcome_3,
            R.drawable.welcome_4};

    private static final String POSITION = "position";

    private int position;

    public static OnBoardItemFragment create(int position) {
        OnBoardItemFragment fragment = new OnBoardItemFragment();
        // Position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException in
        // onCreateView.
        // Kept in the arguments, which a recreated fragment gets back.
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The field set here is what onStart logs later, since the fragment lifecycle runs
        // onCreateView before onStart.
        position = getArguments().getInt(POSITION);

        View view = inflater.inflate(R.layout.fragment_onboard_page, container, false);

        TypefaceTextView titleView = view.findViewById(R.id.text_view_title);
        TypefaceTextView contentView = view.findViewById(R.id.text_view_content);
        titleView.setText(TITLE_ARRAY[position]);
        contentView.setText(CONTENT_ARRAY[position]);

        // The arrays hold colour resource ids, and ContextCompat resolves them to colour ints
        // against the activity; passing a raw id to setTextColor would be read as a colour value.
        titleView.setTextColor(ContextCompat.getColor(getActivity(), TEXT_TITLE_COLOR_ARRAY[position]));
        contentView.setTextColor(ContextCompat.getColor(getActivity(), TEXT_CONTENT_COLOR_ARRAY[position]));

        // setBackgroundResource takes the resource id directly, so the colour needs no resolving
        // here.
        view.setBackgroundResource(COLOR_ARRAY[position]);

        ((ImageView) view.findViewById(R.id.image_view)).setImageResource(IMAGE_ARRAY[position]);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Logs again on every start, for example each time the page comes back on screen, not only
        // once.
        new AnalyticsHandler().logScreenView(getEvent(position));
    }

    /**
     * Example: position 2 matches WELCOME_3 and returns "screen_welcome-3". Any value outside 0 to
     * 3 returns null, but such a position would already have failed when the arrays were indexed.
     */
    private String getEvent(int position) {

        switch (position) {
            case WELCOME_1:
                return "screen_welcome-1";
            case WELCOME_2:
                return "screen_welcome-2";
            case WELCOME_3:
                return "screen_welcome-3";
            case WELCOME_4:
                return "screen_welcome-4";
        }

        return null;
    }
}
