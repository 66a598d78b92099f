/*
 * Draws the view's image clipped to a circle, optionally ringed by a stroked border of
 * configurable color and width. Each image setter turns its input into a Bitmap. updateShader then
 * wraps that bitmap in a clamping BitmapShader and sizes the border and inner circle from the
 * current view size. It has updateShaderMatrix scale and center the bitmap so it covers the inner
 * square. onDraw paints the shaded circle and, when borderWidth is non-zero, the border circle
 * over it.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sytatia.escode.R;

/**
 * 画一个环状的View
 */
public class CircleImageView extends ImageView {
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final int DEFAULT_BORDER_WIDTH = 0;

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	private final RectF innerBounds = new RectF();
	private final RectF viewBounds = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = DEFAULT_BORDER_WIDTH;

	private Bitmap bitmap;
	private BitmapShader shader;
	/**
	 * pendingSetup and setupDone have no initializers, so a value written while the superclass
	 * constructor is running survives into this class's constructor body.
	 */
	private boolean pendingSetup;
	private boolean setupDone;
	private int bitmapWidth;
	private int bitmapHeight;
	private float circleRadius;
	private float borderRadius;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The overridden setScaleType below never forwards to ImageView, so the crop scale type is
		// applied through super here.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyleAttr, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_thickness,
				DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(R.styleable.CircleImageView_border_tint, DEFAULT_BORDER_COLOR);
		a.recycle();
		setupDone = true;
		// ImageView's constructor can set an image before this body runs. updateShader only
		// recorded pendingSetup then, so the shader is built here once the border attributes have
		// been read.
		if (pendingSetup) {
			updateShader();
			pendingSetup = false;
		}
	}

	/**
	 * drawable->bitmap
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bmp = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bmp = ((BitmapDrawable) drawable).getBitmap();
			} else {
				try {
					Bitmap bitmap = null;
					// A ColorDrawable, or any drawable without an intrinsic size (a shape), gets one
					// pixel; the clamping shader stretches it over the whole circle.
					if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
							|| drawable.getIntrinsicHeight() <= 0) {
						bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
					} else {
						bitmap = Bitmap.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(), BITMAP_CONFIG);
					}
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(),
							canvas.getHeight());
					drawable.draw(canvas);
					bmp = bitmap;
				} catch (OutOfMemoryError e) {
				}
			}
		}
		// The result is null for a null drawable or when allocating the bitmap throws
		// OutOfMemoryError. updateShader then returns early and does not rebuild the shader.
		return bmp;
	}

	/**
	 * 更新画笔参数，若bitmap为null则无视..
	 */
	private void updateShader() {
		if (!setupDone) {
			pendingSetup = true;
			return;
		}
		if (bitmap == null)
			return;

		/**
		 * 从左到右，从上到下双向都保证拉伸的原则填满整个View
		 */
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// getWidth and getHeight are zero before layout, which is why onSizeChanged calls this
		// method again once the size is known.
		viewBounds.set(0, 0, getWidth(), getHeight());

		// viewBounds为View的总体大小, innerBounds为除去边框的图片部分的大小
		borderRadius = Math.min((viewBounds.height() - this.borderWidth) / 2,
				(viewBounds.width() - this.borderWidth) / 2);
		// A stroke is centered on its path, so a radius of half the shorter side minus
		// borderWidth/2 keeps the ring inside the view. For a 100x100 view with a 10 px border,
		// borderRadius is 45, the ring spans radii 40 to 50, innerBounds runs from 10 to 90, and
		// circleRadius is 40, which meets the ring's inner edge.
		innerBounds.set(borderWidth, borderWidth, viewBounds.width()
				- borderWidth, viewBounds.height() - borderWidth);

		circleRadius = Math.min(innerBounds.height() / 2,
				innerBounds.width() / 2);
		// The matrix depends on innerBounds and the bitmap size, both updated just above, so it
		// must be computed after them.
		updateShaderMatrix();
		invalidate();
	}

	/**
	 * 按比例缩放图片使其铺满innerBounds，并居中平移
	 */
	private void updateShaderMatrix() {
		float dx = 0, dy = 0;
		shaderMatrix.set(null);
		float scale;
		// Picks the scale that makes the bitmap cover innerBounds. A bitmap relatively wider than
		// the box is scaled by height, and dx shifts it left by half the overflow. For a 200x100
		// bitmap in an 80x80 box, 200*80 > 80*100, so scale is 0.8, the scaled width is 160 and dx
		// is -40.
		if (bitmapWidth * innerBounds.height() > innerBounds.width()
				* bitmapHeight) {
			scale = innerBounds.height() / (float) bitmapHeight;
			dx = (innerBounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = innerBounds.width() / (float) bitmapWidth;
			dy = (innerBounds.height() - bitmapHeight * scale) * 0.5f;
		}
		// The scale is set first and the translation appended after it, so the offset is in view
		// pixels. Adding borderWidth aligns the bitmap with innerBounds, which starts borderWidth
		// in from the view edge.
		shaderMatrix.setScale(scale, scale);
		// int类型进行四舍五入处理
		shaderMatrix.postTranslate((int) (dx + 0.5F) + borderWidth, (int) (dy + 0.5F) + borderWidth);
		shader.setLocalMatrix(shaderMatrix);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	protected void onDraw(Canvas canvas) {
		// Draws nothing while no drawable is set. Both circles share the view center.
		if (getDrawable() != null) {
			// circleRadius为内容图片的半径
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius,
					imagePaint);
			if (borderWidth != 0) {
				// borderRadius为边框的半径
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						borderRadius, borderPaint);
			}
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}
	
	public void setBorderColor(int borderColor) {
		// A color change leaves the geometry as it is, so only the paint is updated.
		if (borderColor == this.borderColor) {
			return;
		}
		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}
		// A width change moves both radii and innerBounds, so the whole shader setup is
		// recomputed.
		this.borderWidth = borderWidth;
		updateShader();
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Reads back the drawable that ImageView resolved from the resource id, so bitmap matches
		// what the superclass holds.
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	public void setScaleType(ScaleType scaleType) {
		// Any other type throws. CENTER_CROP is accepted but not forwarded, because the shader
		// matrix already crops the image.
		if (scaleType != DEFAULT_SCALE_TYPE)
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
	}
}
