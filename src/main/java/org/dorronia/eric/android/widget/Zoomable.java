package org.dorronia.eric.android.widget;

/**
 * Interface for view components that can be zoomed
 *
 */
public interface Zoomable {

    /**
     * Set the zoom level and location
     * @param scale
     * @param focusX
     * @param focusY
     */
    void setZoom(float scale, float focusX, float focusY);
    
    /**
     * Reset the zoom level
     */
    void resetToDefaultZoom();

    /**
     * Return the current zoom level;
     * @return the current zoom level;
     */
    float getCurrentZoom();

    /**
     * Change the zoom level by a factor around a focus point
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    void zoomIncrementally(float scaleFactor, float focusX, float focusY);

    /**
     * ZoomableGallery calls this on a double tap and passes the tap position from the touch event.
     */
    void toggleZoomLevel(float x, float y);
}
