/*
 * Forces every buffer size request to the size in PlayQueue.videoSize once both of its values are
 * nonzero, and passes the requested size through until then.
 */
package com.oblelio.mediaplayer.view;

import android.graphics.SurfaceTexture;

import com.oblelio.mediaplayer.PlayQueue;

public class FixedSizeSurfaceTexture extends SurfaceTexture {

	public FixedSizeSurfaceTexture(int texName) {
		super(texName);
	}

	@Override
	public void setDefaultBufferSize(int width, int height) {
		int w = PlayQueue.videoSize[0];
		int h = PlayQueue.videoSize[1];
		if (w * h != 0) {
			// 设置了值
			width = w;
			height = h;
		}
		super.setDefaultBufferSize(width, height);
	}

}
