/*
 * Runs menu commands sent through the static handler on its thread. Message 168 toggles the menu
 * by the shared open flag, and 169 closes it only if it is open.
 */
package com.jalvera.main;

import android.os.Handler;
import android.os.Message;

final class SlideHandler extends Handler {

    private final SlideMenuTouchListener menu;

    SlideHandler(final SlideMenuTouchListener menu) {
        this.menu = menu;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 168: // toggle the menu
            if (SlideMenuTouchListener.open) {
                menu.slideClose();
            } else {
                menu.slideOpen();
            }
            break;
        // After closing, this case drops into default, which only breaks.
        case 169: // close the menu if open
            if (SlideMenuTouchListener.open) {
                menu.slideClose();
            }
        default:
            break;
        }
    }
}
