package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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
public class SpringContainer extends RelativeLayout implements SpringListener, View.OnTouchListener {
	/** O gerenciador da mola */
	private SpringSystem mSpringSystem;

	/** Tensao da mola para animacao do click */
	private static final double TENSION = 100.0;

	/** Friccao da mola para animacao do click */
	private static final double FRICTION = 3.0;

	/** A mola que faz a animacao */
	private Spring mSpring;

	/** O som a ser tocado */
	private int sound;

	/** Controlador de audio */
	@Inject
	private SoundController soundController;

	/**
	 * Check se a view nao foi clicada muito rapido.
	 */
	private long mLastClickTime = 0;

	/** Array das variaveis do xml */
	private TypedArray typedArray;

	/**
	 * Built this way there is no spring, touch listener or injection, so a subclass using this
	 * constructor, like SocialButton, gets no press animation or sound.
	 */
	public SpringContainer(Context context) {
		super(context);
	}

	public SpringContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Injection is skipped in the layout editor preview, leaving soundController null there.
		if (!isInEditMode()) {
			RoboGuice.getInjector(getContext()).injectMembers(SpringContainer.this);
		}
		init(context, attrs);
	}

	public SpringContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			RoboGuice.getInjector(getContext()).injectMembers(SpringContainer.this);
		}
		init(context, attrs);
	}

	/**
	 * Inicializa os parametros default do layout.
	 */
	private void init(Context context, AttributeSet attrs) {
		// Only containerSound is read, as a sound resource id; 0 means no sound.
		typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpringContainer);

		mSpringSystem = SpringSystem.create();
		mSpring = mSpringSystem.createSpring();
		mSpring.addListener(this);

		SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(TENSION, FRICTION);
		mSpring.setSpringConfig(config);

		sound = typedArray.getResourceId(R.styleable.SpringContainer_containerSound, 0);
		typedArray.recycle();

		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mSpring.setEndValue(1.0f);
				return true;
			case MotionEvent.ACTION_UP:
				long mClickTime = SystemClock.elapsedRealtime();
				// Ignora cliques repetidos em menos de um segundo
				if (mClickTime - mLastClickTime < 1000L) {
					// A rejected release fires no click but still springs back to rest.
					mSpring.setEndValue(0f);
					return false;
				}
				mLastClickTime = mClickTime;
				mSpring.setEndValue(0f);
				// The click listener runs before the sound.
				callOnClick();

				if (sound != 0) {
					soundController.playSfx(sound);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mSpring.setEndValue(0f);
				return true;
			default:
				// Any other action, such as a move, releases the pressed scale.
				mSpring.setEndValue(0f);
				break;
		}
		return false;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		float mValue = (float) spring.getCurrentValue();
		// The view shrinks by 7% at spring value 1; 0.5 gives 0.965.
		final float mScale = 1f - (mValue * 0.07f);
		setScaleX(mScale);
		setScaleY(mScale);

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
}
