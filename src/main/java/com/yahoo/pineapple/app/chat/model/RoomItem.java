/*
 * Presents a contact as a list item: the id is the name, the title is the phone number and the
 * subtitle is the photo URI. equals and hashCode use all three values, so two wrappers of equal
 * contacts match. A null value compares equal only to null and counts as 0 in the hash.
 */
package com.yahoo.pineapple.app.chat.model;

import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;

import java.util.Objects;

public class RoomItem {
    private final Contact source;

    public RoomItem(Contact s) {
        source = s;
    }

    public String getId() {
        return source.getName();
    }

    public String getTitle() {
        return source.getPhoneNumber();
    }

    public String getSubtitle() {
        return source.getPhotoUri();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RoomItem roomItem = (RoomItem) o;

        return Objects.equals(getId(), roomItem.getId())
                && Objects.equals(getTitle(), roomItem.getTitle())
                && Objects.equals(getSubtitle(), roomItem.getSubtitle());
    }

    @Override
    public int hashCode() {
        // Computes 31 times the running hash plus each part, in the same order as equals, so equal
        // items always get the same hash.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
        return result;
    }
}
