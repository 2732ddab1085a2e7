/*
 * Bounded back-navigation history: a current entry plus earlier ones on a stack. push moves the
 * current entry onto the stack and makes the new one current; pop makes the most recent earlier
 * entry current, dropping the old current.
 */
package com.cyvotia.app338679.history;

import java.util.Stack;

public final class HistoryStack {
    private int maxSize = 10;
    private HistoryEntry current;
    private Stack history;
    private final HistoryEntry emptyEntry = new HistoryEntry();

    public HistoryStack() {
        history = new Stack();
    }

    public final HistoryEntry push(String feedUrl, String section,
                                   int type) {
        // Trims the oldest entries so the stack plus current stays at most maxSize after the push:
        // with 9 stored and a current, one is dropped, the current is added, and the total is
        // again 10.
        while ((history.size() + (current == null ? 0 : 1)) >= maxSize) {
            history.remove(history.firstElement());
        }

        HistoryEntry historyEntry = new HistoryEntry();
        historyEntry.url = feedUrl;
        historyEntry.type = type;
        historyEntry.section = section;
        if (current != null) {
            history.add(current);
        }

        current = historyEntry;
        return historyEntry;
    }

    /**
     * With no earlier entry it returns null and leaves current unchanged.
     */
    public final HistoryEntry pop() {
        HistoryEntry entry;
        if (history.size() == 0) {
            entry = null;
        } else {
            current = (HistoryEntry) history.pop();
            entry = current;
        }
        return entry;
    }

}
