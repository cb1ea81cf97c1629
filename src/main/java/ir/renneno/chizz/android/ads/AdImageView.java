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
		// Only this constructor sets a 1:1 aspect.
		setAspectSize(1, 1);
	}

	private int aspectWidth;

	private int aspectHeight;

	public void setAspectSize(final int aspectWidth, final int aspectHeight) {
		this.aspectWidth = aspectWidth;
		this.aspectHeight = aspectHeight;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = getMeasuredWidth();
		// Integer division: a width of 300 at aspect 16:9 gives 168. aspectWidth must be nonzero
		// before the first measure.
		final int height = width * aspectHeight / aspectWidth;
		setMeasuredDimension(width, height);
	}
}
