/*
 * Binds a list of GoalRankingItemDetails to rows of the bodykey_listview_goal_item layout for a
 * ListView. getView inflates a row once, caches its six child views in a ViewHolder stored as the
 * row's tag, and on each call rewrites the text and backgrounds from the item at that position.
 * Icons and the location badge are chosen by exact string matches on the item's fields, so any
 * value that does not match falls to the default branch.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.GoalRankingItemDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.accl.bodykey.FoodAddListFragment;
import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class BodykeyGoalRankingListBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference as passed to the constructor; getCount and getView read it on every call,
	 * so the caller's changes show once the adapter is notified.
	 */
	private ArrayList<GoalRankingItemDetails> itemDetailsrrayList;
    public FoodAddListFragment foodAddListFragment;

	private LayoutInflater l_Inflater;
	
	public BodykeyGoalRankingListBaseAdapter(Context context, ArrayList<GoalRankingItemDetails> results) {
		mContext = context;
	    itemDetailsrrayList = results;
	    l_Inflater = LayoutInflater.from(context);
	    
	}
	
	public int getCount() {
		return itemDetailsrrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView img_gender;
		ImageView img_plusminus;
		TextView txt_location;
		TextView txt_members;
		TextView txt_bfm;
		TextView txt_date;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A null convertView means no row is available for reuse. Otherwise the holder saved by
		// setTag is fetched, and every field below is overwritten so nothing from the previous
		// item stays.
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.bodykey_listview_goal_item, null);
			holder = new ViewHolder();
			holder.img_gender = (ImageView) convertView.findViewById(R.id.bodykey_img_gender);
			holder.img_plusminus   = (ImageView) convertView.findViewById(R.id.bodykey_img_plusminus);
			holder.txt_location = (TextView) convertView.findViewById(R.id.bodykey_txt_location);
			holder.txt_members = (TextView) convertView.findViewById(R.id.bodykey_txt_members);
			holder.txt_bfm  = (TextView) convertView.findViewById(R.id.bodykey_txt_bfm);
			holder.txt_date   = (TextView) convertView.findViewById(R.id.bodykey_txt_date);
			convertView.setTag(holder);			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_members.setText(itemDetailsrrayList.get(position).getMembers());		
		holder.txt_bfm.setText(itemDetailsrrayList.get(position).getMembersBFM() + "kg");
		holder.txt_date.setText(itemDetailsrrayList.get(position).getMembersDate());
		
		// Only the exact string "1" selects the "on" icons. Gender "M" picks male, and any other
		// value, including lowercase "m", picks female. A null from either getter throws
		// NullPointerException.
		if(itemDetailsrrayList.get(position).getIsMemberData().equals("1")){
			
			if(itemDetailsrrayList.get(position).getMembersGender().equals("M")){
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_male_on);
			}else{
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_female_on);
			}
			
		}else{
			if(itemDetailsrrayList.get(position).getMembersGender().equals("M")){
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_male_off);
			}else{
				holder.img_gender.setBackgroundResource(R.drawable.bodykey_attain_icon_female_off);
			}
		}
		
		// A sign other than "-" or "+" sets a transparent background, so a recycled row does not
		// keep the previous item's sign icon.
		if(itemDetailsrrayList.get(position).getBfmplusminus().equals("-")){
			holder.img_plusminus.setBackgroundResource(R.drawable.bodykey_attain_icon_minus);
		}else if(itemDetailsrrayList.get(position).getBfmplusminus().equals("+")){
			holder.img_plusminus.setBackgroundResource(R.drawable.bodykey_attain_icon_plus);
		}else{
			holder.img_plusminus.setBackgroundResource(android.R.color.transparent);
		}
		
		
		// Only the code "H20B" shows the first badge with the label "H20"; every other location
		// shows the second badge labelled "520".
		if(itemDetailsrrayList.get(position).getMembersLocation().equals("H20B")){
			holder.txt_location.setBackgroundResource(R.drawable.bodykey_attain_icon_01);
			holder.txt_location.setText("H20");
		}else{
			holder.txt_location.setBackgroundResource(R.drawable.bodykey_attain_icon_02);
			holder.txt_location.setText("520");
		}
		
		
		return convertView;
	}
}
