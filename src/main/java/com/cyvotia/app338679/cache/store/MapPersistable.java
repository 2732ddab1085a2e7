/*
 * State as a string map: getValues exports it, setValues restores it.
 */
package com.cyvotia.app338679.cache.store;

import java.util.Map;

public abstract interface MapPersistable {
    public abstract void setValues(Map map);
    public abstract Map getValues();
}
