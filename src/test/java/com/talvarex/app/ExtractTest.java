/*
 * Robolectric tests of the Extract button on MainActivity: the copy of the bundled archive to
 * external storage, the failure messages shown with a Retry label, and blocking of repeat presses.
 * Background copies are captured rather than run, so each test decides when a copy happens, and
 * the extract helper replays them between main-looper steps.
 */
package com.talvarex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtractTest {
    /**
     * Holds AsyncTask work handed to the overridden executor; a copy runs only when a test takes
     * it from here.
     */
    private final List<Runnable> copies = new ArrayList<>();
    private MainActivity activity;
    private Button extractButton;

    @Before
    public void setUp() {
        // This must happen before the activity is built, so that every task the activity starts
        // lands in copies instead of on a thread.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        extractButton = activity.findViewById(R.id.extract);
    }

    /** Presses Extract and lets the copy finish after the progress animation, as a slow copy would. */
    private void extract() {
        extractButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Runs the tasks in order and rechecks the list after each one, so work queued while a
        // copy runs is also executed.
        while (!copies.isEmpty()) {
            copies.remove(0).run();
        }
        // Idles again so results posted back to the main thread reach the button and status before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShows(int buttonText, String status) {
        assertEquals(activity.getString(buttonText), extractButton.getText().toString());
        assertEquals(status, activity.statusView.getText().toString());
    }

    private static void mountWithSpace() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 total, free and available blocks for the storage root; without stats the
        // space check fails, as the second test shows.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
    }

    @Test
    public void extractCopiesTheArchiveAndAnnouncesIt() throws Exception {
        mountWithSpace();
        extract();

        File saved = new File(Environment.getExternalStorageDirectory(), "usb_driver/talvarex.zip");
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/talvarex.zip").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertShows(R.string.done, activity.getString(R.string.saved_to, saved.getPath()));
        // The first broadcast sent must be the media scanner request for the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void failedChecksAndCopiesOfferRetry() throws Exception {
        // Storage was never set to mounted, so the first check fails.
        extract();
        assertShows(R.string.retry, activity.getString(R.string.external_storage_not_ready));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted now, but no StatFs stats are registered, so the space check fails
        // next.
        extract();
        assertShows(R.string.retry, activity.getString(R.string.insufficient_space));

        mountWithSpace();
        File driverDir = new File(Environment.getExternalStorageDirectory(), "usb_driver");
        driverDir.getParentFile().mkdirs();
        // A plain file now occupies the usb_driver path, so the copy cannot create its folder and
        // ends in the fatal error.
        assertTrue(driverDir.createNewFile());
        extract();
        assertShows(R.string.retry, activity.getString(R.string.fatal_error));
    }

    @Test
    public void pressesWhileProcessingStartNoSecondCopy() {
        mountWithSpace();
        extractButton.performClick();
        // The second press lands while the first copy is still queued and adds nothing.
        extractButton.performClick();
        assertEquals(1, copies.size());

        extract();
        assertShows(R.string.done, activity.getString(R.string.saved_to,
                activity.storageHelper.getDriverPath(true)));
        // A press after Done is accepted again: extract emptied copies, so a size of 1 means
        // exactly one new copy was queued.
        extractButton.performClick();
        assertEquals(1, copies.size());
    }
}
