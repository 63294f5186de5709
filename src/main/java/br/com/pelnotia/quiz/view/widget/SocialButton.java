/*
 * A pressable button that inflates the social_button layout into itself and fills its text, text
 * color, text size, icon and background from XML attributes, on top of SpringContainer's press
 * animation, click throttling and sound. The constructors that take attributes read them with
 * loadArray before loadView applies them; the code-only constructor skips loadArray, so the views
 * get null text and icon and zero color and size. Clicks on the inner layout are passed on as
 * clicks of this button.
 */
package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pelnotia.quiz.R;

/**
 * Botao padrao com efeito Deflated ao ser clicado.
 */
public class SocialButton extends SpringContainer implements View.OnClickListener {
	/** Texto do botao */
	private String text;

	/** Cor do texto do botao */
	private int textColor;

	/** Tamanho do texto do botao */
	private float textSize;

	/** O icone a ser carregado */
	private Drawable icon;

	/** Background customizado do botao */
	private Drawable background;

	public SocialButton(Context context) {
		super(context);
		loadView();
	}

	public SocialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The fields must be filled before loadView, which copies them into the inflated views.
		loadArray(context, attrs, 0);
		loadView();
	}

	public SocialButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		loadArray(context, attrs, defStyleAttr);
		loadView();
	}

	/**
	 * Preenche os atributos setados pelo xml.
	 */
	private void loadArray(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.SocialButton, defStyleAttr, 0);
		text = mArray.getString(R.styleable.SocialButton_socialText);
		// A missing attribute gives 0 here and 0 for the size below.
		textColor = mArray.getInt(R.styleable.SocialButton_socialTextColor, 0);
		textSize = mArray.getDimension(R.styleable.SocialButton_socialTextSize, 0);
		icon = mArray.getDrawable(R.styleable.SocialButton_socialIcon);
		background = mArray.getDrawable(R.styleable.SocialButton_socialBackground);
		mArray.recycle();
	}

	/** Carrega o layout customizado do botao. */
	private void loadView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mView = mInflater.inflate(R.layout.social_button, this);

		TextView mTextView = (TextView) mView.findViewById(R.id.text);
		ImageView mImageView = (ImageView) mView.findViewById(R.id.icon);

		mTextView.setText(text);
		mTextView.setTextColor(textColor);
		// getDimension has already converted the size to pixels, so COMPLEX_UNIT_PX keeps it from
		// being scaled a second time.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mImageView.setImageDrawable(icon);

		mView.findViewById(R.id.layout).setOnClickListener(this);
		mView.findViewById(R.id.content).setBackground(background);
	}

	@Override
	public void onClick(View v) {
		// Runs this button's own click listener, so callers only listen on the SocialButton and
		// not on the inner view.
		super.callOnClick();
	}
}
