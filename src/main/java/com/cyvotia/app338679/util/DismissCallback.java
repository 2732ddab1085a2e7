/*
 * Empty marker interface used as the type of DismissListener's callback field.
 */
package com.cyvotia.app338679.util;

public interface DismissCallback {

}
