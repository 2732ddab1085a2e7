package com.cyvotia.app338679.history;

public final class HistoryEntry {
    public String key;
    public String value;
    public int type;

    public HistoryEntry() {
    }

    /**
     * Hash and equality use key only, so entries that differ only in value or type compare equal.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (key == null ? 0 : key.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass()) {
            return false;
        }
        HistoryEntry other = (HistoryEntry) obj;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }
}
