/*
 * Makes every scroll run for one stored duration, whichever startScroll overload the ViewPager
 * calls. That duration starts at 5000 ms and changes through setDuration, or through
 * setScrollSpeed, which picks 1000 ms for slow and 250 ms for fast.
 */
package com.tellenix.ui.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class BannerScroller extends Scroller
{
	public final static int	SLOW_DURATION = 1000;

	public final static int	FAST_DURATION = 250;
	
	private int duration = 5000;
	
	public BannerScroller(Context context)
	{
		super(context);
	}
	
	public BannerScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}
	
	public BannerScroller(Context context, Interpolator interpolator, boolean flywheel)
	{
		super(context, interpolator, flywheel);
	}
	
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	
	
	public void setScrollSpeed(boolean slow) {
		setDuration(slow ?SLOW_DURATION : FAST_DURATION);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// The four-argument form is routed through the same stored duration.
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
    // The requested duration is ignored in favour of the configured one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    	super.startScroll(startX, startY, dx, dy, this.duration);
    }
    
}
