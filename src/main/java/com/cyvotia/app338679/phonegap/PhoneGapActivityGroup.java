/*
 * Hosts PhoneGapActivity inside this group and shows the child's window as its own content. The
 * child receives all extras from the group's launch intent, so it sees the same section and url.
 */
package com.cyvotia.app338679.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PhoneGapActivity.class);
        intent.putExtras(getIntent().getExtras());
        View view = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        setContentView(view);
    }
}
