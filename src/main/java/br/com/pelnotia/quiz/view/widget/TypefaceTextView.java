package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.config.TypefaceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypefaceTextView extends AppCompatTextView {

	/** Variavel de controle de espessura do outline */
	private float outlineWidth = 0;
	/** Variavel de controle de obter o outline */
	private boolean outlined = false;
	/** Variavel de controle da cor do outline */
	private int outlineColor = Color.RED;
	/** Pintura para ser usada no outline */
	private final Paint paint = new Paint();

	public TypefaceTextView(Context context) {
		super(context);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs);
		// Only the three-argument constructor requests a redraw here.
		postInvalidate();
	}

	public void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray mArray = getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
			int mTypefaceIndex = mArray.getInteger(R.styleable.TypefaceTextView_typefaceIndex, 0);

			setTypeface(TypefaceFactory.getTypeface(getContext(), mTypefaceIndex));

			//Verifica o outline
			if (mArray.getBoolean(R.styleable.TypefaceTextView_outlined, false)) {
				outlined = true;
				outlineColor = mArray.getColor(R.styleable.TypefaceTextView_outlineColor, outlineColor);
				outlineWidth = mArray.getFloat(R.styleable.TypefaceTextView_outlineWidth, outlineWidth);
			}
			mArray.recycle();

		}
		setupOutlinePaint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!outlined) {
			super.onDraw(canvas);
			return;
		}

		// The stroke is drawn after the normal text so that it lies on top.
		super.onDraw(canvas);
		//Desenha o outline apenas fora do editor
		if (!isInEditMode()) {
			// Each hard line is drawn on the baseline of the layout line with the same index.
			String[] mLines = super.getText().toString().split("\\r?\\n");
			paint.setColor(outlineColor);
			paint.setStrokeWidth(outlineWidth);
			paint.setTextSize(super.getTextSize());
			// setFlags replaces all flags, so the anti-aliasing set in setupOutlinePaint stays
			// only if the view's own paint has it.
			paint.setFlags(super.getPaintFlags());
			paint.setTypeface(super.getTypeface());

			for (int j = 0; j < mLines.length; j++) {
				// With Align.CENTER each line is centered on the view's width.
				float posX = getWidth() * 0.5f;
				float posY = getLayout().getLineBaseline(j);
				canvas.drawText(mLines[j], posX, posY, paint);
			}
		}
	}

	private void setupOutlinePaint() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Altera a Fonte da View
	 * 
	 * @param value Valor do indice da fonte.
	 */
	public void updateTypeFace(int value) {
		Typeface mTypeface = TypefaceFactory.getTypeface(getContext(), value);
		setTypeface(mTypeface);
	}
	
	/**
	 * Encontra a largura atual do texto.
	 */
	@SuppressWarnings("SameParameterValue")
	private float measureWidthBasedOnText(String text) {
		// This changes the view's text as a side effect. measure(0, 0) passes UNSPECIFIED specs,
		// so the result is the width without wrapping.
		setText(text);
		measure(0, 0);
		return getMeasuredWidth();
	}
	
	/**
	 * Ajusta o texto para caber na largura informada, quebrando-o em linhas.
	 * 
	 * @param maxWidth Largura maxima possivel em pixels.
	 * @param text Texto a ser Computado.
	 */
	public void autoFitText(int maxWidth, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}

		// This is the single-line width in pixels. Even on the early return below, the text is
		// already set, by this measurement.
		float mTextWidth = measureWidthBasedOnText(text);
		if (mTextWidth < maxWidth) {
			return;
		}

		// Inicia com a font size inicial.
		float mNextFontSize = getTextSize();
		List<String> arrayString = new ArrayList<>(Arrays.asList(text.split(" ")));

		// Redimensiona cada palavra pra sobrar um espaço máximo.
		String mNextString;
		float mNextWidth;

		for (int position = 0; position < arrayString.size(); position++) {
			mNextString = arrayString.get(position);
			int mStringLength = mNextString.length();
			boolean mIsSmallWord = (mStringLength <= 4);
			boolean mIsLastPosition = (position == arrayString.size() - 1);
			// Words of up to 4 characters, except the last, are joined to the next one and their
			// slot is emptied: "a b casa" becomes empty, empty, "a b casa".
			if (mIsSmallWord && !mIsLastPosition) {
				arrayString.set(position, "");
				arrayString.set(position + 1, mNextString + " " + arrayString.get(position + 1));
				continue;
			}

			mNextWidth = measureWidthBasedOnText(mNextString);
			// The size only shrinks and applies to the whole view, so later words are measured at
			// the reduced size.
			while (mNextWidth > maxWidth) {
				mNextFontSize--;
				setTextSize(TypedValue.COMPLEX_UNIT_PX, mNextFontSize);
				mNextWidth = measureWidthBasedOnText(mNextString);
			}
		}

		mNextString = "";
		// Empty slots are skipped; each remaining group becomes one line.
		for (String s : arrayString) {
			if (s.isEmpty()) {
				continue;
			}
			mNextString = (mNextString.isEmpty()) ? s : mNextString + "\n" + s;
		}
		setText(mNextString);
	}

}
