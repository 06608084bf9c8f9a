/*
 * Adapts a list of CounselItem messages into a chat-style ListView, using the row layout id given
 * to the constructor. Each row shows the message text with <br> turned into line breaks, plus a
 * reformatted timestamp. Items of type "Q" get a bubble placed right; all other items get a bubble
 * placed left, with the timeline marker and ask label shown. Views are cached in a ViewHolder tag,
 * and every visibility and image is set on each bind, so recycled rows carry nothing over.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.CounselItem;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CounselAdapter extends BaseAdapter{

	private Context 		mContext = null;
	private LayoutInflater 	Inflater = null;
    private ArrayList<CounselItem> arSrc;
    private int layout = 0;
    
    public boolean bIsStateInBody = false;
    
    public CounselAdapter(Context _context , int _layout, ArrayList<CounselItem> _arSrc){
        
    	mContext	= _context;
        Inflater 	= (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc		= _arSrc;
        layout		= _layout;
        
        
    }
	
	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the message string, not the CounselItem itself.
		return arSrc.get(position).strCounsel;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView 
		tvCounsel,
		tvDatetimes,
		tvAsk;
		
		ImageView
		imgTimeLine,
		imgNewAsk;
		
		LinearLayout
		layoutBubble;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			// Passing the parent with attachToRoot false lets the row's layout parameters match
			// the list without adding the row to it here.
			convertView = Inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.tvCounsel = (TextView) convertView.findViewById(R.id.tvCounsel);
			holder.tvDatetimes = (TextView) convertView.findViewById(R.id.tvDatetimes); 
			holder.tvAsk = (TextView) convertView.findViewById(R.id.tvAsk);
			holder.layoutBubble = (LinearLayout) convertView.findViewById(R.id.layoutBubble);
			holder.imgTimeLine = (ImageView) convertView.findViewById(R.id.imgTimeLine);
			holder.imgNewAsk = (ImageView) convertView.findViewById(R.id.imgNewAsk);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		holder.tvCounsel.setText(arSrc.get(position).strCounsel.replace("<br>", "\n"));
		
		try { 
        	 
        	// Timestamps must look like "yyyy-MM-dd HH:mm:ss" and are re-rendered with the
        	// counselDateFormat string resource. If parsing fails, the stack trace is printed and
        	// the date view keeps whatever text it already held.
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateFormat.parse(arSrc.get(position).strDatetimes);	    			
			SimpleDateFormat dateFormat1 = new SimpleDateFormat(mContext.getString(R.string.counselDateFormat));	    			
			holder.tvDatetimes.setText(dateFormat1.format(date).toString());
						
        }catch (Exception e) { 
             e.printStackTrace(); 
        } 
		
		
		// These are the bubble's own layout parameters, changed in place to set its gravity within
		// the row.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layoutBubble.getLayoutParams();
		
		if(arSrc.get(position).strType.equals("Q")){
			
			params.gravity = Gravity.RIGHT;
			holder.layoutBubble.setBackgroundResource(R.drawable.img_msg_window_my);
			holder.tvAsk.setVisibility(View.GONE);
			holder.imgTimeLine.setVisibility(View.GONE);
			
		}else{
			
			params.gravity = Gravity.LEFT;
			holder.layoutBubble.setBackgroundResource(R.drawable.img_msg_window_counsel);
			holder.tvAsk.setVisibility(View.VISIBLE);
			holder.imgTimeLine.setVisibility(View.VISIBLE);
			
			
			// New items get the new-timeline circle, swapped for the bodykey variant when
			// Flag.APP_2 is BODYKEY_SEA; all other items get the normal circle.
			if(arSrc.get(position).bIsNewCounsel){
				
				holder.imgTimeLine.setImageResource(R.drawable.counsel_timeline_circle_new);
				
				if(Flag.APP_2 == APP.BODYKEY_SEA){
				
					holder.imgTimeLine.setImageResource(R.drawable.bodykey_counsel_timeline_circle_new);
				
				}
				
			}else{
				holder.imgTimeLine.setImageResource(R.drawable.counsel_timeline_circle_normal);
			}
			
		}
		
		// The new-item marker depends only on bIsNewCounsel, so it also shows on "Q" rows.
		if(arSrc.get(position).bIsNewCounsel){
			holder.imgNewAsk.setVisibility(View.VISIBLE);
		}else{
			holder.imgNewAsk.setVisibility(View.GONE);
		}
		
		return convertView;
		
	}
	
	
	
}
