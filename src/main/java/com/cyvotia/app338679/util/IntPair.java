/*
 * Mutable holder for two public int values, with no behavior.
 */
package com.cyvotia.app338679.util;

public final class IntPair {

    public int first;
    public int second;

}
