/*
 * Orders contacts with the most-contacted first, and when two contacts have the same count, the
 * most recently contacted first. It holds no state, so one shared instance serves every sort.
 */
package com.yahoo.pineapple.util.contacts;

import java.util.Comparator;

final class ContactComparator implements Comparator {
    private static final ContactComparator INSTANCE = new ContactComparator();

    public static Comparator getInstance() {
        return INSTANCE;
    }

    private ContactComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ContactsRepository.Contact lhs_contact = (ContactsRepository.Contact) lhs;
        ContactsRepository.Contact rhs_contact = (ContactsRepository.Contact) rhs;
        // Both comparisons pass the right side first to get descending order. For example, counts
        // 5 and 3 put the 5 first, and equal counts fall back to timestamps in the same reversed
        // way.
        if (lhs_contact.getTimesContacted() == rhs_contact.getTimesContacted()) {
            return Long.compare(rhs_contact.getLastTimeContacted(), lhs_contact.getLastTimeContacted());
        }
        return Integer.compare(rhs_contact.getTimesContacted(), lhs_contact.getTimesContacted());
    }
}
