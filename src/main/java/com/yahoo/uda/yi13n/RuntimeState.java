package com.yahoo.uda.yi13n;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the diagnostics that the sender records for each batch while the tracker is flagged.
 */
class RuntimeState {
    private final List<String> records = new ArrayList<String>();

    synchronized void record(String diagnostics) {
        records.add(diagnostics);
    }
}
