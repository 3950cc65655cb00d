/*
 * Animates the menu's left margin toward a bound, off the UI thread. doInBackground steps by
 * params[0] each frame from the current margin, publishing each position. It stops at the first
 * step that passes a bound and clamps to it. The step's sign sets the shared open flag, and the
 * UI-thread callbacks apply each margin.
 */
package com.jalvera.main;

import android.os.AsyncTask;

final class SlideAnimTask extends AsyncTask<Integer, Integer, Integer> {

    private final SlideMenuTouchListener menu;

    SlideAnimTask(final SlideMenuTouchListener menu) {
        this.menu = menu;
    }

    @Override
    protected final Integer doInBackground(final Integer... params) {
        // Example: from -720 with step 30, it publishes -690 through 0, then 30 exceeds
        // rightBound, so it returns 0.
        int next = menu.menuParams.leftMargin;
        while (true) {
            next += params[0];
            if (next > menu.rightBound) {
                next = menu.rightBound;
                break;
            }
            if (next < menu.leftBound) {
                next = menu.leftBound;
                break;
            }
            publishProgress(next);
            SlideMenuTouchListener.sleepFrame();
        }
        // The flag changes before onPostExecute applies the final margin.
        if (params[0] > 0) {
            SlideMenuTouchListener.open = true;
        } else {
            SlideMenuTouchListener.open = false;
        }
        return next;
    }

    @Override
    protected final void onPostExecute(final Integer result) {
        menu.menuParams.leftMargin = result;
        menu.menuView.setLayoutParams(menu.menuParams);
    }

    @Override
    protected final void onProgressUpdate(final Integer... values) {
        menu.menuParams.leftMargin = values[0];
        menu.menuView.setLayoutParams(menu.menuParams);
    }
}
