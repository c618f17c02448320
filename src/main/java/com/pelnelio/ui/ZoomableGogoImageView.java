/*
 * An ImageView that draws its drawable through its own Matrix so the image can be fitted, zoomed
 * and panned. init switches to matrix scaling, and adjustFit computes the fit scale once both the
 * view and the drawable have nonzero size; setImageDrawable and onSizeChanged then call adjustFit
 * again. Zoom levels are relative to that fit scale and are clamped between 1x and 3x of it. After
 * each scale or pan, applyConstraints pulls the translation back inside the limits from
 * recalculateBounds, and the pan methods return how much of a move was removed.
 */
package com.pelnelio.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.dorronia.eric.android.widget.Pannable;
import org.dorronia.eric.android.widget.Zoomable;

public class ZoomableGogoImageView extends UMFImageView implements Zoomable, Pannable {

	/**
	 * These multiply mBitmapScaleFactor, so 1 means fitted to the view and 3 means three times the
	 * fitted size.
	 */
	private final static float MAX_ZOOM_LEVEL = 3;
	private final static float ZOOM_LEVEL = 1.5f;
	private final static float MIN_ZOOM_LEVEL = 1;

	private Matrix mMatrix = null;
	private float[] mMatrixValues = new float[9];

	/**
	 * Absolute scale at which the whole bitmap fits the view; it stays 0 until the first
	 * successful adjustFit.
	 */
	private float mBitmapScaleFactor = 0;
	private float mMaxAdjustedScale = 0;
	private float mMinAdjustedScale = 0;
	private float mZoomAdjustedScale = 0;

	private float mBitmapWidth = 0;
	private float mBitmapHeight = 0;

	/**
	 * Allowed translation range, recomputed by recalculateBounds for the current scale.
	 */
	private float mXTransMin = 0;
	private float mXTransMax = 0;
	private float mYTransMin = 0;
	private float mYTransMax = 0;

	/**
	 * Offset removed by the last applyConstraints, returned by the pan methods so a caller can
	 * tell an edge was reached.
	 */
	private float mXConstraintApplied = 0;
	private float mYConstraintApplied = 0;

	private boolean mInitialized = false;
	/**
	 * The first fit centres the image at fit scale, and later fits keep the user's relative zoom
	 * instead.
	 */
	private boolean mHasFittedAlready = false;

	/**
	 * A counter shared by all instances, used to number each view in its log tag.
	 */
	private static Integer sCounter = 0;
	private String TAG = "ZoomableGogoImageView";
	private int mUid = -1;

	public ZoomableGogoImageView(Context context, String urlThumb,
			String urlFull) {
		super(context, urlThumb, urlFull);
		init();
	}
	
	public ZoomableGogoImageView(Context context, String urlThumb,
			String urlFull, boolean thumbnailOnlyForNow) {
		super(context, urlThumb, urlFull, thumbnailOnlyForNow);
		init();
	}
	
	public ZoomableGogoImageView(Context context, String urlThumb,
			String urlFull, boolean thumbnailOnly, ProgressBar progress) {
		super(context, urlThumb, urlFull, thumbnailOnly, progress);
		init();
	}	

	/**
	 * setImageDrawable and onSizeChanged do nothing until mInitialized is set at the end, so init
	 * reads the current drawable size itself.
	 */
	private void init() {
		if(mInitialized) {
			Log.e(TAG, "Initializing twice!!!");
		}
		// Only the first call assigns a number, so the tag suffix is not appended twice.
		if(mUid == -1) {
			synchronized(sCounter) {
				sCounter++;
				mUid = sCounter;
				TAG += mUid;
			}
		}
		Log.d(TAG, "init() " + mUid);
		if (mMatrix == null) {
			mMatrix = new Matrix();
			mMatrix.reset();
		}
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ImageView.ScaleType.MATRIX);
		setImageMatrix(mMatrix);
		
		if(getDrawable() != null) {
			mBitmapWidth = getDrawable().getIntrinsicWidth();
			mBitmapHeight = getDrawable().getIntrinsicHeight();
		}
		mHasFittedAlready = false;
		adjustFit();
		mInitialized = true;
	}

	private void setBitmapScaleFactor() {
		if(!mInitialized) {
			Log.d(TAG, "Postponing setBitmapScaleFactor()");
			return;
		}
		mBitmapScaleFactor = 1.0f;
		if (mBitmapWidth == 0 || mBitmapHeight == 0) {
			Log.e(TAG, "Zero bitmap width");
		}
		mBitmapScaleFactor = (getWidth() / mBitmapWidth);
		float ysf = (getHeight() / mBitmapHeight);
		// The smaller ratio lets the whole bitmap fit: a 1000x500 bitmap in a 500x500 view gives
		// min(0.5, 1.0) = 0.5.
		if (ysf < mBitmapScaleFactor) {
			mBitmapScaleFactor = ysf;
		}

		Log.d(TAG, "bm (" + mBitmapWidth + "," + mBitmapHeight + ") me (" + (float) getWidth() + "," + (float) getHeight() + ") scalefactor " + mBitmapScaleFactor);

		// With a fit scale of 0.5 this gives a minimum of 0.5, a toggle target of 0.75 and a
		// maximum of 1.5.
		mMaxAdjustedScale = MAX_ZOOM_LEVEL * mBitmapScaleFactor;
		mMinAdjustedScale = MIN_ZOOM_LEVEL * mBitmapScaleFactor;
		mZoomAdjustedScale = ZOOM_LEVEL * mBitmapScaleFactor;
	}

	public void adjustFit() {
		// Before layout or before a drawable exists it returns early, leaving mHasFittedAlready
		// false so a later call still does the first fit.
		if(mBitmapWidth <= 0 || mBitmapHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			Log.d(TAG, "couldn't fit " + mBitmapWidth + "," + mBitmapHeight + "," + getWidth() + "," + getHeight());
			return;
		}
		Log.d(TAG, "adjustFit()");
		// The previous fit scale is needed to rescale an existing zoom by the ratio of new to old.
		float oldScaleFactor = mBitmapScaleFactor;
		setBitmapScaleFactor();
		if(!mHasFittedAlready) {
			Log.d(TAG, "Applying first fit");
			resetToDefaultZoom();
			resetToCenter();
		} else {
			Log.d(TAG, "Refitting");
			// preScale changes only the scale; the translation is then kept within the new bounds.
			mMatrix.preScale(mBitmapScaleFactor/oldScaleFactor, mBitmapScaleFactor/oldScaleFactor);
			mMatrix.getValues(mMatrixValues);
			recalculateBounds(mMatrixValues[Matrix.MSCALE_X]);
			applyConstraints();
			setImageMatrix(mMatrix);
		}
		mMatrix.getValues(mMatrixValues);
		float xtrans = mMatrixValues[Matrix.MTRANS_X];
		float ytrans = mMatrixValues[Matrix.MTRANS_Y];
		float scale = mMatrixValues[Matrix.MSCALE_X];
		Log.d(TAG, "Fitting: (" + xtrans + "," + ytrans + ") @ " + scale);
		mHasFittedAlready = true;
	}

	@Override
	public void setImageDrawable (Drawable drawable) {
		super.setImageDrawable(drawable);
		// A null drawable clears the image; there is no size to fit to.
		if(!mInitialized || drawable == null) {
			Log.d(TAG, "Postponing setImageDrawable()");
			return;
		}
		Log.d(TAG, "setImageDrawable() " + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight() + " " + getTag());
		mBitmapWidth = drawable.getIntrinsicWidth();
		mBitmapHeight = drawable.getIntrinsicHeight();
		adjustFit();
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(!mInitialized) {
			Log.d(TAG, "Postponing onSizeChanged()");
			return;
		}
		Log.d(TAG, "onSizeChanged()");
		// A size callback with unchanged dimensions does not refit.
		if(w != oldw || h != oldh) {
			adjustFit();
		}
	}

	@Override
	public float getCurrentZoom() {
		mMatrix.getValues(mMatrixValues);
		// The ratio is 1 when fitted; a scale of 0.75 with a fit of 0.5 reports 1.5.
		return mMatrixValues[Matrix.MSCALE_X] / mBitmapScaleFactor;
	}

	@Override
	public void resetToDefaultZoom() {
		Log.d(TAG, "resetToDefaultZoom() -> " + mBitmapScaleFactor);
		setScale(mBitmapScaleFactor);
	}

	@Override
	public void resetToCenter() {
		Log.d(TAG, "resetToCenter() -> " + mBitmapScaleFactor);
		mMatrix.getValues(mMatrixValues);
		float currentScale = mMatrixValues[Matrix.MSCALE_X];
		float scaledWidth = mBitmapWidth * currentScale;
		float scaledHeight = mBitmapHeight * currentScale;
		// The margins are negative when the scaled image is larger than the view, which centres
		// the overflow equally on both sides.
		float lmargin = (getWidth() - scaledWidth) / 2;
		float topmargin = (getHeight() - scaledHeight) / 2;
		// The matrix is rebuilt from the scale alone, so any earlier pan is discarded.
		mMatrix.reset();
		mMatrix.setScale(currentScale, currentScale);
		mMatrix.postTranslate(lmargin, topmargin);
		Log.d(TAG, "resetToCenter() -> " + lmargin + "," + topmargin + " @ " + currentScale);
		setImageMatrix(mMatrix);
	}

	/**
	 * A dimension smaller than the view gets a single allowed value, pinning it centred; a larger
	 * one may move only until an edge meets the view edge: a view 500 wide and an image 800 wide
	 * allow x in [-300, 0].
	 */
	private void recalculateBounds(float scale) {
		float horizontal_margin = getWidth() - mBitmapWidth * scale;
		float vertical_margin = getHeight() - mBitmapHeight * scale;

		if (horizontal_margin > 0) {
			mXTransMax = horizontal_margin / 2;
			mXTransMin = mXTransMax;
		} else {
			mXTransMax = 0;
			mXTransMin = horizontal_margin;
		}

		if (vertical_margin > 0) {
			mYTransMax = vertical_margin / 2;
			mYTransMin = mYTransMax;
		} else {
			mYTransMax = 0;
			mYTransMin = vertical_margin;
		}
	}

	/**
	 * The excess beyond a limit is recorded and then subtracted: x = 20 with a maximum of 0
	 * records 20 and moves the image back to 0.
	 */
	private void applyConstraints() {
		mMatrix.getValues(mMatrixValues);
		float newx = mMatrixValues[Matrix.MTRANS_X];
		float newy = mMatrixValues[Matrix.MTRANS_Y];
		mXConstraintApplied = 0;
		mYConstraintApplied = 0;
		if(newx > mXTransMax) {
			mXConstraintApplied = newx - mXTransMax;
		} else if (newx < mXTransMin) {
			mXConstraintApplied = newx - mXTransMin;
		}
		if(newy > mYTransMax) {
			mYConstraintApplied = newy - mYTransMax;
		} else if (newy < mYTransMin) {
			mYConstraintApplied = newy - mYTransMin;
		}
		mMatrix.postTranslate(0-mXConstraintApplied, 0-mYConstraintApplied);
	}

	/**
	 * Matrix.setScale replaces the whole matrix, so the translation starts at zero and
	 * applyConstraints then centres or clamps it.
	 */
	private void setScale(float newScale) {
		if (newScale > mMaxAdjustedScale) {
			newScale = mMaxAdjustedScale;
		}
		if (newScale < mMinAdjustedScale) {
			newScale = mMinAdjustedScale;
		}

		Log.d(TAG, "setScale() -> " + newScale);

		mMatrix.setScale(newScale, newScale);
		recalculateBounds(newScale);
		applyConstraints();
		setImageMatrix(mMatrix);
	}

	/**
	 * Scaling about the pivot keeps that screen point fixed, but like the other overload it
	 * replaces any earlier translation before the constraints are applied.
	 */
	private void setScale(float newScale, float centerPointX, float centerPointY) {
		if (newScale > mMaxAdjustedScale) {
			newScale = mMaxAdjustedScale;
		}
		if (newScale < mMinAdjustedScale) {
			newScale = mMinAdjustedScale;
		}

		mMatrix.setScale(newScale, newScale, centerPointX,
				centerPointY);
		recalculateBounds(newScale);
		applyConstraints();
		setImageMatrix(mMatrix);
	}

	@Override
	public void setZoom(float zoomLevel, float centerPointX, float centerPointY) {
		Log.d(TAG, "setZoom() zoomLevel = " + zoomLevel);

		// zoomLevel is relative to the fit, so 2 means twice the fitted size before the 1x to 3x
		// clamp.
		float newScale = zoomLevel * mBitmapScaleFactor;
		setScale(newScale, centerPointX, centerPointY);
	}

	@Override
	public void toggleZoomLevel(float centerPointX, float centerPointY) {
		mMatrix.getValues(mMatrixValues);
		float currentScale = mMatrixValues[Matrix.MSCALE_X];
		// With a fit of 0.5 and a zoom of 0.75 the midpoint is 0.625, so a scale from a pinch that
		// is just below it still toggles in.
		float midScale = (mBitmapScaleFactor + mZoomAdjustedScale) / 2;
		// below the midpoint zoom in, otherwise go back to the fitted scale
		float scale = mBitmapScaleFactor;
		if(currentScale < midScale) {
			scale = mZoomAdjustedScale;
		}
		setScale(scale, centerPointX, centerPointY);
	}

	@Override
	public void zoomIncrementally(float factor, float centerPointX, float centerPointY) {
		mMatrix.getValues(mMatrixValues);

		// factor multiplies the current absolute scale, and setScale clamps the result.
		float newZoom = mMatrixValues[Matrix.MSCALE_X] * factor;

		setScale(newZoom, centerPointX, centerPointY);
	}

	@Override
	public float panHorizontally(float deltaX) {
		// The delta is subtracted, so a positive deltaX moves the image left; a nonzero return
		// means part of the move was blocked by an edge.
		mMatrix.postTranslate(0-deltaX, 0);
		applyConstraints();
		setImageMatrix(mMatrix);
		return mXConstraintApplied;
	}

	@Override
	public float panVertically(float deltaY) {
		mMatrix.postTranslate(0, 0-deltaY);
		applyConstraints();
		setImageMatrix(mMatrix);
		return mYConstraintApplied;
	}
}
