package jalveno.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel items as views, plus a view for an empty slot, and lets observers subscribe to
 * changes in the adapter's data.
 */
public interface WheelViewAdapter {
	// Gets items count
    public int getItemsCount();
    
    // Get a View for an item
    public View getItem(int index, View convertView, ViewGroup parent);
    
    // Get an empty item
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    // Register an observer that is called when changes happen to the data used by this adapter.
    public void registerDataSetObserver(DataSetObserver observer);
    
    // Unregister an observer.
    public void unregisterDataSetObserver(DataSetObserver observer);
}
