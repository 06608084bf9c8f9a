/*
 * Binds three parallel string lists, read at the same position, into food-intake rows: the first
 * holds the names, the second the energy values and the third the gram amounts. Numbers are cut
 * down to whole values for display, and energy is shown in kJ when the energy-unit setting asks
 * for it.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.common.UnitEnergy;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class FoodInTakeAdapter extends BaseAdapter {
    Activity cntx;
    private ArrayList<String>   array_sort;
    private ArrayList<String>   array_sort2;
    private ArrayList<String>   array_sort3;

	public FoodInTakeAdapter(Activity context, ArrayList<String> arraySort,
			ArrayList<String> arraySort2, ArrayList<String> arraySort3) {
		cntx = context;
		array_sort = arraySort;
		array_sort2 = arraySort2;
		array_sort3 = arraySort3;
	}

	@Override
	public int getCount() {
		return array_sort.size();
	}

	@Override
	public Object getItem(int position) {
		return array_sort.get(position);
	}

	@Override
	public long getItemId(int position) {
		return array_sort.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		// A fresh row is inflated on every call, so convertView is never reused.
		row = cntx.getLayoutInflater().inflate(R.layout.listview_foodintake_item, null);
		TextView tv = (TextView) row.findViewById(R.id.searchtitle);
		TextView tv_gram = (TextView) row.findViewById(R.id.searchGram);
		TextView tv_kcal = (TextView) row.findViewById(R.id.searchKcal);

		int gram = 0;
		// The gram text is parsed as a float and then truncated, so "12.7" shows as 12. Text that
		// can't be parsed leaves gram at 0.
		try{
			gram = (int) Float.parseFloat(array_sort3.get(position));
		}catch(Exception e){
			Log.d(getClass().getSimpleName(), "gram null");
		}
	
		tv.setText(array_sort.get(position));
		tv_gram.setText(gram+cntx.getString(R.string.foodNewUnit15));

		// The raw energy text with its unit is set first, because the kJ branch converts whatever
		// the TextView already holds.
		tv_kcal.setText(array_sort2.get(position)+cntx.getString(R.string.foodNewUnit14));
		if (UnitEnergy.isKj(cntx)) {
			UnitEnergy.convertEnergy(cntx, tv_kcal);
		} else {
			// If parsing fails, the untruncated text set just above stays on screen.
			try{
				tv_kcal.setText((int) Float.parseFloat(array_sort2.get(position))+cntx.getString(R.string.foodNewUnit14));
			}catch(Exception e){
			}
		}
		Log.d("kcal", tv_kcal.getText().toString());
		return row;
	}

}
