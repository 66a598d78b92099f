/*
 * A PopupWindow subclass that adds nothing beyond its context constructor.
 */
package com.oblelio.mediaplayer.view;

import android.content.Context;
import android.widget.PopupWindow;

public class PopupContainer extends PopupWindow {

	public PopupContainer(Context context) {
		super(context);
	}

}
