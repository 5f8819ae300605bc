/*
 * Lets the current page's zoomable image take touches before the pager swipes. Each event goes
 * first to the optional gesture detector and then to the MyImageView on the current page. That
 * page is found by the "myview" tag that the page fragment puts on its root.
 */
package com.bravono.historia.polska;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager{
  public GestureDetector mDetector = null;	
  
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mDetector) {
            mDetector.onTouchEvent(event);
        }
        
    	// The tag has to match the one ScreenSlidePageFragment sets from its index.
    	View child=this.findViewWithTag("myview"+this.getCurrentItem());
    	if (child!=null) {
    		MyImageView icon = child.findViewById(R.id.imageView1);
    	    if (icon.getVisibility()==View.VISIBLE)
    	    {
    	    	icon.onTouchEvent(event);
    	    	// let the pager swipe only when the image is not zoomed and not in mode 2
  	    	   if((icon.saveScale-icon.minScale)<=0.02f&&icon.mode!=2 )
	    	   {return super.onTouchEvent(event);}
	    	   else {return true;}
    	    }
    		else
    		{
    		return super.onTouchEvent(event);	
    		}
    	}	
      	
    	return super.onTouchEvent(event);
    }
    
    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();
    }
    
}
