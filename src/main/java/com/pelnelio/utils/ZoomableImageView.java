package com.pelnelio.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image on screen, zooms with a pinch (up to 3 times the fitted size) and
 * pans with a drag. Each new image is fitted again.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private Matrix mMatrix = new Matrix();
	private float[] mValues = new float[9];
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mPanDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mMatrix.getValues(mValues);
						float scale = mValues[Matrix.MSCALE_X];
						float newScale = Math.max(mFitScale,
								Math.min(scale * detector.getScaleFactor(), mFitScale * MAX_ZOOM));
						mMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});

		mPanDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * setImageBitmap and setImageResource also end here. When ImageView's constructor sets an
	 * android:src, the view has no size yet, so fit() returns before it reads any field.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mPanDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Scales the whole image into the view and centres it.
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		mFitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(mFitScale, mFitScale);
		applyMatrix();
	}

	/**
	 * Keeps the image in view: centred along an axis where it is smaller than the view, otherwise
	 * with no gap between its edges and the view's.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		mMatrix.getValues(mValues);
		float scale = mValues[Matrix.MSCALE_X];
		float x = mValues[Matrix.MTRANS_X];
		float y = mValues[Matrix.MTRANS_Y];
		mMatrix.postTranslate(bound(x, getWidth() - d.getIntrinsicWidth() * scale) - x,
				bound(y, getHeight() - d.getIntrinsicHeight() * scale) - y);
		setImageMatrix(mMatrix);
	}

	/**
	 * @param margin view size minus scaled image size along one axis
	 */
	private static float bound(float translation, float margin) {
		if (margin >= 0) {
			return margin / 2;
		}
		return Math.max(margin, Math.min(translation, 0));
	}
}
