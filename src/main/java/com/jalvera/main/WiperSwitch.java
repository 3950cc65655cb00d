/*
 * Draws a two-state switch from three bitmaps: an on or off background and a draggable thumb. A
 * touch that starts inside the background drags the thumb, and lifting the finger past half the
 * width sets the state and calls the ToggleListener, which MainActivity uses to save its flag.
 * setChecked changes the state without calling the listener.
 */
package com.jalvera.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WiperSwitch extends View implements View.OnTouchListener {
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap thumbBitmap;
	private boolean dragging = false;
	private boolean checked = false;
	private float downX;
	private float currentX;
	private ToggleListener changeListener;
	
	public WiperSwitch(Context context) {
		super(context);
		this.initBitmaps();
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initBitmaps();
	}

	private void initBitmaps() {
		onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
		offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
		thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb);
		setOnTouchListener(this);
	}
	
	public final void setOnChangeListener(ToggleListener listener) {
		changeListener = listener;
	}
	
	public final void setChecked(boolean checked) {
		if(checked) {
			currentX = offBitmap.getWidth();
		} else {
			currentX = 0;
		}
		this.checked = checked;
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		
		// The background follows the thumb position, so during a drag it flips to on once the
		// thumb passes the middle.
		if(currentX < (onBitmap.getWidth() / 2)) {
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(onBitmap, matrix, paint);
		}
		
		float x = 0;
		
		// While dragging, the thumb is centred on the finger; at rest it sits at one end. The
		// clamp below keeps it inside the background, e.g. a finger at 5 px with a 40 px thumb
		// gives -15, clamped to 0.
		if(dragging) {
			if(currentX >= onBitmap.getWidth()) {
				x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else {
				x = currentX - thumbBitmap.getWidth() / 2;
			}
		} else {
			if(checked) {
				x = onBitmap.getWidth() - thumbBitmap.getWidth();
			} else {
				x = 0;
			}
		}
		
		if(x < 0) {
			x = 0;
		} else if(x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
			x = onBitmap.getWidth() - thumbBitmap.getWidth();
		}
		
		canvas.drawBitmap(thumbBitmap, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the background returns false before the redraw, so no drag starts.
			if(event.getX() > offBitmap.getWidth() || event.getY() > offBitmap.getHeight()) {
				return false;
			} else {
				dragging = true;
				downX = event.getX();
				currentX = downX;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// The state depends on where the finger is lifted, not on the drag distance, and the
			// listener is called on every release, even when the state is unchanged.
			if(event.getX() >= (onBitmap.getWidth() / 2)) {
				checked = true;
				currentX = onBitmap.getWidth() - thumbBitmap.getWidth();
			} else {
				checked = false;
				currentX = 0;
			}
			if(changeListener != null) {
				changeListener.onToggle(checked);
			}
			break;
		}
		invalidate();
		return true;
	}
}
