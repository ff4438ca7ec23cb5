/*
 * Parse object type "PokeSound" that links an uploaded sound file to the user it is meant for.
 * Setters return this, so a new instance can be filled in one chained expression before saving.
 */
package com.yahoo.pineapple.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("PokeSound")
public class PokeSound extends ParseObject {
    private static final String FIELD_SOUND_FILE = "soundFile";
    private static final String FIELD_RECIPIENT = "recipient";

    public PokeSound setSoundFile(ParseFile aacFile) {
        put(FIELD_SOUND_FILE, aacFile);
        return this;
    }

    public PokeSound setRecipient(User user) {
        put(FIELD_RECIPIENT, user);
        return this;
    }

    public ParseFile getSoundFile() {
        return getParseFile(FIELD_SOUND_FILE);
    }

    /**
     * The cast expects the stored recipient to be a User; an unset field gives null.
     */
    public User getReceipient() {
        return (User) get(FIELD_RECIPIENT);
    }
}
