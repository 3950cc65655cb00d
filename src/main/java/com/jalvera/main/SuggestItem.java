/*
 * Holds one suggestion's text; withText sets it and returns the same item for chaining.
 */
package com.jalvera.main;

public final class SuggestItem {    
    
    private String hint = "";
    private String text = "";
 
    public final String getText() {
        return text;
    }

    public final SuggestItem withText(final String text) {
        this.text = text;
        return this;
    }

}
