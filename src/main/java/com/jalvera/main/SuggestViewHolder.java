/*
 * Caches a row's text views so they are looked up only once per inflated row.
 */
package com.jalvera.main;

import android.widget.TextView;

final class SuggestViewHolder {
    TextView titleView;
    TextView addView;
    TextView imageView;
}
