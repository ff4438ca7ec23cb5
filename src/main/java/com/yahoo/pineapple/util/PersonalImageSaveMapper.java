/*
 * Final step of createPersonalImage: takes the PersonalImage with all three sizes attached and
 * returns ParseRx.save(image), so the chain continues with that save.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.model.PersonalImage;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.functions.Function;

final class PersonalImageSaveMapper implements Function {

    private static final PersonalImageSaveMapper INSTANCE = new PersonalImageSaveMapper();

    private PersonalImageSaveMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) throws Exception {
        PersonalImage image = (PersonalImage) o;
        return ParseRx.save(image);
    }
}
