/*
 * Image view whose measured height follows its measured width by an aspect ratio: onMeasure lets
 * the drawee view measure first, then replaces the height with width times aspectHeight over
 * aspectWidth.
 */
package ir.renneno.chizz.android.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class AdImageView extends SimpleDraweeView {
	public AdImageView(final Context context) {
		super(context);
	}

	public AdImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public AdImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		// The field initializers have already set 1:1 by this point, so this call changes nothing.
		setAspectSize(1, 1);
	}

	// 1:1 until setAspectSize, whichever constructor made the view.
	private int aspectWidth = 1;

	private int aspectHeight = 1;

	/**
	 * aspectWidth must be nonzero, since onMeasure divides by it. The new ratio applies at the
	 * next measure pass; this method does not request one.
	 */
	public void setAspectSize(final int aspectWidth, final int aspectHeight) {
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = getMeasuredWidth();
		// Integer division: a width of 300 at aspect 16:9 gives 168.
		final int height = width * aspectHeight / aspectWidth;
		// The computed height replaces whatever the parent's heightMeasureSpec allowed.
		setMeasuredDimension(width, height);
	}
}
