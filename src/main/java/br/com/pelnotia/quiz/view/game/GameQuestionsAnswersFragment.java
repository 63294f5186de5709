/*
 * Shows one quiz question, its optional image and four option buttons, and reports the option the
 * player picks. createInstance stores the question, onAttach takes the timer manager and the
 * option listener from the host activity, and onViewCreated fills the views. It then either paints
 * a stored match result at once or hides everything and plays an intro animation. The end of that
 * animation starts the timer and unblocks the buttons. The answered, inAnimation and
 * selectedOptionIndex fields are shared by the click handler, the answer display methods and the
 * power-ups, which dim wrong options or click the right one.
 */
package br.com.pelnotia.quiz.view.game;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.QuizTechniques;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.guice.ImageProfileLoader;
import br.com.pelnotia.quiz.manager.AnalyticsHandler;
import br.com.pelnotia.quiz.network.resource.OptionResource;
import br.com.pelnotia.quiz.network.resource.QuestionResource;
import br.com.pelnotia.quiz.view.widget.QuizButton;
import br.com.pelnotia.quiz.view.widget.TypefaceTextView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import roboguice.fragment.RoboFragment;

public class GameQuestionsAnswersFragment extends RoboFragment implements View.OnClickListener {
    /**
     * Share of the screen width requested for the question image: on a 1080 px wide screen the
     * image is loaded at 918 px.
     */
    public static float IMAGE_WIDTH_PERCENTAGE = 0.85f;
    /**
     * Share of the screen height requested for the question image: on a 1920 px tall screen this
     * gives 576 px.
     */
    public static float IMAGE_HEIGHT_PERCENTAGE = 0.3f;
    /**
     * Reading time in seconds per word of question text, used by calculateQuestionDelay before the
     * options appear.
     */
    protected final double QUESTION_TIMER = 0.15;
    protected LinearLayout mainParent;
    protected LinearLayout linearLayout_Options_Line1;
    protected LinearLayout linearLayout_Options_Line2;
    protected FrameLayout imageFrame;
    protected ImageView questionImage;
    protected TypefaceTextView txtQuestion;
    protected LinearLayout layoutQuestions;
    protected QuizButton btnFirstOption;
    protected QuizButton btnSecondOption;
    protected QuizButton btnThirdOption;
    protected QuizButton btnFourthOption;
    protected TypefaceTextView iconFirstOption;
    protected TypefaceTextView iconSecondOption;
    protected TypefaceTextView iconThirdOption;
    protected TypefaceTextView iconFourthOption;
    @Inject
    ImageProfileLoader imageProfileLoader;
    protected GamePlayerSessionFragment.TimerManager timerManager;
    protected GameQuestionsAnswersFragmentListener listener;
    protected boolean isMatchStats = false;
    /**
     * Index, 0 to 3, of the option whose button displayAnswer paints; -1 means none, and
     * getButtonByIndex then returns null.
     */
    protected int selectedOptionIndex = -1;
    /**
     * Option the player chose in a finished match, set by setMatchStats; -1 means the player gave
     * no answer.
     */
    private int optionIndex = -1;
    private int correctOptionIndex = -1;
    protected QuestionResource question;
    /**
     * Once true, onClick ignores clicks; blockButtons keeps it equal to the blocked state, so
     * unblocking also allows clicks again.
     */
    protected boolean answered = false;
    /**
     * True while the intro animation runs, so clicks made before all options are shown are
     * ignored.
     */
    protected boolean inAnimation = false;



    /**
     * The question is only stored here; setQuestion is applied to it in onViewCreated, once the
     * views exist.
     */
    public static GameQuestionsAnswersFragment createInstance(QuestionResource question) {
        GameQuestionsAnswersFragment questionFragment = new GameQuestionsAnswersFragment();
        questionFragment.question = question;
        return questionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view the other methods use and makes this fragment the click handler of all
        // four option buttons.
        View view = inflater.inflate(R.layout.fragment_game_question, container, false);

        mainParent = (LinearLayout) view.findViewById(R.id.mainParent);
        layoutQuestions = (LinearLayout) view.findViewById(R.id.layoutQuestions);
        linearLayout_Options_Line1 = (LinearLayout) view.findViewById(R.id.linearLayout_Options_Line1);
        linearLayout_Options_Line2 = (LinearLayout) view.findViewById(R.id.linearLayout_Options_Line2);
        txtQuestion = (TypefaceTextView) view.findViewById(R.id.question);
        btnFirstOption = (QuizButton) view.findViewById(R.id.btnFirstOption);
        btnSecondOption = (QuizButton) view.findViewById(R.id.btnSecondOption);
        btnThirdOption = (QuizButton) view.findViewById(R.id.btnThirdOption);
        btnFourthOption = (QuizButton) view.findViewById(R.id.btnFourthOption);
        iconFirstOption = (TypefaceTextView) view.findViewById(R.id.iconFirstOption);
        iconSecondOption = (TypefaceTextView) view.findViewById(R.id.iconSecondOption);
        iconThirdOption = (TypefaceTextView) view.findViewById(R.id.iconThirdOption);
        iconFourthOption = (TypefaceTextView) view.findViewById(R.id.iconFourthOption);
        btnFirstOption.setOnClickListener(this);
        btnSecondOption.setOnClickListener(this);
        btnThirdOption.setOnClickListener(this);
        btnFourthOption.setOnClickListener(this);
        imageFrame = (FrameLayout) view.findViewById(R.id.imageFrame);
        questionImage = (ImageView) view.findViewById(R.id.questionImage);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-applies the question stored by createInstance, since setQuestion returns early while
        // the fragment is not added.
        setQuestion(question);
        // Match-stats mode paints the finished result without animation: every button grey and
        // blocked, the correct one green, and the player's wrong pick red with its icon. For
        // optionIndex 2 and correctOptionIndex 0, button 0 turns green without an icon and button
        // 2 turns red with one; with optionIndex -1, only button 0 turns green.
        if (isMatchStats) {
            blockButtons(true);
            changeButtonLayout(ButtonType.NORMAL, btnFirstOption, iconFirstOption, false);
            changeButtonLayout(ButtonType.NORMAL, btnSecondOption, iconSecondOption, false);
            changeButtonLayout(ButtonType.NORMAL, btnThirdOption, iconThirdOption, false);
            changeButtonLayout(ButtonType.NORMAL, btnFourthOption, iconFourthOption, false);
            selectedOptionIndex = correctOptionIndex;
            // The correct button shows its icon only if the player picked it.
            displayAnswer(true, optionIndex != -1 && optionIndex == selectedOptionIndex);

            if (optionIndex != -1 && optionIndex != correctOptionIndex) {
                selectedOptionIndex = optionIndex;
                displayAnswer(false, true);
            }
            return;
        }
        // Otherwise views are cleared and reset, and then faded in by animate.
        makeInvisible();
        animate();
    }


    /**
     * Chooses the drawable set and icon that changeButtonLayout applies to an option button.
     */
    public enum ButtonType {NORMAL, CORRECT, INCORRECT}

    @Override
    public void onAttach(Activity activity) {
        // Both callbacks come from the host activity; if it lacks either interface, the exception
        // is swallowed and that field stays unset, though timer starts and option reports use
        // both.
        try {
            timerManager = (GamePlayerSessionFragment.TimerManager) activity;
            listener = (GameQuestionsAnswersFragmentListener) activity;
        } catch (ClassCastException e) {

        }
        super.onAttach(activity);
    }


    @Override
    public void onClick(View v) {
        // A click during the intro animation or after an answer does nothing, so one question
        // reports at most one option.
        if (answered || inAnimation) {
            return;
        }
        answered = true;
        // Blocks the buttons and sets answered before the option is looked up, so a view id other
        // than the four buttons still leaves the question locked without reporting anything.
        blockButtons(true);
        selectedOptionIndex = -1;
        switch (v.getId()) {
            case R.id.btnFirstOption:
                selectedOptionIndex = 0;
                break;
            case R.id.btnSecondOption:
                selectedOptionIndex = 1;
                break;
            case R.id.btnThirdOption:
                selectedOptionIndex = 2;
                break;
            case R.id.btnFourthOption:
                selectedOptionIndex = 3;
                break;
        }

        final OptionResource option = selectedOptionIndex == -1 ? null : question.options[selectedOptionIndex];

        if (option == null) {
            return;
        }

        // Only reports the choice; painting it green or red is left to displayAnswer calls made
        // later.
        listener.OnOptionClick(option);
    }


    public void setQuestion(QuestionResource question) {
        this.question = question;
        // Until the fragment is added the question is only stored; onViewCreated calls this again
        // to fill the views.
        if (!isAdded())
            return;
        if (this.question == null)
            return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        float frameHeight = height * IMAGE_HEIGHT_PERCENTAGE;
        float frameWidth = width * IMAGE_WIDTH_PERCENTAGE;

        int margin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);

        // Without an image the frame is removed, the question area gets padding on all sides with
        // dividers, and both option rows stack vertically; with an image, vertical padding and
        // dividers are dropped and the rows lie horizontally to save height.
        if (this.question.image == null) {
            imageFrame.setVisibility(View.GONE);
            layoutQuestions.setPadding(margin, margin, margin, margin);
            layoutQuestions.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout_Options_Line1.setOrientation(LinearLayout.VERTICAL);
            linearLayout_Options_Line2.setOrientation(LinearLayout.VERTICAL);
        } else {
            imageFrame.setVisibility(View.VISIBLE);
            // The image is requested at the frame size computed above from the display metrics.
            imageProfileLoader.displayImage(this.question.image, questionImage, (int) frameWidth, (int) frameHeight);
            layoutQuestions.setPadding(margin, 0, margin, 0);
            layoutQuestions.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            linearLayout_Options_Line1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_Options_Line2.setOrientation(LinearLayout.HORIZONTAL);
        }

        txtQuestion.setText(this.question.question);

        // Resource flag passed to each option's text getter; the four lines below expect at least
        // four options, one per button.
        boolean markCorrectWhenFalse = getResources().getBoolean(R.bool.display_correct_answer);
        btnFirstOption.setText(this.question.options[0].getOptionText(markCorrectWhenFalse));
        btnSecondOption.setText(this.question.options[1].getOptionText(markCorrectWhenFalse));
        btnThirdOption.setText(this.question.options[2].getOptionText(markCorrectWhenFalse));
        btnFourthOption.setText(this.question.options[3].getOptionText(markCorrectWhenFalse));

    }

    /**
     * NORMAL always hides the icon and ignores isVisible; CORRECT and INCORRECT set both the
     * button and the icon style and then show the icon only when isVisible is true.
     */
    private void changeButtonLayout(ButtonType type, QuizButton background, TypefaceTextView icon, boolean isVisible) {
        if (type == ButtonType.NORMAL) {
            background.setBackgroundResource(R.drawable.bt_option_grey);
            icon.setVisibility(View.INVISIBLE);

        } else if (type == ButtonType.CORRECT) {
            background.setBackgroundResource(R.drawable.bt_correct_option);
            icon.setBackgroundResource(R.drawable.circle_green_correct_option);
            icon.setText(getString(R.string.str_u));
            icon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        } else if (type == ButtonType.INCORRECT) {
            background.setBackgroundResource(R.drawable.bt_incorrect_option);
            icon.setBackgroundResource(R.drawable.circle_red_incorrect_option);
            icon.setText(getString(R.string.str_t));
            icon.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Resets a button state left by an earlier question: grey style, enabled, full alpha, which
     * undoes the dimming done by the fifty-fifty power-up.
     */
    public void makeInvisible() {
        if (!isAdded())
            return;

        questionImage.setVisibility(View.GONE);
        txtQuestion.setVisibility(View.GONE);
        btnFirstOption.setVisibility(View.GONE);
        btnSecondOption.setVisibility(View.GONE);
        btnThirdOption.setVisibility(View.GONE);
        btnFourthOption.setVisibility(View.GONE);

        iconFirstOption.setVisibility(View.GONE);
        iconSecondOption.setVisibility(View.GONE);
        iconThirdOption.setVisibility(View.GONE);
        iconFourthOption.setVisibility(View.GONE);

        changeButtonLayout(ButtonType.NORMAL, btnFirstOption, iconFirstOption, false);
        changeButtonLayout(ButtonType.NORMAL, btnSecondOption, iconSecondOption, false);
        changeButtonLayout(ButtonType.NORMAL, btnThirdOption, iconThirdOption, false);
        changeButtonLayout(ButtonType.NORMAL, btnFourthOption, iconFourthOption, false);

        btnFirstOption.setEnabled(true);
        btnFirstOption.setEnabledState(true);
        btnFirstOption.setAlpha(1f);
        btnSecondOption.setEnabled(true);
        btnSecondOption.setEnabledState(true);
        btnSecondOption.setAlpha(1f);
        btnThirdOption.setEnabled(true);
        btnThirdOption.setEnabledState(true);
        btnThirdOption.setAlpha(1f);
        btnFourthOption.setEnabled(true);
        btnFourthOption.setEnabledState(true);
        btnFourthOption.setAlpha(1f);
    }



    protected long calculateQuestionDelay() {
        if (!isAdded())
            return 0;
        // Counts words by splitting on single spaces, so runs of spaces add empty tokens to the
        // count.
        int length = txtQuestion.getText().toString().trim().split(" ").length;
        // Math.round gives whole seconds, plus 500 ms: 12 words give 1.8, rounded to 2, so 2500
        // ms; empty text splits into one token, 0.15 rounds to 0, so 500 ms.
        long delay = (Math.round(length * QUESTION_TIMER) * 1000L) + 500;
        return delay;

    }


    public void animate() {
        if (question == null)
            return;
        // INVISIBLE rather than GONE keeps each view's space in the layout while it waits to be
        // faded in; the icons stay hidden until an answer is painted.
        questionImage.setVisibility(View.INVISIBLE);
        txtQuestion.setVisibility(View.INVISIBLE);
        btnFirstOption.setVisibility(View.INVISIBLE);
        btnSecondOption.setVisibility(View.INVISIBLE);
        btnThirdOption.setVisibility(View.INVISIBLE);
        btnFourthOption.setVisibility(View.INVISIBLE);

        iconFirstOption.setVisibility(View.INVISIBLE);
        iconSecondOption.setVisibility(View.INVISIBLE);
        iconThirdOption.setVisibility(View.INVISIBLE);
        iconFourthOption.setVisibility(View.INVISIBLE);

        if (question.image == null) {
            animateWithoutImage();
        } else {
            animateWithImage();
        }

    }

    /**
     * Question text animates first, then the buttons; their step carries the reading delay from
     * calculateQuestionDelay and each later button adds 100 ms.
     */
    private void animateWithoutImage() {
        inAnimation = true;
        long qtDelay = calculateQuestionDelay();

        YoYoSetUtil.OnEnd onEnd = new YoYoSetUtil.OnEnd() {
            // Only here do clicks become possible and the timer start, once the last button is in
            // place.
            @Override
            public void onEnd() {
                inAnimation = false;
                timerManager.startTimer();
                blockButtons(false);
            }
        };

        new YoYoSetUtil()
                .duration(500L)
                .with(QuizTechniques.FADEIN_VERTICAL_BOUNCE)
                .target(txtQuestion)
                .next(
                        new YoYoSetUtil()
                                .delay(qtDelay)
                                .duration(450L)
                                .with(QuizTechniques.FADEIN_SCALE_DOWN)
                                .target(btnFirstOption)
                                .togetherWith().delay(100L)
                                .duration(450L)
                                .with(QuizTechniques.FADEIN_SCALE_DOWN)
                                .target(btnSecondOption)
                                .togetherWith()
                                .delay(100L)
                                .duration(450L)
                                .with(QuizTechniques.FADEIN_SCALE_DOWN)
                                .target(btnThirdOption)
                                .togetherWith()
                                .delay(100L)
                                .duration(450L)
                                .with(QuizTechniques.FADEIN_SCALE_DOWN)
                                .target(btnFourthOption)
                                .end(onEnd)
                ).play();

    }


    /**
     * Same sequence as animateWithoutImage but with the image fading in first, a 1000 ms text
     * animation, and shorter 350 ms button animations.
     */
    private void animateWithImage() {
        inAnimation = true;
        long qtDelay = calculateQuestionDelay();

        YoYoSetUtil.OnEnd onEnd = new YoYoSetUtil.OnEnd() {
            @Override
            public void onEnd() {
                // Clears the animation guard, starts the answer timer and unblocks the buttons,
                // which also resets answered.
                inAnimation = false;
                timerManager.startTimer();
                blockButtons(false);
            }
        };

        new YoYoSetUtil()
                .duration(500L)
                .with(QuizTechniques.LIGHT_FADEIN)
                .target(questionImage)
                .next(
                        new YoYoSetUtil()
                                .duration(1000L)
                                .with(QuizTechniques.FADEIN_VERTICAL_BOUNCE)
                                .target(txtQuestion)
                                .next(
                                        new YoYoSetUtil()
                                                .delay(qtDelay)
                                                .duration(350L)
                                                .with(QuizTechniques.FADEIN_SCALE_DOWN_2)
                                                .target(btnFirstOption)
                                                .togetherWith().delay(100L)
                                                .duration(350L)
                                                .with(QuizTechniques.FADEIN_SCALE_DOWN_2)
                                                .target(btnSecondOption)
                                                .togetherWith()
                                                .delay(100L)
                                                .duration(350L)
                                                .with(QuizTechniques.FADEIN_SCALE_DOWN_2)
                                                .target(btnThirdOption)
                                                .togetherWith()
                                                .delay(100L)
                                                .duration(350L)
                                                .with(QuizTechniques.FADEIN_SCALE_DOWN_2)
                                                .target(btnFourthOption)
                                                .end(onEnd)

                                )
                )
                .play();

    }


    /**
     * Applies to the whole question layout, not to single views.
     */
    public void setVisibility(int visibility) {
        mainParent.setVisibility(visibility);
    }


    /**
     * Looks up the option whose id matches; an id not found leaves -1. If that option is already
     * the selected one nothing changes; otherwise selectedOptionIndex is overwritten with it and
     * the button is painted green without an icon. For a player who picked index 1 while the
     * matching id is at index 3, button 3 turns green.
     */
    public void displayCorrectAnswerWhenChallengerAnswersWrong(long optionId) {
        int i;
        for (i = 0; i < question.options.length; i++) {
            if (question.options[i].id == optionId)
                break;
        }
        // no option with that id
        if (i >= question.options.length)
            i = -1;

        if ((selectedOptionIndex != -1 && i == selectedOptionIndex))
            return;

        selectedOptionIndex = i;
        displayAnswer(true, false);
    }


    /**
     * Paints the button at selectedOptionIndex, so callers must set that field first, as
     * onViewCreated and displayCorrectAnswerWhenChallengerAnswersWrong do.
     */
    public void displayAnswer(boolean isCorrect, boolean isSelectedAnswer) {
        if (!isAdded()) {
            return;
        }
        QuizButton button = getButtonByIndex(selectedOptionIndex);
        TypefaceTextView icon = getIconByIndex(selectedOptionIndex);
        ButtonType type = isCorrect ? ButtonType.CORRECT : ButtonType.INCORRECT;
        changeButtonLayout(type, button, icon, isSelectedAnswer);
    }


    /**
     * Also sets answered to the same value, so blocking and unblocking double as the click guard.
     */
    public void blockButtons(boolean block) {
        if (!isAdded()) {
            return;
        }

        answered = block;
        btnFirstOption.setBlocked(block);
        btnSecondOption.setBlocked(block);
        btnThirdOption.setBlocked(block);
        btnFourthOption.setBlocked(block);

    }


    /****
     * 1. Extra time
     * 2. 50/50: disables two wrong options
     * 3. Double points
     * 4. Answer: clicks the correct option
     ****/
    public void onPowerUpButtonClick(String which) {
        // extraTime and doublePoints are only logged here; fiftyFifty and answer also change the
        // buttons.
        switch (which) {
            case "extraTime":
                new AnalyticsHandler().logNavPath("action_game_power-extra-time");
                break;
            case "fiftyFifty":
                new AnalyticsHandler().logNavPath("action_game_power-fifty-chance");

                // Draws random indexes until two distinct wrong options are chosen; with four
                // options and one correct, two of the three wrong ones are picked. The loop needs
                // at least two wrong options to end.
                int length = 2;
                List<Integer> choices = new ArrayList<>();
                Random random = new Random();
                while (choices.size() != length) {
                    int index = random.nextInt(question.options.length);
                    if (index != question.getCorrectOptionIndex() && !choices.contains(index)) {
                        choices.add(index);
                    }
                }
                QuizButton button;
                for (int i = 0; i < choices.size(); i++) {
                    button = getButtonByIndex(choices.get(i));
                    // Dimmed and disabled until makeInvisible restores alpha and enabled state for
                    // the next question.
                    button.setAlpha(0.2f);
                    button.setEnabled(false);
                    button.setEnabledState(false);
                }
                break;
            case "doublePoints":
                new AnalyticsHandler().logNavPath("action_game_power-double-points");
                break;
            case "answer":
                new AnalyticsHandler().logNavPath("action_game_power-correct-answer");
                button = getButtonByIndex(question.getCorrectOptionIndex());
                // Goes through onClick, so it does nothing while the intro animation runs or after
                // an answer was given.
                button.performClick();
                break;

        }
    }



    /**
     * Maps option index 0 to 3 to its button; any other index, including -1, yields null.
     */
    protected QuizButton getButtonByIndex(int index) {
        switch (index) {
            case 0:
                return btnFirstOption;
            case 1:
                return btnSecondOption;
            case 2:
                return btnThirdOption;
            case 3:
                return btnFourthOption;
        }
        return null;
    }


    /**
     * Maps option index 0 to 3 to its icon view, in the same order as getButtonByIndex; any other
     * index yields null.
     */
    protected TypefaceTextView getIconByIndex(int index) {
        switch (index) {
            case 0:
                return iconFirstOption;
            case 1:
                return iconSecondOption;
            case 2:
                return iconThirdOption;
            case 3:
                return iconFourthOption;
        }
        return null;
    }


    /**
     * Implemented by the host activity, which onAttach casts to this type; receives the option the
     * player clicked.
     */
    public interface GameQuestionsAnswersFragmentListener {
        public void OnOptionClick(OptionResource option);
    }


    /**
     * Frees the bitmaps of both the image background and the image itself; each is cast to
     * BitmapDrawable. A recycled bitmap cannot be drawn, so the image view needs a new image
     * before it is shown again.
     */
    public void cleanMemory() {

        if (questionImage.getBackground() != null) {
            ((BitmapDrawable) questionImage.getBackground()).getBitmap().recycle();
        }
        if (questionImage.getDrawable() != null) {
            ((BitmapDrawable) questionImage.getDrawable()).getBitmap().recycle();
        }
    }


    /**
     * Must be called before the view is created, since onViewCreated reads these values to choose
     * between the static result display and the intro animation.
     */
    public void setMatchStats(boolean isMatchStats, int optionIndex, int correctOptionIndex) {
        this.isMatchStats = isMatchStats;
        this.optionIndex = optionIndex;
        this.correctOptionIndex = correctOptionIndex;
    }
}
