/*
 * Shows a read-only review of a finished match: one pager page per question, each a
 * GameQuestionsAnswersFragment told which option the challenger chose and which option was
 * correct, plus a row of circles marking the current page. setup stores the questions and the
 * challenger's result and then calls populate, which builds the pages, attaches a page listener
 * that moves the highlight, and fills the circle row. Because populate uses the bound pager and
 * row directly, setup must be called after the view has been bound.
 */
package br.com.pelnotia.quiz.view.match;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.network.resource.EventResponse;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.view.base.BaseFragment;
import br.com.pelnotia.quiz.view.game.GameQuestionsAnswersFragment;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class MatchStatsQuestionsFragment extends BaseFragment {

    /**
     * Root view returned by onCreateView; populate declares its own local with the same name for
     * each circle, which hides this field there.
     */
    private View view;

    @BindView(R.id.questionViewPager)
    protected ViewPager questionsViewPager;

    @BindView(R.id.questionsPager)
    protected LinearLayout questionsPager;

    private MatchStatsQuestionsPagerAdapter mPagerAdapter;

    private List<QuestionResource> questions;
    private EventResponse.PlayerResult challengerResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_match_stats_questions, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Answers in pChallengerResult are matched to questions by position, so answer i must belong
     * to question i.
     */
    public void setup(List<QuestionResource> pQuestions, EventResponse.PlayerResult pChallengerResult) {
        this.questions = pQuestions;
        this.challengerResult = pChallengerResult;

        populate();
    }

    private void populate() {
        List<GameQuestionsAnswersFragment> fragments = new ArrayList<>();

        for (int i = 0; i < questions.size(); i++) {
            QuestionResource question = questions.get(i);

            // Stays -1 when the challenger has no answer at this position or the answer's optionId
            // matches none of this question's options.
            int chosenOptionIndex = -1;

            // With 5 questions and 3 answers, for example, questions 3 and 4 skip the search and
            // keep -1.
            if (challengerResult.answers.size() > i) {
                for (int optionIndex = 0; optionIndex < question.options.length; optionIndex++) {
                    // Turns the chosen option's id into its position in options, which is the form
                    // setMatchStats takes alongside the correct option's index.
                    if (challengerResult.answers.get(i).optionId == question.options[optionIndex].id) {
                        chosenOptionIndex = optionIndex;
                        break;
                    }
                }
            }
            GameQuestionsAnswersFragment fragmentOptions = new GameQuestionsAnswersFragment();
            fragmentOptions.setMatchStats(true, chosenOptionIndex, question.getCorrectOptionIndex());
            fragmentOptions.setQuestion(question);
            fragments.add(fragmentOptions);
        }
        mPagerAdapter = new MatchStatsQuestionsPagerAdapter(getChildFragmentManager(), fragments);
        // The ViewPager keeps up to four pages on each side of the current one alive, so moving
        // between nearby questions does not recreate their fragments.
        questionsViewPager.setOffscreenPageLimit(4);
        questionsViewPager.setAdapter(mPagerAdapter);
        questionsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every circle is reset to the transparent style before the selected one is
                // marked; position indexes the circles directly, so the row is expected to hold
                // one circle per page.
                for (int i = 0; i < questionsPager.getChildCount(); i++) {
                    questionsPager.getChildAt(i).setBackgroundResource(R.drawable.circle_white_transparent);
                }
                questionsPager.getChildAt(position).setBackgroundResource(R.drawable.circle_white_no_border);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Circles are added only once; a later setup call keeps the circles that are already
        // there.
        if (questionsPager.getChildCount() > 0) {
            return;
        }

        // A single question needs no page indicator, so the row is hidden and no circles are
        // added.
        if (questions.size() == 1) {
            questionsPager.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        for (int i = 0; i < questions.size(); i++) {
            // Inflated with the row as parent only for its layout params, then added by hand once
            // its background is set.
            View view = inflater.inflate(R.layout.match_stats_circle, questionsPager, false);
            view.setBackgroundResource(R.drawable.circle_white_transparent);
            questionsPager.addView(view);
        }
        // The pager starts on page 0, so its circle is highlighted here rather than through
        // onPageSelected.
        questionsPager.getChildAt(0).setBackgroundResource(R.drawable.circle_white_no_border);
    }
}
