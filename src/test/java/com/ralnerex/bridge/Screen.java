/*
 * Reads a list row back as its name and version texts, and polls a condition while running the
 * main looper's pending work.
 */
package com.ralnerex.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What the tests and the start read off a screen, and the wait for an AsyncTask's result. */
public class Screen {

    public static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.version)).getText();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds with 50 ms sleeps, about 30 seconds; idling the main looper runs posted
        // results such as onPostExecute.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
