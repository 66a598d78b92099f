package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tellenix.util.LogUtils;

/**
 * 
 * <p/>
 * 根据设置的参数，水平方向移动
 * 
 */
@Deprecated
public class SlideImageView extends ImageView {
	/**
	 * The ID of the pointer currently tracked. The active pointer is the one
	 * that is responsible for the movement of the view group. A pointer is a
	 * contact point on the screen, created here with fingers
	 */
	private int activePointerId;

	/** The x position of the pointer when the touch started. */
	private float initialMotionX;

	/** The drag distance of the pointer */
	private float dragDistance;

	/** Used to track user interactions **/
	private boolean isBeingDragged;

	/** Whether the drag went far enough to count as a swipe **/
	private boolean overDragged;

	private float originalX;
	private float customX;

	private float originalRotation;
	private float customRotation;

	/** The orientation of the dragging **/
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;

	/** Callback when swipe left, right or nothing **/
	private OnDraggedListener draggedListener;

	/** The current drag direction, 0 when none */
	public int defaultDirection = 0;

	/** The distance needed for a swipe gesture **/
	private int touchSlop;

	/** The phone screenwidth. */
	private int screenWidth;

	/** Rotation ratio */
	private float rotationRatio;

	/** For log printing **/
	private static final String TAG = "SlideImageView";

	/** The x position of the down event */
	public float downX;

	public SlideImageView(Context context) {
		super(context);
		init();
	}

	public SlideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reads the touch slop and the screen width once per view; all three constructors run this
	 * after the superclass constructor.
	 */
	private void init() {
		final Context context = getContext();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// the paging touch slop is used as the swipe distance
		touchSlop = configuration.getScaledPagingTouchSlop();

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = true;
		final int action = ev.getAction();

		switch (action) {
		// The DOWN event is triggered first
		case MotionEvent.ACTION_DOWN: {
			initialMotionX = downX = ev.getX();
			isBeingDragged = true;
			activePointerId = ev.getPointerId(0);
			originalRotation = getRotation();
			originalX = getX();
			// reset the drag distance for each event
			dragDistance = 0;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(activePointerId);
			if (pointerIndex < 0) {
				b = false;
				break;
			}
			final float x = ev.getX(pointerIndex);
			LogUtils.log(TAG, "mIsBeingDragged:" + isBeingDragged + "x" + x + "mInitailMotionX" + initialMotionX + "mDefaultDirectleft"
					+ (defaultDirection == DIRECTION_LEFT) + "---right" + (defaultDirection == DIRECTION_RIGHT) + "");
			if (isBeingDragged) {
				// deltaX < 0,swipe left, > 0，swipe right
				float deltaX = x - initialMotionX;
				if (deltaX < 0) {
					defaultDirection = DIRECTION_LEFT;
					// ****************************************left_swipe
					dragDistance = Math.abs(deltaX);
					// Movement only applies while the distance from the down point stays within
					// touchSlop; past it the view stays where it last moved.
					if (dragDistance <= touchSlop) {
						// The drag counts as a swipe once it passes 90% of touchSlop, so with a
						// slop of 100 px that means more than 90 px.
						if (dragDistance > touchSlop * 0.9f) {
							overDragged = true;
						}
						// The ratio falls from 1 to 0 as the drag grows, so the left swipe eases
						// the rotation back towards zero.
						rotationRatio = (touchSlop - dragDistance) / (float) touchSlop;
						setRotation(originalRotation * rotationRatio);
						LogUtils.log(TAG, defaultDirection + "Diff的距离:" + (int) (dragDistance / touchSlop * getWidth() * 0.4f * 0.5f) + "------Rotate"
								+ -55 * rotationRatio);
						// The shift is capped at 20% of the view width; a drag of half the slop on
						// a 500 px view moves it 50 px left.
						setX(originalX - (int) (dragDistance / touchSlop * getWidth() * 0.4f * 0.5f));
					}

				} else {// It means deltaX >= 0,swipe to the right this time
					LogUtils.log(TAG, "触发右滑");

					// A right swipe is only tracked when no custom rotation has been set.
					if (customRotation == 0)// only swipe right when no custom rotation is set
					{
						LogUtils.log(TAG, "mOriginalRotate为0");
						defaultDirection = DIRECTION_RIGHT;
						// ****************************************right_swipe
						dragDistance = Math.abs(deltaX);
						if (dragDistance <= touchSlop) {

							if (dragDistance > touchSlop * 0.9f) {
								overDragged = true;
							}

							// The ratio rises from 0 to 1, giving up to -55 degrees at the full
							// slop.
							rotationRatio = dragDistance / (float) touchSlop;
							LogUtils.log(TAG, defaultDirection + "Diff:" + (int) (dragDistance / touchSlop * getWidth() * 0.4f * 0.5f) + "------Rotate"
									+ -55 * rotationRatio);
							setRotation(-55 * rotationRatio);

							setX(originalX + (int) (dragDistance / touchSlop * getWidth() * 0.4f * 0.5f));
						}
					}
				}
			}

		}

			break;
		case MotionEvent.ACTION_UP:
			isBeingDragged = false;
			LogUtils.log(TAG, "does it over Dragged?" + overDragged);
			// draggedListener must be set before a swipe ends, or this throws.
			if (overDragged) {
				if (defaultDirection == DIRECTION_LEFT) {
					draggedListener.onSwipeLeft();
				} else {
					draggedListener.onSwipeRight();
				}

				// Restore the data
				defaultDirection = 0;
				overDragged = false;

			} else {
				// A short drag puts the view back to the custom position and rotation, not to the
				// values saved on down.
				setX(customX);
				setRotation(customRotation);
			}
			break;

		default:
			break;
		}

		return b;
	}

	public void setCustomRotate(float rotation) {
		customRotation = rotation;
		setRotation(rotation);
	}

	public void setCustomX(float x) {
		customX = x;
		setX(x);
	}

	public void setDraggedListener(OnDraggedListener listener) {
		draggedListener = listener;
	}

	public interface OnDraggedListener {
		void onSwipeLeft();

		void onSwipeRight();
	}
}
