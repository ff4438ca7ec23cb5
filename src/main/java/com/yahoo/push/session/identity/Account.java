package com.yahoo.push.session.identity;

/**
 * The account class contains information about the current user.
 * It is a base class, designed to contain all information related to one particular user of an application.
 * It contains the unique id of the user.
 */
public abstract class Account {

    private AccountId id;

    /**
     * Package-private, so subclasses must live in this package. A null id is rejected immediately.
     */
    Account(AccountId id) {
        if (id == null) {
            throw new IllegalArgumentException("id can not be null");
        }
        this.id = id;
    }

    /**
     * @return Unique id of the user.
     */
    public String getId() {
        // Returns whatever value the AccountId holds, which may be null.
        return id.getValue();
    }

}
