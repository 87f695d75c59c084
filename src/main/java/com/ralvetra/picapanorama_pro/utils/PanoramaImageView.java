/*
 * Fits a picture to the view's height and pans it sideways under a finger. Every change goes
 * through applyMatrix, which recomputes the scale from the current height, clamps offsetX between
 * the picture's two ends and installs a fresh matrix. onSizeChanged resets offsetX, so each new
 * layout opens on the left end, and onTouchEvent feeds drag distances into offsetX.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 파노라마 이미지를 화면 높이에 맞추고 가로로 이동하며 보여주는 ImageView<br>
 * The picture fills the view's height at its own aspect ratio and opens on its left end. A
 * horizontal drag pans it until either end; a picture not wider than the view is centred.
 */
public class PanoramaImageView extends ImageView {

	/**
	 * Left edge of the scaled picture in view pixels: 0 at the left end, getWidth() minus the
	 * scaled width at the right end.
	 */
	private float offsetX;
	/**
	 * X of the previous DOWN or MOVE event, so each MOVE adds only the distance moved since that
	 * event.
	 */
	private float lastTouchX;

	public PanoramaImageView(Context context) {
		super(context);
		// The MATRIX scale type is needed for setImageMatrix in applyMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	private float getScaledWidth() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicHeight() <= 0) {
			return 0;
		}
		return d.getIntrinsicWidth() * (float) getHeight() / d.getIntrinsicHeight();
	}

	private boolean isPannable() {
		return getScaledWidth() > getWidth();
	}

	private void applyMatrix() {
		float scaledWidth = getScaledWidth();
		if (scaledWidth == 0) {
			return;
		}
		float scale = (float) getHeight() / getDrawable().getIntrinsicHeight();
		float minOffset = getWidth() - scaledWidth;
		// A pannable picture stays between its two ends; a narrow one is centred.
		offsetX = minOffset < 0 ? Math.max(minOffset, Math.min(0, offsetX)) : minOffset / 2;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// postTranslate applies after the scale, so offsetX stays in view pixels rather than
		// picture pixels.
		matrix.postTranslate(offsetX, 0);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		offsetX = 0;
		applyMatrix();
	}

	/**
	 * Same sign as View.canScrollHorizontally: negative asks for more of the left end, positive
	 * for more of the right end.
	 */
	public boolean canPanHorizontally(int direction) {
		if (!isPannable()) {
			return false;
		}
		return direction < 0 ? offsetX < 0 : offsetX > getWidth() - getScaledWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag toward the left gives a negative delta, which moves the picture left and
			// shows more of its right end.
			offsetX += event.getX() - lastTouchX;
			lastTouchX = event.getX();
			applyMatrix();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
