/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.imagepicker.ImagePicker (not served
 * by any registry): the page that picks images for a post, implemented by the app.
 */
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface ImagePicker {

    void jumpToPickImagesPage(Activity activity, ArrayList<String> selected);

    List<String> parsePickedImageList(Intent data);
}
