/*
 * Splits a flat list of linked accounts into one list per type, indexed by the type constant
 * itself, and serves counts and lookups from those lists. Every access goes through getList, which
 * rejects any type other than mailbox or social.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds the linked accounts, grouped by type
 */
public class LinkedAccountsHolder {

    private List<List<LinkedAccount>> mLinkedAccounts = new ArrayList<>(2);

    public LinkedAccountsHolder() {
        // Order matters: ArrayList.add(index, element) requires index <= size, so index 0 must be
        // filled before index 1.
        mLinkedAccounts.add(LinkedAccount.TYPE_MAILBOX, new ArrayList<LinkedAccount>());
        mLinkedAccounts.add(LinkedAccount.TYPE_SOCIAL, new ArrayList<LinkedAccount>());
    }

    /**
     * Get the linked account count; only mailbox accounts are counted
     * @return the size of the list
     */
    public int getCount(int type) {
        int size = 0;
        // Social accounts report 0 here even when the social list holds entries.
        if (type == LinkedAccount.TYPE_MAILBOX) {
            size = getList(type).size();
        }
        return size;
    }

    public LinkedAccount getLinkedAccountByIndexForType(int index, int type) {
        return getList(type).get(index);
    }

    private boolean isValidType(int type) {
        return type == LinkedAccount.TYPE_MAILBOX || type == LinkedAccount.TYPE_SOCIAL;
    }

    private List<LinkedAccount> getList(int type) {
        if (!isValidType(type)) {
            throw new IllegalArgumentException("Invalid type");
        }

        return mLinkedAccounts.get(type);
    }

    public void setLinkedAccounts(List<LinkedAccount> list) {
        if (list == null) {
            throw new IllegalArgumentException("Linked accounts cannot be null");
        }

        // Both lists are emptied first, so each call replaces rather than appends; an account with
        // an unknown type throws midway, leaving only the accounts added before it.
        getList(LinkedAccount.TYPE_MAILBOX).clear();
        getList(LinkedAccount.TYPE_SOCIAL).clear();

        for (LinkedAccount acct : list) {
            getList(acct.getType()).add(acct);
        }
    }
}
