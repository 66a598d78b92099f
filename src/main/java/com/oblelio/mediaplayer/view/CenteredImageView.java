/*
 * Shows its image at its own size, centred and unscaled, by setting ScaleType.CENTER in the
 * constructors and again after every measure pass. A scale type set elsewhere therefore does not
 * last past the next layout.
 */
package com.oblelio.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CenteredImageView extends ImageView {

	public CenteredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCenterScaleType();
	}

	public CenteredImageView(Context context) {
		// The scale type is not set here; the first onMeasure applies it.
		super(context);
	}

	public CenteredImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCenterScaleType();
	}

	private void setCenterScaleType() {
		setScaleType(ScaleType.CENTER);
	}

	// 每次测量后保持居中显示
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setCenterScaleType();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

}
