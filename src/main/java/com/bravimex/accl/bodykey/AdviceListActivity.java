/*
 * Base for a list screen whose left area narrows from the full screen width to zero before the
 * list loads. onCreate runs the subclass hooks onCreateAbs and init, starts the open animation,
 * schedules reqAdviceList half a second later, and stores the YYYYMMDD and SN intent extras for
 * subclasses. Worker threads change the shared leftAreaParam width one frame at a time and post to
 * handlers that apply it to leftArea on the UI thread. Closing runs the animation the other way
 * and then finishes the activity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;

public abstract class AdviceListActivity  extends BaseActivity {
	
	/** 나의 UID (회원고유번호) */
	private String myUid;
	
	protected AQuery aq;
	
	/**
	 * Negative until first measured; getScreenWidth caches the pixel width once it is positive, so
	 * the display is queried only once.
	 */
	private int screenWidth = -1000;
	
	/**
	 * Both animations run FRAME steps and sleep TOTLA_TIME / FRAME ms before each, so 15 steps of
	 * 10 ms, about 150 ms in all.
	 */
	public final static int FRAME = 15;
	public final static int TOTLA_TIME = 150;
	
	/** Used to open left Area of this activity */
	protected static LinearLayout.LayoutParams leftAreaParam;
	/** Used to open right Area of this activity */
	protected static LinearLayout.LayoutParams rightAreaParam;
	
	/**
	 * Subclasses must assign both areas in onCreateAbs or init, since openAnimation uses them
	 * right after those calls.
	 */
	protected LinearLayout rightArea;
	protected LinearLayout leftArea;
	
	protected BaseAdapter adviceListsAdapter;
	protected ListView adviceListsView;
	
	protected String YYYYMMDDfromIntent;
	private String SNfromIntent;
	public String getYYYYMMDDfromIntent() {
		return YYYYMMDDfromIntent;
	}

	public void setYYYYMMDDfromIntent(String yYYYMMDDfromIntent) {
		YYYYMMDDfromIntent = yYYYMMDDfromIntent;
	}

	public String getSNfromIntent() {
		return SNfromIntent;
	}

	public void setSNfromIntent(String sNfromIntent) {
		SNfromIntent = sNfromIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aq = new AQuery(this);
		
		onCreateAbs();
		
		init();
		
		// Runs after init so rightArea and leftArea are already set; it also pads rightArea on the
		// left by a fifth of the width, e.g. 216 px on a 1080 px screen.
		openAnimation();
		
		// 0.5초 후 리스트 보여주기
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reqAdviceList();
			}
			
		}, 500);
		
		// 인텐트 값 얻기
		Intent intent = getIntent();
		// These extras are read after the post but before the delayed reqAdviceList runs, because
		// that runnable executes on this thread only after onCreate returns. Subclasses can
		// therefore use them there.
		setYYYYMMDDfromIntent(intent.getStringExtra("YYYYMMDD"));
		setSNfromIntent(intent.getStringExtra("SN"));
		
	}	// onCreate end

	/** 목록 조회 */
	public abstract void reqAdviceList();
	

	/** Call when this activity created. */
	public abstract void onCreateAbs();
	/** Call when this activity created. */
	public abstract void init();
	
	/** Close this activity */
	public void closeActivity(View v) {
		// Does not finish at once; CloseAnimThread finishes the activity after the left area has
		// grown back.
		closeAnimation();
	}
	
	/** Get the device screen width */
	public int getScreenWidth() {
		if( screenWidth > 0 ) return screenWidth;
		else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);		
			screenWidth = displaymetrics.widthPixels;
			return screenWidth;
		}
	}
	
	/** 나의 UID (회원고유번호) */
	public String getUid() {
		if( myUid != null ) return myUid;
		else {
			myUid = NemoPreferManager.getMyUID(this);
			return myUid;
		}
	}
	
	
	/** 좌우 영역 분리 애니메이션 */
	private Handler openAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, where the width the worker wrote into leftAreaParam is
			// applied to the view.
			leftArea.setLayoutParams(leftAreaParam);
		}
	};
	/** 좌우 영역 분리 */
	protected void openAnimation() {
		// right area 에 좌측 padding 20% 부여하기
		rightArea.setPadding(getScreenWidth() / 5, 0, 0, 0);
		OpenAnimThread openAnimThread = new OpenAnimThread(openAnimHandler);
		openAnimThread.start();
	}
	
	
	/** 좌우 영역 분리 애니메이션을 보여주기 위한 thread */
	class OpenAnimThread extends Thread {
		private Handler handler;
		public OpenAnimThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			int endPosition = 0;
			// Example: width 1080 gives steps of 72 and widths 1008, 936 and so on down to 0.
			// Width 1000 gives steps of 66 and ends at 10, because integer division drops the
			// remainder.
			int dividedWidth = (getScreenWidth() - endPosition) / FRAME;
			for( int i=1; i<=FRAME; i++ ) {
				try { Thread.sleep(TOTLA_TIME / FRAME); } catch (Exception e) {}
				int xPosition = (getScreenWidth() - dividedWidth*i);
				
				// The layout params are fetched once, kept in the static field and then changed in
				// place on each frame.
				if( leftAreaParam == null )
					leftAreaParam = (LinearLayout.LayoutParams)leftArea.getLayoutParams();
				
				// Clamps at endPosition so the width never goes below zero.
				if( xPosition < endPosition ) {
					leftAreaParam.width = endPosition;
				} else {
					leftAreaParam.width = xPosition;
				}
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/** 좌우 영역 합쳐짐 */
	private Handler closeAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			leftArea.setLayoutParams(leftAreaParam);
		}
	};
	/** 좌우 영역 합치기 애니메이션 */
	protected void closeAnimation() {
		CloseAnimThread closeAnimThread = new CloseAnimThread(closeAnimHandler);
		closeAnimThread.start();
	}
	
	/** 좌우 영역 합치기 애니메이션을 보여주기 위한 thread */
	class CloseAnimThread extends Thread {
		private Handler handler;
		public CloseAnimThread(Handler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			int startPosition = getScreenWidth();
			// Widths grow as dividedWidth times the frame number, e.g. 72, 144 and so on up to
			// 1080 on a 1080 px screen.
			int dividedWidth = startPosition / FRAME;
			
			for( int i=1; i<=FRAME; i++ ) {
				try { Thread.sleep(TOTLA_TIME / FRAME); } catch (Exception e) {}
				int xPosition = dividedWidth*i;
				
				if( leftAreaParam == null )
					leftAreaParam = (LinearLayout.LayoutParams)leftArea.getLayoutParams();
				
				if( startPosition < xPosition ) {
					finish();
				} else {
					leftAreaParam.width = xPosition;
				}
				
				handler.sendEmptyMessage(0);
			}
			// Ends the activity after the last frame has been posted.
			finish();
		}
	}

	/** ProgressBar display */
	public void progressStart() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
	}
	
	/** ProgressBar hide */
	public void progressStop() {
		CommonFc.CancelProgress();
	}
	
}
