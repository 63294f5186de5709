/*
 * Base for profile screens: setupHeader fills the name, country, points, avatar and flag, and
 * setupFooter draws a pie chart of game outcomes with matching legend rows. Subclasses call both
 * after their views are bound, and each does nothing for a null profile. setupFooter hides the
 * chart and legends when gameInfo is missing; otherwise it styles the chart and passes it the data
 * from generatePieData. That method uses calculate to turn each outcome count into a percentage of
 * the total, adds one slice per positive count, writes the legend texts and hides the rows whose
 * counts are zero.
 */
package br.com.pelnotia.quiz.view.profile;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.helper.CountryHelper;
import br.com.pelnotia.quiz.helper.FormatUtils;
import br.com.pelnotia.quiz.network.resource.GamesResources;
import br.com.pelnotia.quiz.network.resource.ProfileResource;
import br.com.pelnotia.quiz.view.base.BaseActivity;
import br.com.pelnotia.quiz.view.widget.CircleImageView;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import pelnotia.helper.ImageLoader;
import pelnotia.helper.ImageType;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.inject.Inject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseProfileActivity extends BaseActivity {

    /**
     * Total that calculate treats as "no games", returning 0 instead of dividing by it.
     */
    private final static int NONE = 0;

    @BindView(R.id.txtUserName)
    protected TextView textViewName;

    @BindView(R.id.txtUserTitle)
    protected TextView textViewTitle;

    @BindView(R.id.txtLocation)
    protected TextView textViewLocation;

    @BindView(R.id.txtStar)
    protected TextView textViewLevel;

    @BindView(R.id.imgProfile)
    protected CircleImageView imageViewPhoto;

    @BindView(R.id.imgFlag)
    protected CircleImageView imageViewCountry;

    @Inject
    protected FormatUtils formatUtils;

    @OnClick(R.id.txtBack)
    protected void onBack() {
        onBackPressed();
    }

    protected void setupHeader(ProfileResource profile, boolean canEdit) {
        if (profile != null) {
            textViewName.setText(profile.name);
            textViewTitle.setText(CountryHelper.getCountryName(profile.country));
            textViewLocation.setText(CountryHelper.getCountryName(profile.country));
            // %,d groups thousands using the device locale, so 12345 points show as 12,345 in an
            // English locale.
            textViewLevel.setText(String.format(Locale.getDefault(), "%,d", profile.points));

            // A camera icon replaces the avatar only when editing is allowed and the user still
            // has the default avatar.
            final boolean showPencil = canEdit && profile.hasDefaultAvatar;
            if (showPencil) {
                ImageLoader.INSTANCE.load(R.drawable.icon_camera, imageViewPhoto);
            } else {
                ImageLoader.INSTANCE.load(profile.avatar, ImageType.PROFILE, imageViewPhoto);
            }
            imageViewCountry.setImageResource(CountryHelper.getImage(this, profile.country));
        }
    }

    protected void setupFooter(ProfileResource profile) {

        if (profile != null) {
            PieChart chart = findViewById(R.id.chart);
            // An empty no-data text keeps the chart from printing a message while it has no data.
            chart.setNoDataText("");

            if (profile.gameInfo == null) {
                chart.setVisibility(View.GONE);
                findViewById(R.id.llLegends).setVisibility(View.GONE);
            } else {
                Typeface fontLight = Typeface.createFromAsset(getAssets(), "fonts/NeoSansPro_Regular.ttf");
                chart.setUsePercentValues(true);
                chart.setDescription("");
                chart.setRotationEnabled(false);
                chart.setTouchEnabled(false);

                // The same total that generatePieData divides by is shown as the game count in the
                // chart's centre.
                String numberOfGames = formatUtils.asNumberOfGames(profile.gameInfo.total);

                chart.setCenterTextTypeface(fontLight);
                chart.setCenterText(getString(R.string.number_games, numberOfGames));
                chart.setCenterTextSizePixels(getResources().getDimension(R.dimen.profile_screen_chart_total_games_legend));
                chart.setDrawSliceText(false);
                // The hole takes 65 percent of the radius, leaving a ring with the game-count text
                // centred inside it.
                chart.setHoleRadius(65f);
                chart.setHoleColorTransparent(true);
                chart.setCenterTextColor(getResources().getColor(R.color.cl_white));
                chart.setData(generatePieData(profile));

                // The chart's own legend is turned off because the llLegends rows show the same
                // labels.
                chart.getLegend().setEnabled(false);

                // Redraws with the new data before the chart and the legend rows are made visible.
                chart.invalidate();
                chart.setVisibility(View.VISIBLE);
                findViewById(R.id.llLegends).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one slice per outcome with a positive count, in the order loses, draws, waiting, wins,
     * and each added slice also gets a label, a colour and a legend text; zero counts get no slice
     * and their row is hidden. The x index rises only when a slice is added, so indices stay
     * contiguous. profile.gameInfo must be non-null.
     */
    protected PieData generatePieData(ProfileResource profile) {

        GamesResources resources = profile.gameInfo;
        // Converted to int once and shared by every calculate call below.
        final int total = resources.total.intValue();

        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        int index = 0;

        if (resources.loses > 0) {
            TypefaceTextView textView = findViewById(R.id.txtLose);
            // For example, 3 loses out of 8 games gives 37.5, used both as the slice value and,
            // through Float.toString, as "37.5" in the legend.
            Float result = calculate(resources.loses, total);
            entries.add(new Entry(result, index++));
            String countResults = Long.toString(resources.loses);
            String percentResults = Float.toString(result);
            // The format string receives the count first and the percentage second, both as
            // strings.
            String legend = String.format(getString(R.string.profile_chart_loses), countResults, percentResults);
            labels.add(legend);
            textView.setText(legend);
            colors.add(ContextCompat.getColor(this, R.color.cl_chart_lose));
        } else {
            findViewById(R.id.rlLoses).setVisibility(View.GONE);
        }

        if (resources.draws > 0L) {
            TypefaceTextView textView = findViewById(R.id.txtDraw);
            Float result = calculate(resources.draws, total);
            entries.add(new Entry(result, index++));
            String countResults = Long.toString(resources.draws);
            String percentResults = Float.toString(result);
            String legend = String.format(getString(R.string.profile_chart_draws), countResults, percentResults);
            labels.add(legend);
            textView.setText(legend);
            colors.add(ContextCompat.getColor(this, R.color.cl_chart_draw));
        } else {
            findViewById(R.id.rlDraws).setVisibility(View.GONE);
        }

        // Games waiting on the other player get their own slice, drawn in the declined colour.
        if (resources.theirTurns > 0L) {
            TypefaceTextView textView = findViewById(R.id.txtWaiting);
            Float result = calculate(resources.theirTurns, total);
            String countResults = Long.toString(resources.theirTurns);
            String percentResults = Float.toString(result);
            String legend = String.format(getString(R.string.profile_chart_waiting), countResults, percentResults);
            labels.add(legend);
            textView.setText(legend);
            entries.add(new Entry(result, index++));
            colors.add(ContextCompat.getColor(this, R.color.cl_chart_declined));
        } else {
            findViewById(R.id.rlWaiting).setVisibility(View.GONE);
        }

        if (resources.wins > 0L) {
            TypefaceTextView textView = findViewById(R.id.txtWin);
            Float result = calculate(resources.wins, total);
            // Wins is the last slice, so index is not advanced afterwards.
            entries.add(new Entry(result, index));
            String countResults = Long.toString(resources.wins);
            String percentResults = Float.toString(result);
            String legend = String.format(getString(R.string.profile_chart_wins), countResults, percentResults);
            labels.add(legend);
            textView.setText(legend);
            colors.add(ContextCompat.getColor(this, R.color.cl_chart_win));
        } else {
            // With no wins, rlWins is hidden when waiting games exist, otherwise rlLeft is hidden.
            if (resources.theirTurns > 0L) findViewById(R.id.rlWins).setVisibility(View.GONE);
            else findViewById(R.id.rlLeft).setVisibility(View.GONE);
        }

        // Slice labels come from labels, and colors line up with entries because each branch adds
        // to both lists.
        PieDataSet dataSet = new PieDataSet(entries, null);
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        // Values are not drawn on the slices, so the text colour and size set above have no
        // visible effect unless drawing is turned back on.
        dataSet.setDrawValues(false);

        return new PieData(labels, dataSet);
    }

    /**
     * Returns partial as a percentage of total, rounded to one decimal with half-even rounding, or
     * 0 when total is zero. For example, 1 of 3 gives 33.33… and becomes 33.3, while 1 of 16 gives
     * 6.25 and becomes 6.2 because the kept digit 2 is even. Each share is rounded on its own, so
     * the shares need not add up to exactly 100.
     */
    public Float calculate(Long partial, int total) {
        if (total == NONE) {
            return 0F;
        }
        return new BigDecimal(partial).multiply(new BigDecimal(100))
                .divide(new BigDecimal(total), 1, BigDecimal.ROUND_HALF_EVEN)
                .floatValue();
    }
}
