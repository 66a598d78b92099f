package com.oblelio.mediaplayer.gesture;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchGestureDetector extends GestureDetector {
    protected GestureCallback listener;

    public TouchGestureDetector(Context context, BaseGestureController listener) {
        super(context,  listener);
        this.listener = listener;
    }

    public void setEnabled(boolean enabled){
        listener.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Three or more fingers cancel any gesture in progress. The event is not passed on to the
        // base detector, so no scroll starts a new gesture from it.
        int pointerCount = MotionEventCompat.getPointerCount(event);
        if (pointerCount > 2) {
            listener.cancelGesture();
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                listener.endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.cancelGesture();
                break;
        }
        // Must run after the down, up and cancel hooks, so the listener resets its state before
        // scroll or tap callbacks for this event.
        return super.onTouchEvent(event);
    }
}
