/*
 * Chains YoYo view animations into sequences and parallel groups. Each instance is one step
 * holding a target, an animation, a duration, a delay and callbacks. next() and togetherWith()
 * create child steps that keep a link back to their parent. play() on any step climbs to the first
 * unplayed ancestor and plays it, starting its together-step at once; its end listener then plays
 * the next step.
 */
package br.com.pelnotia.quiz.anim;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class YoYoSetUtil {

    private Techniques techniques;
    private BaseViewAnimator animator;
    private long duration;
    /**
     * The step that created this one; play() defers to it until it has been animated.
     */
    private YoYoSetUtil parent;
    private YoYoSetUtil next;
    /**
     * Started right after this step begins, rather than after it ends as next is.
     */
    private YoYoSetUtil together;
    private OnStart onStart;
    private OnEnd onEnd;
    private View view;
    private long delay = 0;
    /**
     * Set when animate runs, not when the animation ends, and never cleared; children read it to
     * choose between playing themselves and playing their parent.
     */
    private boolean animated;

    public YoYoSetUtil() {

    }

    public YoYoSetUtil(YoYoSetUtil parent) {
        this.parent = parent;
    }

    public YoYoSetUtil with(Techniques techniques) {
        this.techniques = techniques;
        return this;
    }

    public YoYoSetUtil with(QuizTechniques techniques) {
        this.animator = techniques.getAnimator();
        return this;
    }

    public YoYoSetUtil duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYoSetUtil next() {
        next = new YoYoSetUtil(this);
        return next;
    }

    /**
     * Returns this step, not the linked one. A linked step built without a parent plays itself
     * when reached.
     */
    public YoYoSetUtil next(YoYoSetUtil next) {
        this.next = next;
        return this;
    }

    public YoYoSetUtil togetherWith() {
        together = new YoYoSetUtil(this);
        return together;
    }

    public YoYoSetUtil start(OnStart onStart) {
        this.onStart = onStart;
        return this;
    }

    public YoYoSetUtil end(OnEnd onEnd) {
        this.onEnd = onEnd;
        return this;
    }

    public YoYoSetUtil target(View view) {
        this.view = view;
        return this;
    }

    public YoYoSetUtil delay(long delay) {
        this.delay = delay;
        return this;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void play() {

        // Example: root.next().target(b).play() finds root unanimated, so it plays root and
        // returns; b plays later from root's end listener.
        if(parent != null && !parent.isAnimated()) {
            parent.play();
            return;
        }

        if(delay > 0) {
            // The tick interval equals the delay, so only onFinish matters; it fires once delay ms
            // have passed.
            CountDownTimer timer = new CountDownTimer(delay, delay) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    animate();
                    callTogether();
                }
            };
            timer.start();
        } else {
            // animate() must run before callTogether(), because it marks this step animated;
            // otherwise the together-step's parent check would call back into play().
            animate();
            callTogether();
        }
    }

    private void animate() {
        animated = true;
        // With no target the step is marked animated but gets no listener, so onEnd and next never
        // run.
        if(view == null)
            return;

        // techniques takes precedence if both kinds were set; duration is 0 unless given.
        if(techniques != null) {
            YoYo.with(techniques)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(duration)
                    .withListener(listener()).playOn(view);
        } else {
            YoYo.with(animator)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(duration)
                    .withListener(listener()).playOn(view);
        }
    }

    private void callTogether() {
        if(together != null && !together.isAnimated()) {
            together.play();
        }
    }

    private Animator.AnimatorListener listener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                if(onStart != null) {
                    onStart.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animated = true;
                if(onEnd != null) {
                    onEnd.onEnd();
                }

                if(next == null)
                    return;

                // onAnimationCancel does nothing, so a cancelled step never plays its next.
                next.play();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

    public interface OnStart {
        void onStart();
    }

    public interface OnEnd {
        void onEnd();
    }

}
