/*
 * Runs the onboarding pager: four OnBoardItemFragment pages, plus four overlay frames that fade as
 * pages change and four play buttons. A page-change listener uses lastPosition to fade in the
 * frame of the selected page and fade out the frame of the page before it. Every button logs an
 * analytics path and then calls goToLogin on the host activity, which onAttach stored as the
 * listener. onViewCreated needs the bound views already set, because it fills layoutArray and
 * attaches listeners to them.
 */
package br.com.pelnotia.quiz.view.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.view.base.BaseNewFragment;
import br.com.pelnotia.quiz.view.widget.QuizButton;

import butterknife.BindView;

import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.daimajia.androidanimations.library.Techniques;

import org.jetbrains.annotations.NotNull;

public class OnboardFragment extends BaseNewFragment {

    @BindView(R.id.tutorialPager)
    protected ViewPager mPager;
    @BindView(R.id.tutorial1)
    protected FrameLayout onBoardFrame1;
    @BindView(R.id.tutorial2)
    protected FrameLayout onBoardFrame2;
    @BindView(R.id.tutorial3)
    protected FrameLayout onBoardFrame3;
    @BindView(R.id.tutorial4)
    protected FrameLayout onBoardFrame4;
    @BindView(R.id.btLetsPlay1)
    protected QuizButton btLetsPlay1;
    @BindView(R.id.btLetsPlay2)
    protected QuizButton btLetsPlay2;
    @BindView(R.id.btLetsPlay3)
    protected QuizButton btLetsPlay3;
    @BindView(R.id.btLetsPlay4)
    protected QuizButton btLetsPlay4;

    private OnboardFragment.OnBoardListener onBoardListener;
    /**
     * Index i holds the frame for pager page i; the size 4 matches the adapter count.
     */
    private FrameLayout[] layoutArray = new FrameLayout[4];
    /**
     * Page that was shown before the latest selection; it starts at 0 to match the pager's first
     * page.
     */
    private int lastPosition = 0;

    public interface OnBoardListener {
        void goToLogin();
    }

    public OnboardFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupButtons();

        layoutArray[0] = onBoardFrame1;
        layoutArray[1] = onBoardFrame2;
        layoutArray[2] = onBoardFrame3;
        layoutArray[3] = onBoardFrame4;

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: going from page 0 to 2 fades frame 2 in and frame 0 out, then
                // lastPosition becomes 2. Selecting the page already stored changes nothing.
                if (lastPosition != position) {
                    OnboardFragment.this.applyAnimation(layoutArray[position], Techniques.FadeIn);
                    OnboardFragment.this.applyAnimation(layoutArray[lastPosition], Techniques.FadeOut);
                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager with adapter
        mPager.setAdapter(new ScreenSlidePagerAdapter(getChildFragmentManager()));
        // The transformer animates pages as they scroll; true reverses the drawing order of the
        // pages.
        mPager.setPageTransformer(true, new StackTransformer());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only a host that implements OnBoardListener is kept as the listener the play buttons
            // call.
            onBoardListener = (OnBoardListener) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * Runs one animation technique on the view for 300 ms; the page-change listener uses it for
     * both the fade in and the fade out.
     */
    private void applyAnimation(View view, Techniques techniques) {
        new YoYoSetUtil()
                .duration(300L)
                .with(techniques)
                .target(view)
                .play();
    }

    private void setupButtons() {
        // A single listener serves all four buttons, so each one logs the same
        // "action_welcome_play" path before asking the host to open login.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsHandler()
                        .logNavPath("action_welcome_play");
                onBoardListener.goToLogin();
            }
        };
        btLetsPlay1.setOnClickListener(onClickListener);
        btLetsPlay2.setOnClickListener(onClickListener);
        btLetsPlay3.setOnClickListener(onClickListener);
        btLetsPlay4.setOnClickListener(onClickListener);
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        /**
         * Caches page fragments by position, so getItem creates each page at most once for each
         * adapter instance.
         */
        private OnBoardItemFragment[] fragments = {null, null, null, null};

        private ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public OnBoardItemFragment getItem(int position) {

            // A position outside 0 to 3 throws, which getCount's fixed 4 prevents for pager calls.
            if (fragments[position] == null) {
                fragments[position] = OnBoardItemFragment.create(position);
            }

            return fragments[position];
        }

        @Override
        public int getCount() {
            // Must match the length of fragments, of layoutArray and of the arrays in
            // OnBoardItemFragment.
            return 4;
        }
    }
}
