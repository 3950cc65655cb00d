/*
 * Callback that reports an on or off state through a single boolean.
 */
package com.jalvera.main;

public interface ToggleListener {
    void onToggle(boolean on);
}
