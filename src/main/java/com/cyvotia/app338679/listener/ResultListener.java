/*
 * Message callback extended with error, result and completion calls, each with an Integer status.
 */
package com.cyvotia.app338679.listener;

public interface ResultListener extends MessageListener {
    void onError(Exception e, Integer status);

    void onResult(Object obj, Integer status);

    void onComplete(Object obj, Integer status);
}
