/*
 * Declares an empty final class with no members or behaviour.
 */
package com.cyvotia.app338679;

public final class AppStub {
}
