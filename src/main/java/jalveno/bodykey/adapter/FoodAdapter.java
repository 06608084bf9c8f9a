/*
 * Lists Food names for a search screen, one listview_searchlist_item row each, with the name
 * rendered as HTML. Rows are recycled through a ViewHolder tag that holds the title TextView. When
 * a search term was given, the name first goes through CommonFc.txtPointReplace with that term.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.CommonFc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class FoodAdapter extends BaseAdapter{
	 
	private ArrayList<Food> foodArrayList;
	
	private LayoutInflater l_Inflater;
	
	String search = "";

	public FoodAdapter(Context context, ArrayList<Food> results, String search) {
	    foodArrayList = results;
	    l_Inflater = LayoutInflater.from(context);
	    this.search = search;
	}

	public int getCount() {
		return foodArrayList.size();
	}

	public Object getItem(int position) {
		return foodArrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the single title view so that a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView txt_searchtitle;
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.listview_searchlist_item, null);
			holder = new ViewHolder();
			holder.txt_searchtitle = (TextView) convertView.findViewById(R.id.searchtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty term leaves the name unchanged, but it is still parsed with
		// Html.fromHtml, so any markup in the name is interpreted.
		if(search != null && !search.equals("")) {
			holder.txt_searchtitle.setText(Html.fromHtml(CommonFc.txtPointReplace(foodArrayList.get(position).getFoodName(), search)));
		} else {
			holder.txt_searchtitle.setText(Html.fromHtml(foodArrayList.get(position).getFoodName()));	
		}

		return convertView;
	}
}
