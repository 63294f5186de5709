package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.manager.SoundController;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Botao padrao com efeito Deflated ao ser clicado.
 */
@Deprecated
public class SpringButton extends RelativeLayout implements SpringListener, View.OnTouchListener {
	/** Tensao da mola para animacao do click */
	private static final double TENSION = 100.0;

	/** Friccao da mola para animacao do click */
	private static final double FRICTION = 3.0;

	/** O gerenciador da mola */
	private SpringSystem mSpringSystem;

	/** A mola que faz a animacao */
	private Spring mSpring;

	/** TextView interna que exibe o texto do botao */
	private TypefaceTextView textViewDelegate;

	/** RelativeLayout superior que contem o texto do botao */
	private RelativeLayout btContainer;

	/** O som a ser tocado */
	private int sound;

	/** Controlador de audio */
	@Inject
	private SoundController soundController;

	/**
	 * Check se a view nao foi clicada muito rapido.
	 */
	private long mLastClickTime = 0;

	/** Cor padrao do texto */
	private final int defaultTextColor = Color.WHITE;

	/** Layouts do applicativo */
	private int[] layouts = {
			R.layout.bt_spring_yellow,
			R.layout.bt_spring_blue,
			R.layout.bt_spring_grey,
			R.layout.bt_spring_yellow_header,
			R.layout.bt_spring_plain,
			R.layout.bt_spring_yellow_purple,
			R.layout.bt_spring_yellow_login,
			R.layout.bt_spring_correct_option,
			R.layout.bt_spring_incorrect_option,
			R.layout.bt_spring_orange,
			R.layout.bt_spring_white,
			R.layout.bt_spring_green,
			R.layout.bt_spring_white_regular_shadow,
			R.layout.bt_spring_white_small_shadow,
			R.layout.bt_spring_pink };

	/**
	 * This constructor inflates nothing and creates no spring or touch listener; getText then
	 * returns null, and setText needs one of the attribute constructors.
	 */
	public SpringButton(Context context) {
		super(context);
	}

	public SpringButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout editor preview skips injection, so soundController stays null there.
		if (!isInEditMode()) {
			RoboGuice.getInjector(context).injectMembers(this);
		}
		initView(context, attrs);
	}

	public SpringButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			RoboGuice.getInjector(context).injectMembers(this);
		}
		initView(context, attrs);
	}

	/**
	 * Retorna o texto do botao.
	 */
	public CharSequence getText() {
		return textViewDelegate != null ? textViewDelegate.getText() : null;
	}

	/**
	 * Seta o texto do botao.
	 */
	public void setText(CharSequence value) {
		textViewDelegate.setText(value);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater mInflater = LayoutInflater.from(context);

		TypedArray mArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpringButton);

		// springLayout picks a position in layouts, 10 (bt_spring_white) by default. Values outside
		// 0 to 14 throw ArrayIndexOutOfBoundsException, and reordering layouts changes which
		// layout every existing value selects.
		int mLayout = mArray.getInteger(R.styleable.SpringButton_springLayout, 10);
		mInflater.inflate(layouts[mLayout], this);

		// Every layout in layouts must hold a RelativeLayout btContainer and a TypefaceTextView
		// innerTextView.
		btContainer = (RelativeLayout) findViewById(R.id.btContainer);
		textViewDelegate = (TypefaceTextView) findViewById(R.id.innerTextView);
		textViewDelegate.setText(mArray.getString(R.styleable.SpringButton_springText));
		textViewDelegate.setTextColor(mArray.getColor(R.styleable.SpringButton_springTextColor, defaultTextColor));
		// Without springTextSize the size from the inflated layout is kept; getTextSize is in pixels,
		// which matches COMPLEX_UNIT_PX.
		textViewDelegate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mArray.getDimension(R.styleable.SpringButton_springTextSize, textViewDelegate.getTextSize()));

		// Seta os parametros do btContainer
		ViewGroup.LayoutParams mParams = btContainer.getLayoutParams();
		// Absent dimensions keep the layout's own values; fractions of a pixel are truncated.
		mParams.height = (int) mArray.getDimension(R.styleable.SpringButton_springHeight, mParams.height);
		mParams.width = (int) mArray.getDimension(R.styleable.SpringButton_springWidth, mParams.width);

		mSpringSystem = SpringSystem.create();
		mSpring = mSpringSystem.createSpring();
		mSpring.addListener(this);

		// 0 means no sound; onTouch checks for it before playing.
		sound = mArray.getResourceId(R.styleable.SpringButton_springSound, 0);
		mArray.recycle();

		SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(TENSION, FRICTION);
		mSpring.setSpringConfig(config);

		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 1 is the pressed state; returning true keeps the rest of the gesture coming to
				// this view.
				mSpring.setEndValue(1.0f);
				return true;
			case MotionEvent.ACTION_UP:
				// elapsedRealtime does not follow wall clock changes, so the one second gap holds
				// even if the clock is set.
				long mClickTime = SystemClock.elapsedRealtime();
				// Ignora cliques repetidos em menos de um segundo
				if (mClickTime - mLastClickTime < 1000L) {
					// A rejected release fires no click but still springs back to rest.
					mSpring.setEndValue(0f);
					return false;
				}
				mLastClickTime = mClickTime;
				mSpring.setEndValue(0f);
				// The click listener runs before the sound starts.
				callOnClick();
				if (sound != 0) {
					soundController.playSfx(sound);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mSpring.setEndValue(0f);
				return true;
			default:
				// Any other action, such as a move, returns the button to its rest size.
				mSpring.setEndValue(0f);
				break;
		}
		return false;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		float mValue = (float) spring.getCurrentValue();
		// Spring value 0 gives scale 1 and value 1 gives 0.93; 0.5 gives 0.965. Overshoot past 1
		// shrinks it a little further.
		final float mScale = 1f - (mValue * 0.07f);
		setScaleX(mScale);
		setScaleY(mScale);

	}

	/**
	 * These empty callbacks are required by SpringListener.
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
