package com.veldaren.rocketl.customcontent.productivity.email.vo;

/**
 * One address in a recipient field: what the user typed, or a contact's email address.
 */
public class Recipient {
    private final String value;

    public Recipient(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
