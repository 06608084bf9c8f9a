/*
 * Lists Exercise names in listview_searchlist_item rows and renders each name as HTML. When a
 * search term is set, the name and the term are first passed together through
 * CommonFc.txtPointReplace.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class ExcAdapter extends BaseAdapter{
	 
	Activity cntx;
	private ArrayList<Exercise> exerciseArrayList;
	
	String search = "";

	public ExcAdapter(Activity context, ArrayList<Exercise> results, String search) {
		cntx	        = context;
	    exerciseArrayList          = results;
	    this.search = search;
	}

	public int getCount() {
		return exerciseArrayList.size();
	}

	public Object getItem(int position) {
		return exerciseArrayList.get(position);
	}

	public long getItemId(int position) {
		return exerciseArrayList.size();
	}
	
	static class ViewHolder {
		TextView txt_searchtitle;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call instead of reusing convertView, so each bind also
		// repeats the findViewById lookup.
		View row = cntx.getLayoutInflater().inflate(R.layout.listview_searchlist_item, null);
		TextView tv = (TextView) row.findViewById(R.id.searchtitle);
		
		
		// A null or empty search skips txtPointReplace, but the raw name is still parsed as HTML.
		if(search != null && !search.isEmpty()) {
			tv.setText(Html.fromHtml(CommonFc.txtPointReplace(exerciseArrayList.get(position).getExeName(), search)));
		} else {
			tv.setText(Html.fromHtml(exerciseArrayList.get(position).getExeName()));
		}

		return row;
	}
}
