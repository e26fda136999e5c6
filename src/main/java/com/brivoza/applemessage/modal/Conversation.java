package com.brivoza.applemessage.modal;

import java.io.Serializable;

/**
 * A thread of the SMS provider. Serializable because SMSConversation holds it in the cached list.
 */
public class Conversation implements Serializable {
    private static final long serialVersionUID = 1L;

    private int msg_count;
    private int thread_id;
    private String snippet;

    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
