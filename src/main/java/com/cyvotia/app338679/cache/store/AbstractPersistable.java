/*
 * Adds no members to MapPersistable; subclasses still supply setValues and getValues.
 */
package com.cyvotia.app338679.cache.store;

public abstract class AbstractPersistable
	implements MapPersistable {
}
