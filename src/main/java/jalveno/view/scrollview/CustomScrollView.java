/*
 * ScrollView that passes each scroll change to a CustomScrollViewListener and can report when
 * scrolling stops. startScrollerTask records the current offset and checks it again every 50 ms.
 * When a check finds the same offset, it calls OnScrollStoppedListener once and stops checking.
 * Otherwise it stores the new offset and schedules another check.
 */
package jalveno.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private static final String TAG = "CustomScrollView";
	 
	private OnScrollStoppedListener onScrollStoppedListener;
	private int initialPosition;
 
	private Runnable scrollerTask;
	/**
	 * Milliseconds between checks of the scroll offset.
	 */
	private int newCheck = 50;

	private CustomScrollViewListener scrollViewListener = null;
	
	public interface OnScrollStoppedListener{
        void onScrollStopped();
    }
	 
	public CustomScrollView(Context context) {
	    super(context);
	    addScrollThread();
	}
	 
	public CustomScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    addScrollThread();
	}
	 
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    addScrollThread();
	}
 
	/**
	 * Each constructor builds this runnable, so scrollerTask exists before startScrollerTask posts
	 * it.
	 */
	private void addScrollThread() {
		scrollerTask = new Runnable() {
			public void run() {
				int newPosition = getScrollY();
				// Example: offsets of 300 and then 300 fifty ms later count as stopped. 300 and
				// then 340 schedules another check with 340 as the new baseline.
				if (initialPosition - newPosition == 0) {//has stopped
			    if (onScrollStoppedListener != null)
			        onScrollStoppedListener.onScrollStopped();
				} else {
					initialPosition = getScrollY();
					CustomScrollView.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}
	 
	public void setOnScrollStoppedListener(CustomScrollView.OnScrollStoppedListener listener){
	    onScrollStoppedListener = listener;
	}
	 
	public void startScrollerTask(){
	    initialPosition = getScrollY();
	    CustomScrollView.this.postDelayed(scrollerTask, newCheck);
	}
	
	public void setScrollViewListener(CustomScrollViewListener scrollViewListener) {
	    this.scrollViewListener = scrollViewListener;
	}
	
	 
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
	   super.onScrollChanged(x, y, oldx, oldy);
	 
	   if(scrollViewListener != null) {
	       scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	   }
	}

}
