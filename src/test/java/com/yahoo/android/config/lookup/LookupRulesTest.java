/*
 * JUnit tests of the lookup rules that pick a value from a map of case keys: version ranges with
 * operator prefixes, case-insensitive keys, comma-separated key lists, and the "__def" fallback.
 */
package com.yahoo.android.config.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LookupRulesTest {

    /**
     * Builds an insertion-ordered map from alternating key and value arguments. An odd count
     * throws at i + 1.
     */
    private static Map<String, Object> cases(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void versionRangePrefixes() {
        // ">=" is not read as ">" followed by "=2.5"
        assertEquals("a", new VersionRangeLookup("2.5.0").select(cases(">=2.5", "a")));
        // a component missing on one side is not compared, so 2.5.0 is not greater than 2.5
        assertEquals("def", new VersionRangeLookup("2.5.0").select(cases(">2.5", "a", "__def", "def")));
        // "<2.0" fails for 2.1.7. The plain key "2.1" matches, since the third component has no
        // counterpart to compare.
        assertEquals("a", new VersionRangeLookup("2.1.7").select(cases("<2.0", "b", "2.1", "a")));
        // "~>1.2.3" accepts 1.2.5 but not 1.4.5, so only the last given component may grow.
        assertEquals("a", new VersionRangeLookup("1.2.5").select(cases("~>1.2.3", "a")));
        assertNull(new VersionRangeLookup("1.4.5").select(cases("~>1.2.3", "a")));
    }

    @Test
    public void caseInsensitiveKeys() {
        assertEquals("t", new CaseInsensitiveKeyLookup("tablet").select(cases("smartphone", "p", "TaBlet", "t")));
        assertEquals("def", new CaseInsensitiveKeyLookup("tv").select(cases("__def", "def", "tablet", "t")));
        // A key can list several values separated by commas, each compared without case.
        assertEquals("us", new ListKeyLookup("en_US").select(cases("fr_FR,EN_us", "us")));
        // A list instead of a map selects nothing.
        assertNull(new CaseInsensitiveKeyLookup("tablet").select(Collections.singletonList("tablet")));
    }

    @Test
    public void versionRangeBoundsCompareMajorFirst() {
        // The major component is compared first: 1 < 2 settles "1.9 <= 2.0" without looking at 9.
        assertEquals("a", new VersionRangeLookup("1.9").select(cases("<=2.0", "a")));
        assertEquals("a", new VersionRangeLookup("1.9.9").select(cases("<=2.0.0", "a")));
        assertEquals("a", new VersionRangeLookup("2.0").select(cases(">=1.9", "a")));
        assertNull(new VersionRangeLookup("2.1").select(cases("<=2.0", "a")));
    }
}
