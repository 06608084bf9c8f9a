package jalveno.view.wheel.listener;

import jalveno.view.wheel.view.WheelView;

/**
 * Notified with the index of the wheel item that was clicked.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    public void onItemClicked(WheelView wheel, int itemIndex);
}
