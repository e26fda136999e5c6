/*
 * Callback contract that reports a long press on the item at a position.
 */
package com.brivoza.applemessage.events;

public interface MessageEvents {
    public void onLongPress(int position);
}
