/*
 * A session record with a type and start and end times, exchanged with the
 * InternalStoragePersistable base as a map through getValues and setValues. getValues writes the
 * fields into the shared attributes map, overwriting earlier values of those keys, and returns
 * that same map. setValues merges a stored map back in and rebuilds the fields from it.
 * SessionQueue uses the single-name constructor when it restores a session from its file.
 */
package com.cyvotia.app338679.session;

import com.cyvotia.app338679.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTime = -1, endTime = -1;
    private boolean started = false;
    private SessionType type = SessionType.OPEN;
    protected final Map attributes = new HashMap();

    protected Session(String fname) {
        super(fname);
    }

    public Session(String prefix, SessionType type) {
        super(prefix, "session_");
        this.type = type;
    }

    public Session(SessionType type) {
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public final Map getValues() {
        attributes.put("startTimeMS", String.valueOf(startTime));
        attributes.put("endTimeMS", String.valueOf(endTime));
        attributes.put("sessionType", type.name());
        return attributes;
    }

    @Override
    public final void setValues(Map values) {
        // The other stored attributes, such as NewDownload's sent mark, come back as they were.
        attributes.putAll(values);
        // A missing time becomes -1, the value a session holds before start is called; a
        // non-numeric string throws NumberFormatException.
        startTime = values.get("startTimeMS") == null ? -1 : Long.parseLong((String)values.get("startTimeMS"));
        endTime = values.get("endTimeMS") == null ? -1 : Long.parseLong((String)values.get("endTimeMS"));
        String type = (String)values.get("sessionType");
        if(type != null) {
            // An unrecognised type name is logged and becomes OPEN; with no sessionType key the
            // type stays as it was.
            try {this.type = SessionType.valueOf(type);} catch(Exception ex) {ex.printStackTrace(); this.type = SessionType.OPEN;}
        }
    }

    public final long getStartTime() {
		return startTime;
	}

    public final void start() {
        startTime = System.currentTimeMillis();
        endTime = -1;
        started = true;
    }

    public boolean needsSending() {
		return true;
	}

    public final SessionType getType() {
        return type;
    }
}
