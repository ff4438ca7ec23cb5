/*
 * Robolectric tests of FontLoader and RobotoTextView. Each RobotoFont value resolves to an asset
 * path, and loaded typefaces are distinct and cached per font. A font without an asset gives
 * Typeface.DEFAULT, and the view turns its styleable attribute into a typeface style.
 */
package com.yahoo.android.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    @Test
    public void loadsTheNamedTypefacesFromAssets() {
        Application app = RuntimeEnvironment.getApplication();

        assertEquals("fonts/Roboto-Medium.ttf", FontLoader.RobotoFont.ROBOTO_MEDIUM.resolveName(app));
        Typeface medium = FontLoader.loadTypeface(app, FontLoader.RobotoFont.ROBOTO_MEDIUM);
        Typeface black = FontLoader.loadTypeface(app, FontLoader.RobotoFont.ROBOTO_BLACK);
        assertNotSame(Typeface.DEFAULT, medium);
        assertNotSame(Typeface.DEFAULT, black);
        assertNotSame(medium, black);
        // loaded once, then served from the cache
        assertSame(medium, FontLoader.loadTypeface(app, FontLoader.RobotoFont.ROBOTO_MEDIUM));
        // "native" names no asset: the default typeface
        assertSame(Typeface.DEFAULT, FontLoader.loadTypeface(app, FontLoader.RobotoFont.ROBOTO_LIGHT));
    }

    @Test
    public void robotoTextViewTakesItsStyleFromTheRobotoStyleAttribute() {
        RobotoTextView view = new RobotoTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(FontResourceIds.Styleable.RobotoTextView[0], "4").build());

        assertEquals(Typeface.BOLD, view.getTypeface().getStyle());
    }
}
