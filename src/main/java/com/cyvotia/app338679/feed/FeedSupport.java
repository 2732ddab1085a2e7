/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app338679.feed;

public final class FeedSupport {
}
