package com.yahoo.push.session.identity;

/**
 * A user id together with its type.
 */
public class AccountId {

    private IdType type;
    private String value;

    /**
     * Neither type nor value is checked, so both may be null.
     */
    public AccountId(IdType type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
