/*
 * A single test, run by hand, that starts the app to its main screen and waits until the feed list
 * has rows. It then prints the header text, each section's name, and each row's title, author and
 * date to standard output.
 */
package com.cyvotia.app338679;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app338679.activity.MainActivity;
import com.cyvotia.app338679.config.ConfigModule;
import com.cyvotia.app338679.feed.components.Entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric, against the stub server that the README's
 * start command runs, and prints the main screen it reaches. Run by hand: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() {
        MainActivity main = AppHost.start();
        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // Rows reach the adapter only after the background load, so the list is read once it holds
        // at least one.
        AppHost.waitFor("the feed's rows", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);

        System.out.println("Header: " + ((TextView) main.findViewById(R.id.titletext)).getText());
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Each section item is cast to ConfigModule, so the adapter must hold only those.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            System.out.println("Section: " + ((ConfigModule) sections.getAdapter().getItem(i)).getName());
        }
        ListAdapter rows = feed.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Feed rows are cast to Entity, the type whose title, author and date are printed.
            Entity entry = (Entity) rows.getItem(i);
            System.out.println("Row: " + entry.getTitle() + " | " + entry.getAuthorName() + " | " + entry.getPubdate());
        }
    }
}
