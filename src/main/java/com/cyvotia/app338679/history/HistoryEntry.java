/*
 * One navigation history item, naming a feed URL, a section and a type code; equality and hash
 * both use the URL alone.
 */
package com.cyvotia.app338679.history;

public final class HistoryEntry {
    public String url;
    public String section;
    public int type;

    public HistoryEntry() {
    }

    /**
     * Hash and equality use url only, so entries that differ only in section or type compare equal.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null URL hashes to 31, matching equals, which treats two null URLs as equal.
        result = prime * result + (url == null ? 0 : url.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Since the class is final, this check only rejects objects of other classes.
        if (getClass() != obj.getClass()) {
            return false;
        }
        HistoryEntry other = (HistoryEntry) obj;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }
}
