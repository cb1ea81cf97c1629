/*
 * Shows one ad chosen by a URL and tag: setAd resets the view to a progress bar, then loadAd picks
 * a path by URL prefix. The saba_vision path sizes a container from width and height parameters
 * and binds a cached AdResult or starts an AdLoadTask; the magnet path builds a 1200x627 container
 * and posts ShowAdRunnable after one second. Results are cached by URL and tag, and addView skips
 * any child whose tag is set and differs from the current adTag.
 */
package ir.renneno.chizz.android.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.OkHttpClient;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdView extends LinearLayout {
	static String placement;

	/**
	 * Shared by every AdView, so ad loads run one at a time in submission order.
	 */
	private static final Executor executor =  Executors.newSingleThreadExecutor();
	/**
	 * Holds at most 16 results across all instances, keyed by getAdKey; the least recently used
	 * entry is evicted beyond that.
	 */
	private static LruCache<String, AdResult> adCache = new LruCache<>(16);

	private final Runnable showRunnable = new ShowAdRunnable(this);

	Handler handler;

	String adUrl;

	String adTag;

	ViewGroup adContainer;

	AdDismissListener dismissListener;

	private AsyncTask<AdParams, Void, AdResult> loadTask;

	private ProgressBar progressBar;

	public AdView(final Context context) {
		this(context, null);
	}

	public AdView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		// Main-looper handler, so showRunnable runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		// Must come after handler and progressBar are created, since reset uses both.
		reset();
	}

	public void setAd(final String adUrl, final String adTag) {
		// Only a changed URL or tag restarts loading; the same pair again keeps the current ad.
		if(!AppUtils.areEqual(this.adUrl, adUrl)
				|| !AppUtils.areEqual(this.adTag, adTag)) {
			reset();
			this.adUrl = adUrl;
			this.adTag = adTag;
			// Any exception while loading, such as a non-numeric width parameter, hides the view
			// instead of propagating.
			try {
				loadAd();
			} catch (Exception ignored) {
				setVisibility(GONE);
			}
		}
	}

	private void loadAd() {
		if (adUrl == null) {
			setVisibility(GONE);
		} else if (adUrl.startsWith("magnet")) {
			showMagnetAd();
		} else if (adUrl.startsWith("saba_vision")) {
			showSabaVisionAd();
		} else {
			setVisibility(GONE);
		}
	}

	private void showSabaVisionAd() {
		setVisibility(VISIBLE);

		final AdParams adParams = new AdParams(adUrl);

		adContainer = AdContainerFactory.createAdContainer(
				getContext(),
				Integer.parseInt(adParams.get("width")),
				Integer.parseInt(adParams.get("height")),
				dismissListener);
		adContainer.findViewById(R.id.ad_title).setVisibility(GONE);
		adContainer.setTag(adTag);

		// getLayoutParams is null before the view has layout params, so this throws and setAd
		// hides the view.
		final ViewGroup.LayoutParams params = getLayoutParams();
		params.height = AdContainerFactory.measureHeight(adContainer);
		setLayoutParams(params);

		final AdResult adResult = adCache.get(getAdKey());
		if (adResult != null) {
			bindAd(adResult);
		} else {
			final OkHttpClient client = AppUtils.getHttpClient(getContext());
			// Kept so reset can cancel it when the ad changes or the view detaches.
			loadTask = new AdLoadTask(this, client);
			loadTask.executeOnExecutor(executor, adParams);
		}
	}

	private String getAdKey() {
		return String.format("%s:%s", adUrl, adTag);
	}

	/**
	 * Caches the result, points the image at its URL, makes the whole container clickable, and
	 * swaps it in for the progress bar. A null result leaves the progress bar showing.
	 */
	final void bindAd(final AdResult adResult) {
		if(adResult != null) {
			adCache.put(getAdKey(), adResult);
			final SimpleDraweeView imageSimpleDraweeView = (SimpleDraweeView) adContainer.findViewById(R.id.ad_image);
			imageSimpleDraweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
					.setUri(adResult.getImageUrl())
					.setTapToRetryEnabled(true)
					.setAutoPlayAnimations(true)
					.build());
			adContainer.setOnClickListener(new AdClickListener(this, adResult));
			addView(adContainer);
		}
	}

	private void showMagnetAd() {
		setVisibility(VISIBLE);

		adContainer = AdContainerFactory.createAdContainer(getContext(), 1200, 627, dismissListener);
		adContainer.setTag(adTag);

		final ViewGroup.LayoutParams params = getLayoutParams();
		params.height = AdContainerFactory.measureHeight(adContainer);
		setLayoutParams(params);

		handler.postDelayed(showRunnable, 1000);
	}

	@Override
	public void addView(View child) {
		// The untagged progress bar is always accepted; each accepted child replaces all existing
		// ones.
		if(child.getTag() == null || AppUtils.areEqual(child.getTag(), adTag)) {
			removeAllViews();
			super.addView(child,
					new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		reset();
		super.onDetachedFromWindow();
	}

	private void reset() {
		handler.removeCallbacks(showRunnable);
		setOnClickListener(null);
		adTag = null;
		adUrl = null;
		adContainer = null;
		if (loadTask != null) {
			// cancel(false) does not interrupt a running load, but AsyncTask then skips
			// onPostExecute.
			loadTask.cancel(false);
			loadTask = null;
		}
		// Leaves the progress bar as the only child until an ad is bound.
		addView(progressBar);
	}

	/**
	 * Only containers built after this call receive the listener, since it is passed to
	 * createAdContainer.
	 */
	public void setOnDismissListener(final AdDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}
}
