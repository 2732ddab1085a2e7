/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.cyvotia.app338679.cache.marker;

public interface CacheMarker {

}
