/*
 * Holds a three-part version and tests one relation against another version in each method. Major
 * is always compared first. Minor and patch are consulted only when the higher parts tie. A
 * negative minor or patch on either side drops that part from the comparison. VersionRangeLookup
 * chooses which relation to test from a key's operator prefix.
 */
package com.yahoo.android.config.lookup;

// a negative component means it is missing and is ignored in comparisons
public class Version {
    /**
     * -1 marks a missing part; major is compared even when it is negative.
     */
    private final int major,  minor, patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Example: 2.1 (patch -1) is the same as 2.1.7 because patch is skipped, while 2.1.3 is not
     * the same as 2.1.7.
     */
    public boolean isSameAs(Version v) {
        boolean same = true;
        same = same && (this.major == v.major);

        if (same && ((minor >= 0) && (v.minor >= 0))) {
            same = same && (this.minor == v.minor);
        }
        if (same && ((patch >= 0) && (v.patch >= 0))) {
            same = same && (this.patch == v.patch);
        }

        return same;
    }

    /**
     * Ordered check using >=: a higher major passes, otherwise minor and then patch decide.
     */
    public boolean isAtLeast(Version v) {
        boolean atLeast = true;
        atLeast = atLeast && (this.major >= v.major);

        // Minor matters only when majors are equal, so 3.0 is at least 2.9 on major alone.
        if (atLeast && (this.major == v.major) && ((minor >= 0) && (v.minor >= 0))) {
            atLeast = atLeast && (this.minor >= v.minor);
        }
        // Patch decides only when majors tie and minors tie or cannot be compared. For example,
        // 1.2.5 is at least 1.2.3, while for 1.3.0 against 1.2.9 patch is skipped because the
        // minors differ and already passed.
        if (atLeast && (this.major == v.major) && ((minor < 0) || (v.minor < 0) || (this.minor == v.minor))
                && ((patch >= 0) && (v.patch >= 0))) {
            atLeast = atLeast && (this.patch >= v.patch);
        }

        return atLeast;
    }

    /**
     * Ordered check using <=: a lower major passes, otherwise minor and then patch decide.
     */
    public boolean isAtMost(Version v) {
        boolean atMost = true;
        atMost = atMost && (this.major <= v.major);

        // This mirrors isAtLeast with <=, so 1.2 is at most 1.2.9 because the missing patch is
        // ignored.
        if (atMost && (this.major == v.major) && ((minor >= 0) && (v.minor >= 0))) {
            atMost = atMost && (this.minor <= v.minor);
        }
        if (atMost && (this.major == v.major) && ((minor < 0) || (v.minor < 0) || (this.minor == v.minor))
                && ((patch >= 0) && (v.patch >= 0))) {
            atMost = atMost && (this.patch <= v.patch);
        }

        return atMost;
    }

    /**
     * When majors tie and minors tie or are missing, only a greater patch returns true. Equal
     * versions fall through to false, and 2.1 against 2.1.5 is false because patch is skipped.
     */
    public boolean isGreaterThan(Version v) {
        if (this.major > v.major) {
            return true;
        }
        else if (this.major >= v.major) {
            if ((this.minor >= 0) && (v.minor >= 0)) {
                if (this.minor > v.minor) {
                    return true;
                }
                else if (this.minor < v.minor) {
                    return false;
                }
            }
            if ((this.patch >= 0) && (v.patch >= 0)) {
                if (this.patch > v.patch) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This mirrors isGreaterThan: a lower major, a lower minor, or a lower patch at tied minors
     * gives true, and equal versions give false.
     */
    public boolean isLessThan(Version v) {
        if (this.major < v.major) {
            return true;
        }
        else if (this.major <= v.major) {
            if ((this.minor >= 0) && (v.minor >= 0)) {
                if (this.minor < v.minor) {
                    return true;
                }
                else if (this.minor > v.minor) {
                    return false;
                }
            }
            if ((this.patch >= 0) && (v.patch >= 0)) {
                if (this.patch < v.patch) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The branch depends on which parts both sides have. Against 1.4.2, 1.5.3 passes (patch 3>=2,
     * minor 5 within 4..5, same major), while 1.5.0 fails because patch 0<2. With only minors on
     * both sides, the major must be equal and the minor at least v's. Otherwise only major >= v's
     * major is required.
     */
    public boolean isPatchCompatibleWith(Version v) {
        boolean isPatchCompatible = true;
        if ((v.patch >= 0) && (this.patch >= 0)) {
            isPatchCompatible = isPatchCompatible && (this.patch >= v.patch);
            isPatchCompatible = isPatchCompatible && (this.minor >= v.minor);
            isPatchCompatible = isPatchCompatible && (this.minor <= v.minor + 1);
            isPatchCompatible = isPatchCompatible && (this.major == v.major);
        }
        else if ((v.minor >= 0) && (this.minor >= 0)) {
            isPatchCompatible = isPatchCompatible && (this.minor >= v.minor);
            isPatchCompatible = isPatchCompatible && (this.major == v.major);
        }
        else {
            isPatchCompatible = isPatchCompatible && (this.major >= v.major);
        }

        return isPatchCompatible;
    }
}
