/*
 * Lets a ViewPager share horizontal swipes with the view that contains it. On any page but the
 * first, each intercept call tells the parent not to intercept, so the pager keeps the swipe. On
 * the first page it stores the x of the down event, and while the finger moves it lets the parent
 * intercept unless the finger is left of that point. The parent is fetched on the first intercept
 * call and then kept.
 */
package com.evdevel.petsay.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class MyPager extends ViewPager {
	
private float mLastDown;
private ViewParent parent;
	
	public MyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPager(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int current = getCurrentItem();  
    	if(parent == null){
    		parent = getParent();
    	}
        if (current != 0) {  
        	parent.requestDisallowInterceptTouchEvent(true);  
            return super.onInterceptTouchEvent(event);  
        }
    	parent.requestDisallowInterceptTouchEvent(false);  
        int action = event.getAction();  
        switch (action) {  
        case MotionEvent.ACTION_MOVE:  
            // Example: down at x=200 and a move to 150 gives -50, so the pager keeps the gesture.
            // A move to 260 gives +60, and a zero distance also lets the parent take it.
            float newx = event.getX();  
            float distanceX = newx - mLastDown;  
            // on the first page, only a leftward swipe keeps the touch inside this pager
            parent.requestDisallowInterceptTouchEvent(distanceX < 0);  
            break;  
        case MotionEvent.ACTION_DOWN:  
            mLastDown = event.getX();  
            break;  
        }  
        return super.onInterceptTouchEvent(event);  
	}
	
}
