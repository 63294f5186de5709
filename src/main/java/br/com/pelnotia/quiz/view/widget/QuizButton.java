/*
 * A pressable text button that inflates quiz_button, sizes its inner container and text from XML
 * attributes, and shrinks slightly through a spring while held. On release it fires the click
 * listener and plays an optional sound through the injected SoundController, but a release within
 * 1 s of the last accepted click is dropped. setBlocked stops all touch handling, while
 * setEnabledState only changes the text colour. Fields are protected and initView is overridable,
 * so subclasses can build on the layout.
 */
package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.config.TypefaceFactory;
import br.com.pelnotia.quiz.manager.SoundController;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.google.inject.Inject;

import roboguice.RoboGuice;

@SuppressWarnings("ResourceType")
public class QuizButton extends RelativeLayout implements SpringListener, View.OnTouchListener {

    protected static final double TENSION = 100f;
    protected static final double FRICTION = 3.f;

    protected RelativeLayout mainContainer;
    protected TypefaceTextView textViewDelegate;
    protected TypedArray typedArray;

    protected int sound;

    /**
     * Filled by RoboGuice only in the attribute constructors outside the layout editor; otherwise
     * it stays null.
     */
    @Inject
    protected SoundController soundController;

    protected SpringSystem mSpringSystem;
    protected Spring mSpring;

    protected boolean blocked = false;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime; starting at 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;

    public QuizButton(Context context) {
        super(context);
    }

    public QuizButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            RoboGuice.getInjector(getContext()).injectMembers(this);

        initView(context, attrs);
    }

    public QuizButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode())
            RoboGuice.getInjector(getContext()).injectMembers(this);

        initView(context, attrs);
    }

    public CharSequence getText() {
        // Null when initView has not run, as with the context-only constructor.
        return textViewDelegate != null ? textViewDelegate.getText() : null;
    }

    public void setText(CharSequence text) {
        textViewDelegate.setText(text);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // Kept as a field because setEnabledState reads the text colour again later.
        typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuizButton);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.quiz_button, this);

        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        textViewDelegate = (TypefaceTextView) findViewById(R.id.innerTextView);

        textViewDelegate.setText(typedArray.getString(R.styleable.QuizButton_quizText));

        // Each attribute falls back to the value already in the inflated layout, e.g. no
        // quizTextSize keeps the layout's size; getTextSize is in pixels, hence COMPLEX_UNIT_PX.
        textViewDelegate.setPadding(0, 0, 0, typedArray.getDimensionPixelSize(R.styleable.QuizButton_quizTextPaddingBottom, textViewDelegate.getPaddingBottom()));
        textViewDelegate.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.QuizButton_quizTextSize, textViewDelegate.getTextSize()));

        // Width and height go to mainContainer, not to this view; the cast needs mainContainer's
        // parent in quiz_button to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        layoutParams.height = typedArray.getDimensionPixelSize(R.styleable.QuizButton_quizHeight, layoutParams.height);
        layoutParams.width = typedArray.getDimensionPixelSize(R.styleable.QuizButton_quizWidth, layoutParams.width);

        mainContainer.setLayoutParams(layoutParams);

        // quizFillText stretches the text over the whole container and centres it.
        if (typedArray.getBoolean(R.styleable.QuizButton_quizFillText, false)) {
            textViewDelegate.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            textViewDelegate.setGravity(Gravity.CENTER);
        }

        // A missing quizTextColor gives 0, which is fully transparent.
        textViewDelegate.setTextColor(typedArray.getColor(R.styleable.QuizButton_quizTextColor, 0));

        int customFont = typedArray.getInteger(R.styleable.QuizButton_typefaceIndex, 11);

        textViewDelegate.setTypeface(TypefaceFactory.getTypeface(getContext(), customFont));
        // 0 means no sound; onTouch checks for it before playing.
        sound = typedArray.getResourceId(R.styleable.QuizButton_quizSound, 0);

        // Setup spring
        mSpringSystem = SpringSystem.create();
        mSpring = mSpringSystem.createSpring();
        mSpring.addListener(this);

        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(TENSION, FRICTION);
        mSpring.setSpringConfig(config);

        setOnTouchListener(this);
    }

    /**
     * Down pushes the spring to 1 and consumes the event. Up releases it and, unless within 1000
     * ms of the last accepted click, fires the click and then the sound. E.g. with an accepted tap
     * at 5000 ms, one at 5600 ms is refused and returns false, while one at 6100 ms passes because
     * 6100 − 5000 ≥ 1000. Cancel releases without clicking; any other action, such as a move, also
     * resets the spring and is not consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (blocked) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSpring.setEndValue(1f);
                return true;
            case MotionEvent.ACTION_UP:
                long now = SystemClock.elapsedRealtime();
                if (now - mLastClickTime < 1000) {
                    mSpring.setEndValue(0f);
                    return false;
                }
                mLastClickTime = now;

                mSpring.setEndValue(0f);
                callOnClick();

                if (sound != 0) {
                    soundController.playSfx(sound);
                }

                return true;
            case MotionEvent.ACTION_CANCEL:
                mSpring.setEndValue(0f);
                return true;
            default:
                break;
        }

        mSpring.setEndValue(0f);
        return false;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        // Scale shrinks as the spring rises: 1.0 at rest, 0.93 when fully pressed.
        float scale = 1f - (value * 0.07f);

        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }

    /**
     * Only recolours the text: enabled restores quizTextColor from the kept attribute array, and
     * disabled uses cl_match_gray4. Touches and clicks still work; setBlocked is what stops them.
     */
    public void setEnabledState(boolean enabled) {
        if (enabled) {
            textViewDelegate.setTextColor(typedArray.getColor(R.styleable.QuizButton_quizTextColor, 0));
        } else {
            textViewDelegate.setTextColor(getResources().getColor(R.color.cl_match_gray4));
        }
    }

    /**
     * While blocked, onTouch returns false at once, so there is no spring motion, click or sound.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
