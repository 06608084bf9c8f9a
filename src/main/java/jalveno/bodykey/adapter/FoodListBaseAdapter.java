/*
 * Shows the food entries of a list, one per row with a delete button, through a reused ViewHolder.
 * Each row displays name, quantity and unit, plus energy in kcal or kJ. Rows marked as new are
 * drawn green and ask the owning fragment to recompute its total. Confirming a delete hands the
 * entry's identifiers and position back to that fragment. The public fragment field must be set
 * before rows are bound or clicked.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.FoodItemDetails;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.UnitEnergy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.accl.bodykey.FoodAddListFragment;
import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class FoodListBaseAdapter extends BaseAdapter {
    private LayoutInflater l_Inflater;
    /**
     * Static, so each constructor call replaces the list for every instance of this adapter.
     */
    private static ArrayList<FoodItemDetails> itemDetailsrrayList;

    /**
     * Must be assigned by the caller: it is dereferenced for new rows and on delete confirmation.
     */
    public FoodAddListFragment foodAddListFragment;

    private Context mContext;    
    
    public FoodListBaseAdapter(Context context, ArrayList<FoodItemDetails> results) {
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are only inflated when no recycled view is passed in. Otherwise the cached holder
        // is reused, so every field below must be reset on each bind.
        if (convertView == null) {
            convertView = l_Inflater.inflate(R.layout.listview_foodlist_item, null);
            holder = new ViewHolder();
            holder.txt_foodname = (TextView) convertView.findViewById(R.id.txt_foodname);
            holder.txt_foodkcal = (TextView) convertView.findViewById(R.id.txt_foodkcal);

            holder.btn_del = (ImageView) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    	
		String tempStr = itemDetailsrrayList.get(position).getFoodName() + " " + itemDetailsrrayList.get(position).getFoodQuan() 
		+ itemDetailsrrayList.get(position).getFoodUnit();
		holder.txt_foodname.setText(tempStr);
        // An energy of "0" shows as blank. Otherwise the value is truncated to whole kcal, so
        // "250.9" shows "250kcal". Non-numeric text also shows blank.
        if (!itemDetailsrrayList.get(position).getFoodKcal().equals("0")) {
        	try{
        		holder.txt_foodkcal.setText((int)Float.parseFloat(itemDetailsrrayList.get(position).getFoodKcal())+"kcal");

        	}catch(Exception e){
        		holder.txt_foodkcal.setText("");
        	}
		}else
			holder.txt_foodkcal.setText("");
        
        
        // In kJ mode the kcal text set above is overwritten. A failed parse or a result of 0
        // leaves the field blank.
        if (UnitEnergy.isKj(mContext)) {
			int kj = 0;
			try{
				kj = UnitEnergy.calcKcalToKjSimple(Double.parseDouble(itemDetailsrrayList.get(position).getFoodKcal()));
			}catch(Exception e){
			}

			if(kj!=0){
				holder.txt_foodkcal.setText(kj+mContext.getString(R.string.settingsUnitKj));
			}else
				holder.txt_foodkcal.setText("");
		}
        
            
        // Both colours are set in each branch because recycled rows keep the colours of the item
        // they last showed. totalKcalPoint runs on every bind of a new row, not once per item.
        if("y".equals(itemDetailsrrayList.get(position).getNewType()) ){
    		holder.txt_foodname.setTextColor(convertView.getResources().getColor(R.color.textGreen));
    		holder.txt_foodkcal.setTextColor(convertView.getResources().getColor(R.color.textGreen));
  		
    		foodAddListFragment.totalKcalPoint();
    	}else{
    		holder.txt_foodname.setTextColor(convertView.getResources().getColor(R.color.textDefaultColor));
    		holder.txt_foodkcal.setTextColor(convertView.getResources().getColor(R.color.textGray));
    	}
            
      //delete
        holder.btn_del.setTag("delete");
   
        // position is final and captured at bind time, so the dialog deletes the entry this row
        // showed when it was last bound.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			AlertDialog dialog = new AlertDialog.Builder(mContext)
    				.setCancelable(false)
    				.setMessage((String) mContext.getText(R.string.common_alert_delete))
    				.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				})
    				.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// Serial number, code and list position are passed so the fragment can
    						// remove the entry.
    						foodAddListFragment.foodDelete(itemDetailsrrayList.get(position).getFoodSN(), itemDetailsrrayList.get(position).getFoodCode(), position);
    					}
    				})
    				.create();
    				dialog.show();
    				CommonFc.SetAlert(dialog);
    		}
    	});
        return convertView;
    }
    
    static class ViewHolder {
        TextView txt_foodname;
        TextView txt_foodkcal;
        ImageView btn_del;
    }
    
    

}
