/*
 * Callback contract for conversation-list actions: click, delete, call, open and close by
 * position, plus search input.
 */
package com.brivoza.applemessage.events;

public interface ConversationEvents {
    public void onMessageClicked(int positon);

    public void onDelete(int positon);

    public void onCall(int positon);

    public void onConversationOpened(int position);

    public void onConversationClosed(int position);

    public void onSearch(String input);
}
