package com.brivoza.applemessage.modal;

public class Contact {
    private String name;
    private String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Name and number in lower case, for matching typed text.
     */
    public String toSearchText() {
        return (name + " " + number).toLowerCase();
    }
}
