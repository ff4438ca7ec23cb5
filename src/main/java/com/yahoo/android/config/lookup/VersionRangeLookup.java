/*
 * Selects the value whose map key describes a version or version range satisfied by the stored
 * version string. Each key is trimmed, its operator prefix is recognised and stripped, and both
 * strings are parsed into Version objects. The matching Version relation then decides. The first
 * passing entry in iteration order is returned, otherwise the DEF_KEY value, otherwise null.
 */
package com.yahoo.android.config.lookup;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class VersionRangeLookup implements ValueSelector {
    private String version;

    public VersionRangeLookup(String version) {
        this.version = version;
    }

    @Override
    public Object select(Object condition) {
        Object defaultValue = null;
        if (condition instanceof Map) {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            Set<Entry<String, Object>> entries = ((Map)condition).entrySet();
            for(Entry<String, Object> entry : entries) {
                final String caseKey  = entry.getKey();
                final Object caseValue = entry.getValue();
                if( caseKey.equals(DEF_KEY)) {
                    defaultValue = caseValue;
                    continue;
                }
                boolean isAtLeast = false;
                boolean isPatchCompatibleWith = false;
                boolean isAtMost = false;
                boolean isLessThan = false;
                boolean isGreaterThan = false;
                boolean isSameAs = false;
                String tmpVersion = caseKey.trim();
                // Blank keys are skipped entirely rather than parsed.
                if(!tmpVersion.equals("")) {
                    // a key is a version optionally prefixed by ~>, >=, <=, > or <
                    isPatchCompatibleWith = tmpVersion.matches("^~>(.*)");
                    isAtLeast = tmpVersion.matches("^>=(.*)");
                    isAtMost = tmpVersion.matches("^<=(.*)");
                    // A ">=" key also matches "^>(.*)", so isGreaterThan is true for it too. The
                    // ternary below tests isAtLeast before isGreaterThan, and isAtMost before
                    // isLessThan, which keeps ">=" and "<=" meaning at least and at most.
                    isGreaterThan = tmpVersion.matches("^>(.*)");
                    isLessThan = tmpVersion.matches("^<(.*)");
                    isSameAs = !isAtLeast && !isAtMost && !isGreaterThan && !isLessThan && !isPatchCompatibleWith;
                    // Two-character prefixes are cut first, so "~>1.4.2" becomes "1.4.2" and ">2"
                    // becomes "2".
                    if(isAtLeast || isAtMost || isPatchCompatibleWith)
                        tmpVersion = tmpVersion.substring(2);
                    else if(isLessThan || isGreaterThan)
                        tmpVersion = tmpVersion.substring(1);

                    // The stored version is parsed again for every non-blank entry.
                    Version v0 = parseVersion(version);
                    Version v1 = parseVersion(tmpVersion);
                    boolean select = false;
                    select = isSameAs ? v0.isSameAs(v1) : 
                             isAtLeast ? v0.isAtLeast(v1) :
                             isGreaterThan ? v0.isGreaterThan(v1) :
                             isAtMost ? v0.isAtMost(v1) :
                             isLessThan ? v0.isLessThan(v1) : 
                             isPatchCompatibleWith ? v0.isPatchCompatibleWith(v1) : false;
                    if(select)
                        return caseValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Splits on dots and parses up to three parts, leaving -1 for a part that is absent or not an
     * integer. For example, "2.x" gives 2, -1, -1, so minor is ignored in comparisons. Parts after
     * the third are dropped, and a null string gives null.
     */
    private Version parseVersion(String v) {
        Version version = null;
        if(v != null) {
            int major = -1, minor = -1, patch = -1;
            final String levels[] = v.split("\\.");
            try { major = (levels.length > 0) ? Integer.parseInt(levels[0]) : -1; } catch(NumberFormatException e) {}
            try { minor = (levels.length > 1) ? Integer.parseInt(levels[1]) : -1; } catch(NumberFormatException e) {}
            try { patch = (levels.length > 2) ? Integer.parseInt(levels[2]) : -1; } catch(NumberFormatException e) {}
            version = new Version(major, minor, patch);
        }
        return version;
    }
}
