/*
 * Turns a list of SettingsRankingItem entries into rows that are either section titles or friend
 * entries, switching the visibility of two sub-layouts for each item. A friend row's open button
 * flips the item's bOpen flag and passes the item's phone to the hosting SettingsRankActivity, so
 * the adapter works only when its context is that activity. The selected and share states are
 * rebuilt from the item on every getView call.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.SettingsRankingItem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;
import com.bravimex.accl.bodykey.SettingsRankActivity;

import java.util.ArrayList;

public class SettingsRankingAdapter extends BaseAdapter {

	Context context;
	LayoutInflater Inflater;
	ArrayList<SettingsRankingItem> arSrc;
	int layout;

	public boolean bIsStateInBody = false;

	public SettingsRankingAdapter(Context _context,	int _layout,
			ArrayList<SettingsRankingItem> _arSrc) {
		this.context = _context;
		this.layout = _layout;
		Inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arSrc = _arSrc;
		// The layout argument is overwritten here, so rows always inflate
		// R.layout.settings_rank_item.
		this.layout = R.layout.settings_rank_item;
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).strName;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		if (convertView == null)
			convertView = Inflater.inflate(layout, parent, false);
		
		SettingsRankingItem anItem = arSrc.get(position);
		
	    RelativeLayout layoutTitle = (RelativeLayout) convertView.findViewById(R.id.layoutTitle);
	    RelativeLayout layoutFriend = (RelativeLayout) convertView.findViewById(R.id.layoutFriend);
	    TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
	    TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
	    ImageView imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
	    final ImageButton btnOpen = (ImageButton) convertView.findViewById(R.id.btnOpen);
	    
	    btnOpen.setClickable(true);
	    // A new listener is attached on every bind, so it captures this call's position even when
	    // the row view is recycled. The cast throws ClassCastException if the context is not a
	    // SettingsRankActivity.
	    btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("", position + "");
				arSrc.get(position).bOpen = !arSrc.get(position).bOpen;
				((SettingsRankActivity)context).getRankingFriendSyncSetInfo(arSrc.get(position).strPhone, "0", false);
			}
		});
	    
	    // Title rows hide the friend layout and friend rows hide the title layout. Because both
	    // branches set both visibilities, a recycled row that changes type still displays
	    // correctly.
	    if(anItem.bTitle){
	    	layoutTitle.setVisibility(View.VISIBLE);
	    	layoutFriend.setVisibility(View.GONE);
	    	tvTitle.setText(arSrc.get(position).strName);
	    }else{
	    	layoutTitle.setVisibility(View.GONE);
	    	layoutFriend.setVisibility(View.VISIBLE);
	    	tvName.setText(arSrc.get(position).strName);
	    	// INVISIBLE rather than GONE keeps the icon's space in the layout.
	    	if(anItem.bShare)
	    		imgShare.setVisibility(View.VISIBLE);
	    	else
	    		imgShare.setVisibility(View.INVISIBLE);
	    	if(anItem.bOpen)
	    		btnOpen.setSelected(true);
	    	else
	    		btnOpen.setSelected(false);
	    }
		
		return convertView;
	}
}
