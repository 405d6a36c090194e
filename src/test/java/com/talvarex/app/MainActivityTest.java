/*
 * Robolectric tests of the main screen's list and buttons. Helpers scroll the RecyclerView to a
 * position and idle the main looper so that row is bound. They then read its text, or click it and
 * fetch the activity it started. Rows depend on the API level, so one test forces SDK_INT to 22,
 * and the field is put back after every test. The ADB_ENABLED value in Settings.Global drives the
 * USB debugging checkbox.
 */
package com.talvarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read when the test instance is created, before any test rewrites the field.
     */
    private final int sdkInt = Build.VERSION.SDK_INT;

    @After
    public void restoreSdkInt() {
        // Puts back the value captured at construction, so a forced SDK_INT does not carry over.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
    }

    private static View row(MainActivity activity, int position) {
        activity.itemList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, hence the
        // scroll and idle first.
        return activity.itemList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent click(MainActivity activity, int position) {
        row(activity, position).performClick();
        // Null when the click started no activity, which the tests use for rows without a target.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Model", text(row(activity, 0), android.R.id.title));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(row(activity, 0), android.R.id.summary));
        assertEquals("USB debugging", text(row(activity, 1), android.R.id.title));
        // The last row is found from the adapter count, since the count varies with the API level.
        assertEquals("How to use", text(row(activity, activity.itemList.getAdapter().getItemCount() - 1),
                android.R.id.title));
        assertEquals("Extract", ((Button) activity.findViewById(R.id.extract)).getText().toString());
    }

    @Test
    public void statusRowsFollowThePlatformAndAdbSetting() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ADB_ENABLED, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // From API 23 on the USB ID row is hidden; SDK 35's UsbManager still has isFunctionEnabled.
        assertEquals(4, activity.itemList.getAdapter().getItemCount());
        assertEquals("MTP", text(row(activity, 2), android.R.id.title));
        // Checked because ADB_ENABLED was set to 1 before the activity was created.
        assertTrue(((CheckBox) row(activity, 1).findViewById(android.R.id.checkbox)).isChecked());

        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        // Stopping and restarting the same activity, without recreating it, must leave the
        // checkbox showing the new setting of 0.
        controller.pause().stop().restart().start().resume();
        assertFalse(((CheckBox) row(activity, 1).findViewById(android.R.id.checkbox)).isChecked());
    }

    @Test
    public void rowClicksReachTheirTargetsWhenUsbIdIsHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The Model row starts no activity.
        assertNull(click(activity, 0));
        assertEquals("com.android.settings.DevelopmentSettings",
                click(activity, 1).getComponent().getClassName());
        Intent usb = click(activity, 2);
        assertEquals("com.android.settings.Settings$DevelopmentSettingsActivity", usb.getComponent().getClassName());
        // The USB row opens the development settings screen and names the USB fragment in this
        // extra.
        assertEquals("com.android.settings.deviceinfo.UsbSetting", usb.getStringExtra(":settings:show_fragment"));
        Intent docs = click(activity, 3);
        assertEquals(Intent.ACTION_VIEW, docs.getAction());
        assertEquals("http://docs.example/documentation/how-to-use-usb-driver-for-android.html",
                docs.getDataString());
    }

    @Test
    public void usbIdRowBeforeApi23ReadsSysfsAndShiftsTheClicks() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The format places its arguments by position, so arguments passed out of order still
        // build the sysfs path.
        assertEquals("/sys/devices/virtual/android_usb/", activity.getString(R.string.usb_class,
                "virtual", "devices", "/", "android_usb", "sys"));
        assertEquals("USB ID", text(row(activity, 1), android.R.id.title));
        // The summary shows the failure message of the read instead of an ID.
        assertEquals("Permission denied", text(row(activity, 1), android.R.id.summary));
        assertNull(click(activity, 1));
        // With the USB ID row inserted at position 1, the USB settings row moves to 3 and targets
        // UsbSettingsActivity instead.
        assertEquals("com.android.settings.Settings$UsbSettingsActivity",
                click(activity, 3).getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensThePublishersStoreSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.more_apps).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A Play Store search by publisher, through the market scheme.
        assertEquals(Uri.parse("market://search?q=pub:Mobile+Manager"), intent.getData());
    }

    @Test
    public void failedAdLoadHidesTheAdArea() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stub ad view posts its load failure to the main looper, so idling delivers it before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
