package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Replacement for the animated-gif view, which can't be had here: it shows the given image
 * resource, still.
 */
public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/**
	 * Ignored; the library picks what shows during decoding.
	 */
	public void setGifImageType(GifImageType type) {
	}
}
