/*
 * Reports progress as a single int through onProgress.
 */
package com.tellenix.callback;

public interface  ProgressCallback {
	void onProgress(int progress);
}
