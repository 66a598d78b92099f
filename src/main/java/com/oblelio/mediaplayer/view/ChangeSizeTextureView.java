/*
 * Sizes a TextureView to the video aspect ratio held in the static PlayQueue.videoSize and sets
 * its SurfaceTexture buffer to the video's pixel size. onMeasure fits the ratio into the offered
 * space. onSizeChanged and updateVideoLayout then resize the buffer, refresh the layer by
 * reflection and tell the SurfaceTextureListener. A zero width or height in videoSize means the
 * size is not known yet; the view then takes the offered size and leaves the buffer alone.
 */
package com.oblelio.mediaplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.oblelio.mediaplayer.PlayQueue;
import com.oblelio.mediaplayer.util.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChangeSizeTextureView extends TextureView {

	public ChangeSizeTextureView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
	}

	private void applyBufferSize() {
		// The product is zero when either dimension is zero, so nothing happens until both are
		// known.
		if (PlayQueue.videoSize[0] * PlayQueue.videoSize[1] != 0) {
			readVideoSize();
			SurfaceTexture st = getSurfaceTexture();
			if (null != st) {
				st.setDefaultBufferSize(videoWidth, videoHeight);

				// 通过反射调用TextureView的隐藏方法updateLayer刷新图层
				try {
					Method declaredMethod = TextureView.class.getDeclaredMethod("updateLayer");
					declaredMethod.setAccessible(true);
					declaredMethod.invoke(this);
				} catch (NoSuchMethodException e) {
					// A missing or failing updateLayer is only printed; the listener below is
					// still told of the new size.
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				SurfaceTextureListener surfaceTextureListener = getSurfaceTextureListener();
				if (null != surfaceTextureListener) {
					// The listener gets the video size, not the view size.
					surfaceTextureListener.onSurfaceTextureSizeChanged(st, videoWidth, videoHeight);
				}
			}
			DebugLog.info("CcChangeSizeTextureView", " videoWidth:" + videoWidth + "  videoHeight:" + videoHeight + "changeBufferSize"
					+ System.currentTimeMillis());
		}
	}

	/**
	 * Unlike applyBufferSize, this sets the buffer without checking for a known size, refreshing
	 * the layer or notifying the listener.
	 */
	private void refreshBuffer() {
		readVideoSize();
		SurfaceTexture st = getSurfaceTexture();
		if (null != st) {
			st.setDefaultBufferSize(videoWidth, videoHeight);
		}
		invalidate();
		DebugLog.debug("CcChangeSizeTextureView", "changeBufferSize" + System.currentTimeMillis());
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	/**
	 * Copies of PlayQueue.videoSize, refreshed by readVideoSize before each use.
	 */
	private int videoWidth;
	private int videoHeight;

	private void readVideoSize() {
		videoWidth = PlayQueue.videoSize[0];
		videoHeight = PlayQueue.videoSize[1];

	}

	// 是否还没有视频尺寸
	private boolean hasNoVideoSize() {
		return (videoWidth * videoHeight == 0);
	}

	public ChangeSizeTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChangeSizeTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// 视频尺寸就绪后重新布局并刷新缓冲区尺寸
	public void updateVideoLayout() {
		if (PlayQueue.videoSize[0] * PlayQueue.videoSize[1] == 0) {
			// 未准备好
			return;
		}
		// Layout is requested before the buffer is resized; onSizeChanged resizes the buffer again
		// if the view size changes.
		requestLayout();

		applyBufferSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		readVideoSize();
		int width;
		int height;
		if (hasNoVideoSize()) {
			height = MeasureSpec.getSize(heightMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			height = MeasureSpec.getSize(heightMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
			// 1920x1080 gives 1.78, at least 16/9, so an offered 1280x800 becomes 1280x720.
			// 640x480 gives 1.33, so an offered 1280x720 becomes 960x720.
			float ratio = (float) videoWidth / videoHeight * 1f; // 宽高比
			boolean scaleFirst = (ratio >= 16f / 9f); // 宽比较长则以宽度为准计算高度，否则以高度为准计算宽度
			if (scaleFirst) {
				height = Math.round((float) width / ratio);
			} else {
				width = Math.round((float) height * ratio);
			}
		}
		// The measure spec mode is ignored; only its sizes are used.
		setMeasuredDimension(width, height);
		DebugLog.info("CcChangeSizeTextureView", " width:" + width + "  height:" + height + "changeBufferSize" + System.currentTimeMillis());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		applyBufferSize();
	}

}
