package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that loads its bitmap from a URL through an ImageLoader. It retries on every layout
 * pass and drops its request when detached.
 */
public class NetworkImageView extends ImageView {
	int errorImageResId;
	/** The URL of the network image to load */
	private String imageUrl;

	/** The default image to be displayed before the network image is loaded. */
	int defaultImageResId;

	/** Local copy of the ImageLoader. */
	private ImageLoader imageLoader;

	/** Current ImageContainer. (either in-flight or finished) */
	private ImageLoader.ImageContainer imageContainer;

	public NetworkImageView(final Context context) {
		this(context, null);
	}

	public NetworkImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets URL of the image that should be loaded into this view. Note that
	 * calling this will immediately either set the cached image (if available)
	 * or the default image specified by
	 * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
	 * 
	 * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)}
	 * and {@link NetworkImageView#setErrorImageResId(int)} should be called
	 * prior to calling this function.
	 * 
	 * @param url
	 *            The URL that should be loaded into this ImageView.
	 * @param imageLoader
	 *            ImageLoader that will be used to make the request.
	 */
	public void setImageUrl(final String url, final ImageLoader imageLoader) {
		imageUrl = url;
		this.imageLoader = imageLoader;
		// The URL has potentially changed. See if we need to load it.
		loadImageIfNecessary(false);
	}

	/**
	 * Sets the default image resource ID to be used for this view until the attempt to load it
	 * completes.
	 */
	public void setDefaultImageResId(final int defaultImage) {
		defaultImageResId = defaultImage;
	}

	/**
	 * Sets the error image resource ID to be used for this view in the event that the image
	 * requested fails to load.
	 */
	public void setErrorImageResId(final int errorImage) {
		errorImageResId = errorImage;
	}

	/**
	 * Loads the image for the view if it isn't already loaded.
	 * 
	 * @param isInLayoutPass
	 *            True if this was invoked from a layout pass, false otherwise.
	 */
	void loadImageIfNecessary(final boolean isInLayoutPass) {
		// Size and scale type are read at call time, so a call made before layout sees zero
		// bounds.
		final int width = getWidth();
		final int height = getHeight();
		final ScaleType scaleType = getScaleType();

		boolean wrapWidth = false, wrapHeight = false;
		// Layout params are null until the view has a parent; then neither dimension counts as
		// wrap-content.
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// Only actually do the load if the view has bounds; this will
		// ensure it is as close to the correct dimension as practical.
		boolean isFullyWrapContent = wrapWidth && wrapHeight;
		// A zero-sized view is not laid out yet, so the load waits for onLayout, which calls back
		// here. The exception is when both dimensions wrap content.
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		// if the URL to be loaded in this view is empty, cancel any old requests
		// and clear the currently loaded image.
		if (TextUtils.isEmpty(imageUrl)) {
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			showDefaultImage();
			return;
		}

		// if there was an old request in this view, check if it needs to be
		// canceled.
		if (imageContainer != null && imageContainer.getRequestUrl() != null) {
			// Same URL keeps the existing container, so repeated layout passes do not restart or
			// reload the image.
			if (imageContainer.getRequestUrl().equals(imageUrl)) {
				// if the request is from the same URL, return.
				return;
			} else {
				// if there is a pre-existing request, cancel it if it's fetching
				// a different URL.
				imageContainer.cancelRequest();
				showDefaultImage();
			}
		}

		// The pre-existing content of this view didn't match the current URL.
		// Load the new image
		// from the network.
		ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				if (errorImageResId != 0) {
					setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
				// An answer from the cache during a layout pass is posted, so the bitmap is set
				// after the layout pass ends.
				if (isImmediate && isInLayoutPass) {
					post(new Runnable() {
						@Override
						public void run() {
							onResponse(response, false);
						}
					});
					return;
				}
				// No bitmap leaves the default image, or an empty view when none was set.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					setImageResource(defaultImageResId);
				}
			}
		}, wrapWidth ? 0 : width,
				wrapHeight ? 0 : height, scaleType);

		// update the ImageContainer to be the new bitmap container.
		imageContainer = newContainer;
	}

	private void showDefaultImage() {
		// Zero means no default was set, and the view is cleared instead.
		if (defaultImageResId != 0) {
			setImageResource(defaultImageResId);
		} else {
			setImageBitmap(null);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super.onLayout so getWidth and getHeight already hold the new bounds.
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The container is nulled so a later attach or layout pass starts a fresh load.
		if (imageContainer != null) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			imageContainer.cancelRequest();
			setImageBitmap(null);
			// also clear out the container so we can reload the image if
			// necessary.
			imageContainer = null;
		}
		// Parent detach runs last, after this view's own request state is released.
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Forces a redraw whenever the drawable state changes.
		invalidate();
	}
}
