/*
 * Mutable data holder for one row of a message thread: a received or sent message with id,
 * address, body, read state and time, or a date separator or header row marked only by its type.
 * Separator rows carry their own preformatted date and time strings. Nothing here validates
 * values; callers set fields through the setters.
 */
package com.brivoza.applemessage.modal;

/**
 * One row of a message thread. type is 1 for received, 2 for sent, 3 for a date separator and 4
 * for the thread header.
 */
public class SMS {
    private String id;
    private String address;
    private String msg;
    private int readState; // "0" for have not read sms and "1" for have read sms
    private String time; // epoch milliseconds
    private int type;
    /**
     * Starts false whichever constructor is used.
     */
    private boolean sending = false;
    private String separateDateString;
    private String separateTimeString;

    /**
     * Leaves type at 0, which matches none of the documented kinds until setType is called.
     */
    public SMS() {
    }

    /**
     * Suited to rows that carry only a kind, such as a separator or header; every other field
     * stays null, 0 or false.
     */
    public SMS(int type) {
        this.type = type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public String getSeparateDateString() {
        return separateDateString;
    }

    public void setSeparateDateString(String separateDateString) {
        this.separateDateString = separateDateString;
    }

    public String getSeparateTimeString() {
        return separateTimeString;
    }

    public void setSeparateTimeString(String separateTimeString) {
        this.separateTimeString = separateTimeString;
    }

    @Override
    public String toString() {
        // Leaves out sending and the separator strings; time is printed as the stored string, not
        // formatted.
        return "SMS{id=" + id + ", address=" + address + ", msg=" + msg + ", readState=" + readState
                + ", time=" + time + ", type=" + type + "}";
    }
}
