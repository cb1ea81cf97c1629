/*
 * Text view that registers a CtaTextWatcher on itself in its full constructor; the shorter
 * constructors delegate there, so every instance has the watcher.
 */
package ir.renneno.chizz.android.ads;

import android.content.Context;
import android.util.AttributeSet;

import ir.renneno.chizz.android.ui.widgets.FontTextView;

public class CtaView extends FontTextView {
	public CtaView(final Context context) {
		this(context, null);
	}

	public CtaView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtaView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new CtaTextWatcher(this));
	}
}
