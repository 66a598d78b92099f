/*
 * Do-nothing ImagePicker: opening the picker has no effect, and parsing a result always returns
 * null, not an empty list, so callers get no images.
 */
package com.tellenix.business;

import android.app.Activity;
import android.content.Intent;

import com.umeng.comm.core.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class EmptyImagePicker implements ImagePicker {

    @Override
    public void jumpToPickImagesPage(Activity activity, ArrayList<String> arrayList) {

    }

    @Override
    public List<String> parsePickedImageList(Intent intent) {
        return null;
    }
}
