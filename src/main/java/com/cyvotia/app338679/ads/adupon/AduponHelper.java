/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package com.cyvotia.app338679.ads.adupon;

public final class AduponHelper {
}
