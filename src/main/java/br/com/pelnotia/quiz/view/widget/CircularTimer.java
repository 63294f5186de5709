package br.com.pelnotia.quiz.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The round countdown of one question. The owner drives it: increaseTime() once a second and
 * increaseAngle() every ANGLE_STEP_MS milliseconds. The ring shows the time still left as an arc
 * that shrinks clockwise from the top, and the seconds left are written in the middle. Listeners
 * hear when 3 seconds are left and when the time is up.
 */
public class CircularTimer extends View {

    public interface ReachedLimitListener {
        void done();

        void leftThreeSeconds();
    }

    private static final int TOTAL_SECONDS = 10;

    /**
     * Must match the owner's angle tick (GamePlayerSessionFragment.PROGRESS_RUNNABLE_DELAY), so
     * the arc closes when the seconds run out.
     */
    private static final int ANGLE_STEP_MS = 50;

    private static final float ANGLE_STEP = 360f * ANGLE_STEP_MS / (TOTAL_SECONDS * 1000f);

    private static final int WARNING_SECONDS = 3;

    private static final int BACKGROUND_COLOR = Color.parseColor("#2E1F4F");
    private static final int TRACK_COLOR = Color.parseColor("#55FFFFFF");
    private static final int ARC_COLOR = Color.parseColor("#FBC02D");
    private static final int WARNING_COLOR = Color.parseColor("#E53935");
    private static final int ANSWERED_COLOR = Color.parseColor("#9E9E9E");
    private static final int TEXT_COLOR = Color.WHITE;

    private final List<ReachedLimitListener> listeners = new ArrayList<>();

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Seconds elapsed since the question started.
     */
    private int time;

    /**
     * Degrees of the ring already used up, 0 to 360.
     */
    private float angle;

    private boolean challengerAnswered;
    private boolean challengedAnswered;
    private int challengerTimeLeft = TOTAL_SECONDS;

    public CircularTimer(Context context) {
        super(context);
        setup();
    }

    public CircularTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CircularTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @TargetApi(21)
    public CircularTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    /**
     * Sets the paints up from the defaults and the current size, and puts the view back to its
     * normal scale.
     */
    public void setup() {
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(BACKGROUND_COLOR);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(TRACK_COLOR);

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        updateSizes(getWidth(), getHeight());

        setScaleX(1f);
        setScaleY(1f);
    }

    public void addReachedLimitListener(ReachedLimitListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setOnClick(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public int getAngle() {
        return (int) angle;
    }

    public void setAngle(int angle) {
        this.angle = Math.max(0, Math.min(360, angle));
        invalidate();
    }

    /**
     * Sets the seconds elapsed without telling the listeners.
     */
    public void setTime(int time) {
        this.time = time;
        invalidate();
    }

    /**
     * Negative once the owner ticks past the end.
     */
    public int getTimeLeft() {
        return TOTAL_SECONDS - time;
    }

    /**
     * One second more. Listeners hear leftThreeSeconds when exactly 3 seconds are left and done
     * when none is, once each per run.
     */
    public void increaseTime() {
        time++;
        invalidate();

        int timeLeft = getTimeLeft();
        if (timeLeft == WARNING_SECONDS) {
            for (ReachedLimitListener listener : new ArrayList<>(listeners)) {
                listener.leftThreeSeconds();
            }
        } else if (timeLeft == 0) {
            angle = 360;
            for (ReachedLimitListener listener : new ArrayList<>(listeners)) {
                listener.done();
            }
        }
    }

    public void increaseAngle() {
        angle = Math.min(360f, angle + ANGLE_STEP);
        invalidate();
    }

    /**
     * Back to a full ring and no time elapsed. The answered flags are left as they are.
     */
    public void reset() {
        time = 0;
        angle = 0;
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        invalidate();
    }

    /**
     * A short grow-and-shrink, used once a second while the countdown is frozen.
     */
    public void pulse() {
        animate().cancel();
        animate().scaleX(1.15f).scaleY(1.15f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).setDuration(200);
            }
        });
    }

    /**
     * timeLeft is the seconds the challenger had left when answering.
     */
    public void setChallengerAnswered(boolean answered, int timeLeft) {
        this.challengerAnswered = answered;
        this.challengerTimeLeft = timeLeft;
        invalidate();
    }

    public void setChallengedAnswered(boolean answered) {
        this.challengedAnswered = answered;
        invalidate();
    }

    public boolean bothPlayersHaveAnswered() {
        return challengerAnswered && challengedAnswered;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSizes(w, h);
    }

    private void updateSizes(int width, int height) {
        int side = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        if (side <= 0) {
            arcRect.setEmpty();
            return;
        }

        float stroke = side / 10f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(side * 0.4f);

        float left = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom() - side) / 2f;
        arcRect.set(left, top, left + side, top + side);
        arcRect.inset(stroke / 2f, stroke / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcRect.isEmpty()) {
            return;
        }

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        float radius = arcRect.width() / 2f;

        canvas.drawCircle(cx, cy, radius + trackPaint.getStrokeWidth() / 2f, backgroundPaint);
        canvas.drawCircle(cx, cy, radius, trackPaint);

        int timeLeft = Math.max(0, getTimeLeft());
        if (challengerAnswered) {
            arcPaint.setColor(ANSWERED_COLOR);
        } else if (timeLeft <= WARNING_SECONDS) {
            arcPaint.setColor(WARNING_COLOR);
        } else {
            arcPaint.setColor(ARC_COLOR);
        }

        float sweep = 360f - angle;
        if (sweep > 0) {
            canvas.drawArc(arcRect, -90f + angle, sweep, false, arcPaint);
        }

        // Once the challenger has answered, the seconds they had left stay on show.
        int shown = challengerAnswered ? Math.max(0, challengerTimeLeft) : timeLeft;
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(shown), cx, baseline, textPaint);
    }
}
