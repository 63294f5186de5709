package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import br.com.pelnotia.quiz.R;
import br.com.pelnotia.quiz.config.TypefaceFactory;

public class TypefaceEditView extends AppCompatEditText {

	public TypefaceEditView(Context context) {
		super(context);
	}

	public TypefaceEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	public TypefaceEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs);
	}

	/**
	 * The typefaceIndex attribute is a TypefaceFactory index, 0 by default. With no attrs the
	 * typeface is left unchanged; the code-only constructor never calls this.
	 */
	public void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray mArray = getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceEditView);
			int mTypefaceIndex = mArray.getInteger(R.styleable.TypefaceEditView_typefaceIndex, 0);

			// The index is already copied to a local, so the array can be recycled before use.
			mArray.recycle();

			setTypeface(TypefaceFactory.getTypeface(getContext(), mTypefaceIndex));
		}
	}
}
