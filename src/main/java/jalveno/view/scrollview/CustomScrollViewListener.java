/*
 * Receives every scroll offset change that CustomScrollView passes on from onScrollChanged.
 */
package jalveno.view.scrollview;

public interface CustomScrollViewListener {

    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);

}
