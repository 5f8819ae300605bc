package com.bravono.historia.polska;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that starts fitted and centred, zooms with two fingers and drags with one while
 * zoomed, all through its image matrix. mode is 0 at rest, 1 while dragging and 2 while zooming.
 */
public class MyImageView extends ImageView {
	public float saveScale = 1f;
	public float minScale = 1f;
	public int mode = 0;
	Matrix matrix = new Matrix();
	PointF last = new PointF();
	ScaleGestureDetector mScaleDetector;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				mode = 2;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom never goes below minScale.
				float factor = Math.max(detector.getScaleFactor(), minScale / saveScale);
				saveScale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				if (saveScale <= minScale) {fit();}
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
		setImageMatrix(matrix);
	}

	/** Fits the image into the view, centred, at zoom 1. */
	void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {return;}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2, (getHeight() - scale * d.getIntrinsicHeight()) / 2);
		saveScale = 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			if (saveScale > minScale) {mode = 1;}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
				setImageMatrix(matrix);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		}
		return true;
	}
}
