/*
 * Builds a tappable power-up tile from the bt_power_up layout and scales it with a spring while it
 * is pressed. XML attributes supply its label, icon, cost and the colour of a hidden animation
 * text. Its state lives in the PowerUpResource given to setPowerUp, which must be set before any
 * touch, updateButtonLayout, setIconByType or animate call, since each of them reads or writes
 * that object's fields. animate sets inAnimation, runs a text effect, and on finish clears the
 * flag and redraws the tile as off. While inAnimation is set, updateButtonLayout does nothing, and
 * touches are ignored while clicked or availableToAnimate is set.
 */
package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.anim.YoYoSetUtil;
import br.com.pelnotia.quiz.network.resource.PowerUpResource;

import com.daimajia.androidanimations.library.Techniques;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

@SuppressWarnings("ResourceType")
public class PowerUpButton extends RelativeLayout implements SpringListener, View.OnTouchListener {

    /**
     * Origami-scale tension and friction, converted by SpringConfig.fromOrigamiTensionAndFriction
     * into the press spring's settings.
     */
    private static final double TENSION = 100f;
    private static final double FRICTION = 3.f;

    private SpringSystem mSpringSystem;
    private Spring mSpring;

    private ImageView powerUp_Icon;
    private TypefaceTextView powerUp_Label;
    private TypefaceTextView powerUp_Cost;
    private TypefaceTextView powerUp_AnimationText;
    private PowerUpResource powerUp;
    
    public PowerUpButton(Context context) {
        super(context);
    }

    public PowerUpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PowerUpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bt_power_up, this);

        // The array is recycled once the animation text colour is read, so every attribute read
        // must come before that call.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PowerUpButton);

        powerUp_Label = (TypefaceTextView) findViewById(R.id.powerUp_Label);
        powerUp_Icon = (ImageView) findViewById(R.id.powerUp_Icon);
        powerUp_AnimationText = (TypefaceTextView) findViewById(R.id.powerUp_AnimationText);
        powerUp_Cost = (TypefaceTextView) findViewById(R.id.powerUp_Cost);

        powerUp_Label.setText(typedArray.getString(R.styleable.PowerUpButton_powerUpLabel));

        try {
            // With no powerUpIcon attribute the icon_50_50 drawable is used; an exception from the
            // drawable lookup is swallowed by the catch below.
            int resource = typedArray.getResourceId(R.styleable.PowerUpButton_powerUpIcon, R.drawable.icon_50_50);
            Drawable icon = getResources().getDrawable(resource);

            powerUp_Icon.setImageDrawable(icon);
        }catch (Exception ex){
            // keep the layout's default icon if the resource can't be loaded
        }

        powerUp_Cost.setText(typedArray.getString(R.styleable.PowerUpButton_powerUpCost));

        // The animation text defaults to cl_match_yellow1 and starts invisible; updateButtonLayout
        // shows it only when asked to animate.
        int textColor = typedArray.getColor(R.styleable.PowerUpButton_powerUpAnimationTextColor, getResources().getColor(R.color.cl_match_yellow1));
        typedArray.recycle();
        powerUp_AnimationText.setTextColor(textColor);
        powerUp_AnimationText.setVisibility(View.INVISIBLE);

        // Setup spring
        mSpringSystem = SpringSystem.create();
        // The spring rests at 0 and is pushed to 1 on press; onSpringUpdate turns its value into
        // scale, which is why this view listens to it.
        mSpring = mSpringSystem.createSpring();
        mSpring.addListener(this);

        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(TENSION, FRICTION);
        mSpring.setSpringConfig(config);

        // The view is its own touch listener, so onTouch alone decides whether a click is fired.
        setOnTouchListener(this);

    }
    
    public PowerUpResource getPowerUp() {
        return powerUp;
    }

    public void setPowerUp(PowerUpResource powerUp) {
        this.powerUp = powerUp;
    }


    /**
     * Shows the coloured icon and activated text colour when buttonVisible, the off icon and gray3
     * text otherwise, and the animation text only when animatePowerUp is true. Returns at once
     * while animate runs, so the animation's end callback is what restores the layout.
     */
    public void updateButtonLayout(boolean buttonVisible, boolean animatePowerUp){
        if(powerUp.inAnimation)
            return;

        setIconByType(powerUp.type, buttonVisible);

        if (buttonVisible){
            powerUp_Label.setTextColor(getResources().getColor(R.color.cl_game_play_power_up_activated));
            powerUp_Cost.setTextColor(getResources().getColor(R.color.cl_game_play_power_up_activated));
        }else{
            powerUp_Label.setTextColor(getResources().getColor(R.color.cl_match_gray3));
            powerUp_Cost.setTextColor(getResources().getColor(R.color.cl_match_gray3));
        }

        powerUp_AnimationText.setVisibility(animatePowerUp ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Picks the on or off drawable by type string and also stores the type on the power-up; any
     * other type, e.g. "bomb", gets the extra-time icons. Switching on a null string throws a
     * NullPointerException.
     */
    public void setIconByType(String type, boolean activated){
        Drawable drawable = null;
        powerUp.type = type;

        switch (type){
            case "extraTime":
                drawable = getResources().getDrawable(activated ? R.drawable.icon_extra_time : R.drawable.icon_extra_time_off);
                break;
            case "fiftyFifty":
                drawable = getResources().getDrawable(activated ? R.drawable.icon_50_50 : R.drawable.icon_50_50_off);
                break;
            case "answer":
                drawable = getResources().getDrawable(activated ? R.drawable.icon_correct_answer : R.drawable.icon_correct_answer_off);
                break;
            case "doublePoints":
                drawable = getResources().getDrawable(activated ? R.drawable.icon_double_points : R.drawable.icon_double_points_off);
                break;
            default:
                drawable = getResources().getDrawable(activated ? R.drawable.icon_extra_time : R.drawable.icon_extra_time_off);
                break;
        }

        powerUp_Icon.setImageDrawable(drawable);
    }


    public void hidePowerUpLabel(){
        powerUp_Label.setVisibility(GONE);
    }

    public void hidePowerUpCost(){
        powerUp_Cost.setVisibility(GONE);
    }

    /**
     * Turns label and cost green, then chains fade and zoom effects on the animation text through
     * YoYoSetUtil, the last step lasting delayBetweenAnimations ms.
     */
    public void animate(long delayBetweenAnimations){
        powerUp.inAnimation = true;

        int tintGreen = getResources().getColor(R.color.cl_game_play_power_up_activated);
        powerUp_Label.setTextColor(tintGreen);
        powerUp_Cost.setTextColor(tintGreen);

        // Captured before the chain starts so the end callback can tell whether the power-up stays
        // animatable.
        final boolean isDoublePointsPowerUp = powerUp.type.equals("doublePoints");

        new YoYoSetUtil().duration(500)
                .with(Techniques.FadeIn).target(powerUp_AnimationText)
                .next().duration(500)
                .with(Techniques.ZoomIn).target(powerUp_AnimationText)
                .next().duration(500)
                .with(Techniques.FadeOut).target(powerUp_AnimationText)
                .togetherWith().delay(300).duration(500)
                .with(Techniques.ZoomIn).target(powerUp_AnimationText)
                .next().duration(delayBetweenAnimations)
                .with(Techniques.FadeOut).target(powerUp_AnimationText)
                .end(new YoYoSetUtil.OnEnd() {
                    @Override
                    public void onEnd() {
                        // inAnimation must be cleared first, because updateButtonLayout below
                        // returns early while it is set.
                        powerUp.inAnimation = false;

                        // Every type except doublePoints stops being availableToAnimate, which
                        // lets onTouch handle touches on this tile again unless clicked is set.
                        if(!isDoublePointsPowerUp)
                            powerUp.availableToAnimate = false;

                        updateButtonLayout(false, false);
                    }
                }).play();
    }

    /**
     * Down pushes the spring to 1 to grow the tile; up lets it fall to 0 and fires the click
     * listener 250 ms later on a Handler, so the shrink shows first. Other actions, such as cancel
     * or move, leave the spring unchanged and are not consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(powerUp.clicked || powerUp.availableToAnimate)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSpring.setEndValue(1f);
                return true;
            case MotionEvent.ACTION_UP:
                mSpring.setEndValue(0f);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        callOnClick();
                    }
                }, 250);
                return true;
        }

        return false;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        // Scale grows linearly with the spring value: 1.0 at rest, 1.08 at value 1, and briefly
        // more when the spring overshoots past 1.
        float scale = 1f + (value * 0.08f);

        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * The remaining SpringListener callbacks need no action.
     */
    @Override
    public void onSpringAtRest(Spring spring) {

    }

    @Override
    public void onSpringActivate(Spring spring) {

    }

    @Override
    public void onSpringEndStateChange(Spring spring) {

    }
}
