package br.com.pelnotia.quiz.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout que envolve suas views filhas, fixando o tamanho em square
 */
@SuppressWarnings({"UnusedDeclaration"})
public class SquareLayout extends LinearLayout {

	/** Scale entre a largura e a altura */
	private final double mScale = 1;

	/**
	 * Constructor
	 *
	 * @param context the Context in which we're running
	 */
	public SquareLayout(final Context context) {
		super(context);
	}

	/**
	 * Inflate
	 *
	 * @param context the Context in which we're running
	 * @param attrs   the Attribute Set to inflate
	 */
	public SquareLayout(final Context context,
						final AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int mHeightCalculated;

		// The square side is the smaller of the two sizes: 300x200 gives 200x200, and 200x300
		// takes the else branch and also gives 200x200. Adding 0.5 rounds to nearest.
		if (mWidth > (mHeightCalculated = (int) (mHeight * mScale + 0.5D))) {
			mWidth = mHeightCalculated;
		} else {
			mHeight = (int) (mWidth / mScale + 0.5D);
		}

		// Both sides are forced to EXACTLY and the incoming modes are ignored, so a spec of size 0
		// gives 0x0.
		super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
	}


}
