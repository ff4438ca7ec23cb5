/*
 * Writes a plain-text report of every live thread's stack, ordered by thread id, and marks the
 * thread passed in as crashed. Each thread gets a block of name, group, state and numbered frames,
 * with a blank line between blocks.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Collects thread information when a crash occurs */
public final class ThreadCollector {

    /**
     * Converts thread traces from all active threads into a String format
     * Also, identifies which thread has caused the crash.
     * @param crashThread The thread that caused the crash.
     * @return A String containing the stack trace of all active threads
     */
    public static String collect(Thread crashThread) {
        final StringBuilder builder = new StringBuilder();
        // Compares the ids instead of subtracting them, so large ids cannot overflow the int
        // result; threads with equal ids would share one entry.
        final Map<Thread, StackTraceElement[]> sortedTraces = new TreeMap<>(new Comparator<Thread>() {
            @Override
            public int compare(Thread lhs, Thread rhs) {
                final long left = lhs.getId();
                final long right = rhs.getId();
                return (left == right) ? 0 : (left < right ? -1 : 1);
            }
        });
        sortedTraces.putAll(Thread.getAllStackTraces());
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> threadEntry : sortedTraces.entrySet()) {
            // Each block already ends with a newline, so this extra one leaves a blank line
            // between blocks.
            if (count > 0) {
                builder.append("\n");
            }
            final Thread thread = threadEntry.getKey();

            // The number is the position in id order, not the thread id, e.g. "Thread 0 name: main
            // (main)".
            final String PREFIX = "Thread " + count + " ";
            builder.append(PREFIX).append("name: ").append(thread.getName());
            // The thread group becomes null once a thread has terminated, so the group name is
            // then omitted.
            if (thread.getThreadGroup() != null) {
                builder.append(" (").append(thread.getThreadGroup().getName()).append(")");
            }
            builder.append("\n");
            builder.append(PREFIX).append("state: ").append(thread.getState().name());
            // A null crashThread means no thread is marked.
            if ((crashThread != null) && thread.equals(crashThread)) {
                builder.append(" (crashed)");
            }
            builder.append("\n");

            final StackTraceElement[] stackTraceElements = threadEntry.getValue();
            // Threads with no frames get no stacktrace header.
            if (stackTraceElements.length > 0) {
                builder.append(PREFIX).append("stacktrace:\n");
                int depth = 0;
                for (StackTraceElement traceElement : stackTraceElements) {
                    // The depth is left-aligned in three columns, e.g. "7   Foo.run(Foo.java:12)";
                    // a missing file name prints as null.
                    builder.append(String.format(Locale.US, "%-3d ", depth))
                            .append(traceElement.getClassName())
                            .append(".")
                            .append(traceElement.getMethodName())
                            .append("(")
                            .append(traceElement.getFileName())
                            .append(":")
                            .append(traceElement.getLineNumber())
                            .append(")\n");
                    ++depth;
                }
            }
            ++count;
        }
        return builder.toString();
    }
}
