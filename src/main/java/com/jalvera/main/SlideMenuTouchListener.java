/*
 * Turns touches on the main view into a sliding side menu. onTouch feeds every event to a velocity
 * tracker and records the down position. During a move the menu margin follows the finger, and on
 * release distance, start point and speed decide the animation. The detailed constructor must run
 * first: it sizes and parks the menu and installs the handler. Moves and releases do nothing while
 * AppSettings.sideslipEnabled is false.
 */
package com.jalvera.main;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Drags menuView's left margin between leftBound, where it is hidden at minus its width, and
 * rightBound 0, where it is fully shown. The open flag and handler are static, so all instances
 * share them.
 */
public final class SlideMenuTouchListener implements View.OnTouchListener {

	private View mainView;
    private Context context;

    private int screenWidth;

    private float downX;
    private float currentX;
    private float lastX;
    private int threshold = 200;
    int leftBound;
    int rightBound = 0;
    LinearLayout.LayoutParams menuParams;

    static boolean open = false;

    private VelocityTracker velocityTracker;

    private static android.os.Handler handler;
	View menuView;

	/**
	 * Leaves views, layout params and handler unset, so onTouch and release need the other
	 * constructor's setup.
	 */
	public SlideMenuTouchListener(){
	}
	
    public SlideMenuTouchListener(final Context context, final View mainView, final View menuView) {
    	
        this.context = context;
        this.mainView = mainView;
        this.menuView = menuView;
        
        // Each new instance replaces the static handler, so getHandler reaches the most recently
        // built listener.
        handler = new SlideHandler(this);
        
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        mainView.setOnTouchListener(this);

        screenWidth = wm.getDefaultDisplay().getWidth();
        // For a 1080 px screen, threshold is 360, menu width is 720 and leftBound is -720.
        threshold = screenWidth / 3;
        menuParams = (LinearLayout.LayoutParams) menuView
                .getLayoutParams();
        menuParams.width = (screenWidth - threshold);
        leftBound = -menuParams.width;
        menuParams.leftMargin = leftBound;
        mainView.getLayoutParams().width = screenWidth;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean isOpen() {
        return open;
    }

    // pause between two animation steps
    static void sleepFrame() {
        try {
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example on a 1080 px screen: a drag of more than 360 px to the right while closed goes on to
     * open if it passes 540 px or 200 px per second, and otherwise snaps closed.
     */
    public final void release(final float rawX) {
        if (!AppSettings.sideslipEnabled) {
            return;
        }

        lastX = rawX;
        boolean expand = lastX - downX > screenWidth / 3 && !open;
        if (expand) {
            showMainView();
            final boolean enough = lastX - downX > screenWidth / 2
                    || getVelocityX() > 200;
            if (enough) {

                slideOpen();
            } else {
                slideClose();
            }
        } else if (shouldCollapse()) {
            showMainView();
            // Since threshold equals screenWidth / 3, this holds whenever the finger moved left,
            // which shouldCollapse already requires.
            boolean beyond =
                    downX - lastX + threshold > (screenWidth / 3)
                            || getVelocityX() > 200;
            if (beyond) {

                slideClose();
            } else {
                slideOpen();
            }
        } else if (downX > screenWidth / 3 * 2 && rawX - downX == 0 && open) {
            showMainView();
            slideClose();
        } else if (rawX - downX == 0 && !open) {
            // a tap without movement while closed changes nothing
        } else {
            // Any other release settles to the current state, re-opening an open menu and closing
            // a closed one.
            if (!shouldCollapse() && open) {

                slideOpen();
            }
            if (!open) {
                slideClose();
            }
        }
        // reset for next touch
        velocityTracker.recycle();
        // trackVelocity obtains a fresh tracker on the next touch.
        velocityTracker = null;
    }

    private void showMainView() {
        mainView.setVisibility(View.VISIBLE);
        mainView.setClickable(true);
    }

    private boolean shouldCollapse() {
        // For 1080 px, collapsing needs a start beyond 720 px, a leftward finish and an open menu.
        if (downX <= screenWidth / 3 * 2) {
            return false;
        }
        return lastX - downX < 0 && open;
    }

    final void slideOpen() {
        new SlideAnimTask(this).execute(30);
    }

    final void slideClose() {
        new SlideAnimTask(this).execute(-30);
    }

    /**
     * The speed is in pixels per second; taking the absolute value ignores direction.
     */
    private int getVelocityX() {
        velocityTracker.computeCurrentVelocity(1000 /* 每秒1000个像素 */);
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    public final void setDownX(final float downX) {
        this.downX = downX;
    }

    public final void trackVelocity(final MotionEvent event) {
        // Track the speed of the movement to see if we need to complete the
        // swipe or not
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        trackVelocity(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!AppSettings.sideslipEnabled) {
                break;
            }
            currentX = event.getRawX();
            // An open menu offsets from 0 and a closed one from leftBound. Example: closed with
            // width 720, a 200 px drag right gives -520.
            int margin = (int) (currentX - downX);
            if (open) {
                menuParams.leftMargin = margin;
            } else {
                menuParams.leftMargin = leftBound + margin;
            }
            if (menuParams.leftMargin < leftBound) {
                menuParams.leftMargin = leftBound;
            } else if (menuParams.leftMargin > rightBound) {
                menuParams.leftMargin = rightBound;
            }
            menuView.setLayoutParams(menuParams);
            break;
        case MotionEvent.ACTION_UP:
            lastX = event.getRawX();
            release(lastX);
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
