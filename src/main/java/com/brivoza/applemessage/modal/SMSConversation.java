/*
 * Serializable, sortable holder for one conversation-list row. The viewType field picks the row
 * kind (conversation, search or ad), and the deleting and editing flags carry per-row state. The
 * row keeps two separate time fields: the time string, which compareTo parses for ordering, and
 * longTime, which toDate uses. Callers must set these two fields independently.
 */
package com.brivoza.applemessage.modal;

import java.io.Serializable;
import java.util.Date;

public class SMSConversation implements Serializable, Comparable<SMSConversation> {
    /**
     * Serialized instances only stay readable while this number matches on both the writing and
     * the reading side.
     */
    private static final long serialVersionUID = 4L;

    /**
     * Row kinds stored in viewType; every constructor leaves it at CONVERSATION unless the int
     * constructor is used.
     */
    public static final int CONVERSATION = 0;
    public static final int SEARCH = 1;
    public static final int AD_VIEW = 2;

    public static final int HAS_NEW = 0;
    public static final int NO_NEW = 1;

    private String id;
    private String address;
    private String msg;
    private int readState; // "0" for have not read sms and "1" for have read sms
    /**
     * Held as a string of epoch milliseconds for compareTo, and unrelated to longTime.
     */
    private String time;
    private String contactName;
    private String formatTime;
    private int viewType = CONVERSATION;
    private boolean isDeleting = false;
    private boolean isEditing = false;
    private long longTime;
    private Conversation conversation;

    /**
     * Sets id to an empty string rather than null; all other fields keep their defaults.
     */
    public SMSConversation() {
        this.id = "";
    }

    /**
     * Builds a row of a given kind, for example SEARCH, with an empty id and no message data.
     */
    public SMSConversation(int viewType) {
        this.id = "";
        this.viewType = viewType;
    }

    /**
     * Sets only the message fields; contactName, formatTime and conversation stay null, longTime
     * stays 0 and viewType stays CONVERSATION.
     */
    public SMSConversation(String id, String address, String msg,
                           int readState, String time) {
        super();
        this.id = id;
        this.address = address;
        this.msg = msg;
        this.readState = readState;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean isDeleting) {
        this.isDeleting = isDeleting;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int vieyType) {
        this.viewType = vieyType;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public long getLongTime() {
        return longTime;
    }

    public void setLongTime(long time) {
        this.longTime = time;
    }

    /**
     * Built from longTime, not from the time string, so it may disagree with the order compareTo
     * gives.
     */
    public Date toDate() {
        return new Date(longTime);
    }

    /**
     * Orders by ascending time, so "1000" against "2000" returns a negative value. A null or
     * non-numeric time, or a null argument, throws inside the try, and the pair then counts as
     * equal (0).
     */
    @Override
    public int compareTo(SMSConversation smsConversation) {
        try {
            Date d = new Date(Long.parseLong(getTime()));
            return d.compareTo(new Date(Long.parseLong(smsConversation.getTime())));
        } catch (Exception e) {
            // unparsable or missing times count as equal
        }

        return 0;
    }

}
