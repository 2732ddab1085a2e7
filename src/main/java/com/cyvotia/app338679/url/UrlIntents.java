/*
 * Opens a URL with a VIEW intent only when some installed activity can handle it. resolveIntent
 * returns null when none resolves, and launch then returns false instead of starting an activity.
 */
package com.cyvotia.app338679.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlIntents {
    public static boolean launch(Context context, String url) {
        Intent intent = resolveIntent(context, url);
        if(intent != null) {
           context.startActivity(intent);
           return true;
        }

        return false;
    }

    public static Intent resolveIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }
}
