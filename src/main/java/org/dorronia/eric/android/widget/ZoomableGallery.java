/*
 * Feeds each touch event to a scale detector and a gesture detector, and from their callbacks
 * drives zoom and pan on the selected child. The casts require that child to implement both
 * Zoomable and Pannable. A pinch scales the child from the zoom it had when the pinch began, and a
 * double tap toggles the child's zoom at the tap point. Scrolls pan the child first. Horizontal
 * distance the child reports it cannot absorb scrolls the Gallery itself, and mMode keeps later
 * scrolls going to the Gallery until the selected child's left edge crosses back over 0.
 */
package org.dorronia.eric.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

/**
 * Customized Gallery class that passes zoom and pan gestures to the selected gallery item
 * and scrolls the gallery with the pan the item could not handle.
 */
public class ZoomableGallery extends Gallery 
    implements GestureDetector.OnDoubleTapListener,
               GestureDetector.OnGestureListener,
               ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "GogoGallery";
    
    /**
     * mMode states: NONE idle, INNERDRAG panning the child, ZOOM pinching, ZOOMEND pinch just
     * ended. GALPANLEFT and GALPANRIGHT mean leftover pan is scrolling the Gallery.
     */
    private static final int NONE = 0;
    private static final int INNERDRAG = 1;
    private static final int ZOOM = 2;
    private static final int ZOOMEND = 3;
    private static final int GALPANLEFT = 4;
    private static final int GALPANRIGHT = 5;

    
    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleDetector = null;

    private Zoomable mCurrentZoomable;
    private Pannable mCurrentPannable;
    
    private View mLastSelectedView = null;
    /**
     * The child's zoom as read in onScaleBegin; onScale multiplies it by the detector's scale
     * factor.
     */
    private float mLastScale = 0;
    private int mMode = NONE;
    
    public ZoomableGallery(Context context) {
        super(context);
        
        init();
    }
    
    public ZoomableGallery(Context context, AttributeSet attrs){
        super(context, attrs);
        
        init();
    }

    public ZoomableGallery(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        
        init();
    }
    
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
        mGestureDetector.setIsLongpressEnabled(true);
        
        try {
            // Pinch zoom is optional. If creating the detector throws, only double-tap zoom
            // remains.
            mScaleDetector = new ScaleGestureDetector(getContext(), this);
        } catch (Throwable e) {
            // Creating the detector failed. Disable the detector
            mScaleDetector = null;
        }
        
    }

    /**
     * Re-reads the child's capabilities only when getSelectedView returns a different object; with
     * no selection both become null.
     */
    private void checkCurrentView() {
        View v = getSelectedView();
        if (v != mLastSelectedView) {
            mLastSelectedView = getSelectedView();
            Log.d(TAG, "New selection detected. Recomputing view capabilities");
            mCurrentZoomable = null;
            mCurrentPannable = null;
            mCurrentZoomable = (Zoomable)v;
            mCurrentPannable = (Pannable)v;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refreshed first so both detectors act on the current selection.
        checkCurrentView();
        
        // Once a zoom has ended, go back to normal mode
        if (mMode == ZOOMEND) {
            // The reset runs before the scale detector, so the event that ends a pinch still skips
            // the gesture detector, and the next event is handled normally.
            mMode = NONE;
        }
        // onScaleBegin reads the child's zoom, so the detector is fed only while a zoomable child
        // is selected.
        if ((mScaleDetector != null) && (mCurrentZoomable != null)) {
            mScaleDetector.onTouchEvent(ev);
        }

        // Ignore single gestures when scaling started
        if ((mMode != ZOOM) && (mMode != ZOOMEND)) {
            // While pinching, no scroll, fling or tap is derived from the moving fingers.
            mGestureDetector.onTouchEvent(ev);
        }

        int action = ev.getAction();
        // Only these actions reach the Gallery's own handler, letting it settle on an item. Other
        // scrolling reaches it only through the super.onScroll and super.onFling calls.
        if (action == MotionEvent.ACTION_UP) {
        	super.onTouchEvent(ev);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			super.onTouchEvent(ev);
		}
        
        // Every event is claimed so the rest of the gesture keeps arriving here.
        return true;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(TAG, "Double Tap " + getLeft() + " < " + e.getX() + " < " + getRight()
                + " , " + getTop() + " < " + e.getY() + " < "+ getBottom() );

        checkCurrentView();
        
        if (mCurrentZoomable != null) {
            mCurrentZoomable.toggleZoomLevel(e.getX(), e.getY());
        }
        return true;
    }

    
    // OnScaleGestureListener implementation
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d(TAG, "onScaleBegin()");
        
        // mCurrentZoomable is non-null here, since onTouchEvent feeds the detector only when it is
        // set.
        mLastScale = mCurrentZoomable.getCurrentZoom();
        mMode = ZOOM;
        
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mCurrentZoomable.setZoom(mLastScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());

        // Returning false means ScaleGestureDetector keeps measuring from the span at the start of
        // the pinch, so the factor is the total since onScaleBegin. Start zoom 2 with fingers
        // spread to 1.5 times the span gives zoom 3.
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Stays ZOOMEND until the next touch event resets it.
        mMode = ZOOMEND;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        Log.d(TAG, "Flingalinglelingle");
        // The fling goes straight to the Gallery; the child does not see it.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // With no view selected (empty or not yet loaded adapter) there is nothing to pan.
        if (mCurrentPannable == null) {
            return false;
        }
        // Handle internal scrolling first        
        mCurrentPannable.panVertically(distanceY);

        // The child always gets the vertical distance, and any part it cannot use is dropped; only
        // horizontal leftover is passed on.
        boolean result = true;
        float unhandledPan;
        
        switch (mMode) {
        case NONE:
            mMode = INNERDRAG;
            break;
        case INNERDRAG:
            break;
            
        case GALPANLEFT:
        case GALPANRIGHT:
            // GALPANRIGHT ends once this edge is at 0 or more, and GALPANLEFT once it is at 0 or
            // less. The scroll then falls through to pan the child; until then the whole unchanged
            // scroll goes to the Gallery.
            int x = getSelectedView().getLeft();
            if ((mMode == GALPANRIGHT) && (x >= 0)) {
                mMode = INNERDRAG;
            } else if ((mMode == GALPANLEFT) && (x <= 0)) {
                mMode = INNERDRAG;
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            break;

        default:
            // In ZOOM and ZOOMEND the horizontal distance is ignored and the scroll is reported as
            // handled.
            return result;
        }

        // Handle horizontal case
        unhandledPan = mCurrentPannable.panHorizontally(distanceX);

        // The sign is flipped before the Gallery sees it. Leftover 10 sets GALPANLEFT and scrolls
        // the Gallery by -10, while leftover -10 sets GALPANRIGHT and scrolls it by 10.
        if (unhandledPan != 0) {
            Log.d(TAG, "unhandledPan: " + unhandledPan);
            
            // pass the unhandled pan amount to the parent
            if (unhandledPan < 0) {
                mMode = GALPANRIGHT;
            } else {
                mMode = GALPANLEFT;
            }
            result = super.onScroll(e1, e2, (0 - unhandledPan), distanceY);
        }
        
        return result;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Unconsumed here; double taps act only through onDoubleTap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
    
    
}
