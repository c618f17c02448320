package org.dorronia.eric.android.widget;

/**
 * Interface for components that can be panned.
 *
 */
public interface Pannable {

    /**
     * Indicate to the pannable that an attempt has been made to scroll it horizontally
     * @param distanceX
     * @return how much of the distanceX could not be managed horizontally
     */
    public float panHorizontally(float distanceX);

    /**
     * Indicate to the pannable that an attempt has been made to scroll it vertically
     * @param distanceY
     * @return how much of the distanceY could not be managed vertically
     */
    public float panVertically(float distanceY);
    
    /**
     * Reset the pan position to the center.
     */
    public void resetToCenter();
}
