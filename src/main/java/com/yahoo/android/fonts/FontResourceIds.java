/*
 * Holds fixed integer resource identifiers as constants: a styleable attribute array with its
 * index, and string identifiers.
 */
package com.yahoo.android.fonts;

public final class FontResourceIds {
    public static final class Styleable {
        public static final int[] RobotoTextView;
        /**
         * Index 0 picks the array's single entry when reading a TypedArray obtained with it.
         */
        public static final int RobotoTextView_robotoStyle = 0;
        static {
            RobotoTextView = (new int[] {
                    0x7f01016b
            });
        }
    }

    public static final class Ids {
        public static final int RobotoBlackFile = 0x7f090111;
        public static final int RobotoMediumFile = 0x7f090112;
        public static final int BUILD_TYPE = 0x7f090104;
        public static final int cancel = 0x7f0900b3;
        public static final int loading = 0x7f0900b4;
    }
}
