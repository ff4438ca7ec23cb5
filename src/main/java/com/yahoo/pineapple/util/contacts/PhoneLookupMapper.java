/*
 * Applies the server's answer from getUserIDsForPhoneNumbers to the contacts captured at creation.
 * For each number under "phoneNumberToUserIDs" whose id list holds only non-empty strings, it sets
 * those ids on every contact with exactly that number and records them for the cache. It then
 * replaces the repository cache through putUserIds. It returns the same contact objects as an
 * immutable list, so contacts without a match keep the ids resolveUserIds pre-filled.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PhoneLookupMapper implements Function {
    private final ContactsRepository repository;
    private final List list;

    private PhoneLookupMapper(ContactsRepository repository, List list) {
        this.repository = repository;
        this.list = list;
    }

    public static Function create(ContactsRepository repository, List list) {
        return new PhoneLookupMapper(repository, list);
    }

    public Object apply(Object o) throws Exception {
        // A response without a map under that key yields an empty cache, wiping earlier ids, while
        // the contacts keep what they already had.
        Map<String, Object> data = (Map) o;
        Object obj;
        Map<String, List<String>> new_userids = new HashMap<>();
        obj = data.get("phoneNumberToUserIDs");
        if (obj instanceof Map) {
            Map phoneNumberToUserIDs = (Map) obj;
            for (Object key : phoneNumberToUserIDs.keySet()) {
                if (key instanceof String) {
                    String key_string = (String) key;
                    Object value = phoneNumberToUserIDs.get(key);
                    if (value instanceof List) {
                        // Matching is exact string equality with the number as read from the
                        // provider. For example, key "555 0100" does not match a contact stored as
                        // "5550100". Several contacts sharing one number all receive the ids.
                        for (Contact contact : (List<Contact>) list) {
                            if (contact != null && key_string.equals(contact.getPhoneNumber())) {
                                // the list is only taken when every entry is a non-empty string
                                boolean legitimate_user_id = true;
                                // For example, ["u1","u2"] is accepted, while ["u1",""] or
                                // ["u1",5] is skipped entirely. An empty list passes the check and
                                // clears the contact's ids.
                                for (Object pid : (List) value) {
                                    if (!(pid instanceof String) || ((String) pid).length() == 0) {
                                        legitimate_user_id = false;
                                        break;
                                    }
                                }
                                if (legitimate_user_id) {
                                    contact.setPhoneNumbers((List) value);
                                    new_userids.put(key_string, (List<String>) value);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs even when nothing matched, so the cache always mirrors the latest response.
        repository.putUserIds(new_userids);
        return ImmutableList.copyOf(list);
    }

}
