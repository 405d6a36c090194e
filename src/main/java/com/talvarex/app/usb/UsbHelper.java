/*
 * Static helpers that report USB-related device state and launch system screens, holding no state
 * between calls. State checks read the SDK level, global or secure settings, a hidden UsbManager
 * method found by reflection, and first lines of files through SysFileReader. The launchers build
 * explicit or view intents for settings components, a store search and a documentation page, and
 * three of the four swallow the exception when no activity handles them. isUsbIdUnavailable and
 * isMtpUnavailable pair with getUsbDeviceInfo and isMtpEnabled, telling callers in advance when
 * those reads cannot succeed.
 */
package com.talvarex.app.usb;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvarex.app.R;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Auxiliary class for API condition or SDK specification
 */
public class UsbHelper {

    /**
     * Scan a file to be indexed in SD card by system Media Store
     *
     * @param context
     * @param path    absolute path of a file
     */
    public static void scanMediaFile(Context context, String path) {
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uri.fromFile turns the path into a file URI, which the scanner broadcast carries as its
        // data.
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * API 17 is the level at which isAdbEnabled switches from Settings.Secure to Settings.Global.
     */
    public static boolean isApi17OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .JELLY_BEAN_MR1;
    }

    /**
     * Returns false when the lookup, the reflective call or unboxing its result fails, so a
     * missing hidden method reads the same as MTP switched off; isMtpUnavailable tells these two
     * cases apart.
     */
    public static boolean isMtpEnabled(Context context) {
        boolean mtpEnabled = false;
        try {
            // isFunctionEnabled is not public API, so it is called via reflection
            UsbManager um = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Method isFunctionEnabled = um.getClass().getMethod("isFunctionEnabled", String.class);
            mtpEnabled = (Boolean) isFunctionEnabled.invoke(um, "mtp");
        } catch (Exception ex) {
            // do nothing
        }
        return mtpEnabled;
    }

    public static void openDevelopmentSettings(Context context) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
            // start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Targets the settings component by explicit class name; if that class is absent on
            // the device, the ActivityNotFoundException is ignored and nothing opens.
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.DevelopmentSettings"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void openMarketSearch(Context context, String publisher) {
        // A null or empty publisher skips the launch, and any failure to start the search, such as
        // no app handling market URIs, is ignored.
        if (!TextUtils.isEmpty(publisher)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
                        + publisher)));
            } catch (Exception e) {
            }
        }
    }

    public static boolean isApi23OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The USB ID row reads sysfs, which apps can no longer read from API 23 on.
     */
    public static boolean isUsbIdUnavailable() {
        return isApi23OrLater();
    }

    /**
     * The MTP row needs the hidden UsbManager.isFunctionEnabled(String) that isMtpEnabled calls.
     */
    public static boolean isMtpUnavailable() {
        try {
            // getMethod finds public members only, so the result is true both when the method is
            // absent and when it is not public.
            UsbManager.class.getMethod("isFunctionEnabled", String.class);
            return false;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    public static boolean isApi24OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAdbEnabled(Context context) {
        boolean adbEnabled = false;
        // From API 17 the ADB flag is read from Settings.Global, earlier from Settings.Secure; a
        // missing setting defaults to 0, and any positive value counts as enabled.
        if (UsbHelper.isApi17OrLater()) {
            adbEnabled = 0 < Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0);
        } else {
            adbEnabled = 0 < Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0);
        }
        return adbEnabled;
    }

    public static String getDeviceName() {
        // Joins manufacturer and model with a single space and adds nothing else.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Build.MANUFACTURER);
        buffer.append(" ");
        buffer.append(Build.MODEL);

        return buffer.toString();
    }

    public static void openDriverDocs(Context context) {
        Intent docsIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://docs.example/documentation/how-to-use-usb-driver-for-android.html"));
        // No exception is caught here, so an ActivityNotFoundException from startActivity reaches
        // the caller.
        context.startActivity(docsIntent);
    }

    public static void openUsbSettings(Context context) {
        try {
            // From API 24 the development settings activity opens with the show_fragment extra
            // naming the USB settings fragment; earlier a dedicated USB settings activity starts.
            // CLEAR_TOP clears activities above an existing instance, and any failure is only
            // printed.
            if (isApi24OrLater()) {
                Intent intent = new Intent(Intent.ACTION_MAIN)
                        .setClassName("com.android.settings",
                                "com.android.settings.Settings$DevelopmentSettingsActivity")
                        .putExtra(":settings:show_fragment", "com.android.settings.deviceinfo.UsbSetting")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                ComponentName usbCom = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$UsbSettingsActivity");
                context.startActivity(new Intent(Intent.ACTION_MAIN)
                        .setComponent(usbCom)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getUsbDeviceInfo(Context context) {
        StringBuffer usbDevicePath = new StringBuffer();
        // The directory prefix comes from the usb_class format resource filled with these five
        // pieces; android0/ is then appended, and each ID file name is joined onto the result.
        usbDevicePath.append(context.getString(R.string.usb_class,
                "virtual", "devices", File.separator, "android_usb", "sys"));
        usbDevicePath.append("android0/");

        String usbVendorInfo = SysFileReader.readFirstLine(
                usbDevicePath.toString() + "idVendor");
        // readFirstLine gives null on any failure, so a missing, unreadable or empty idVendor file
        // all yield the fixed text, while an empty idProduct yields an empty string.
        if (TextUtils.isEmpty(usbVendorInfo)) {
            return "Permission denied";
        }

        String usbProductInfo = SysFileReader.readFirstLine(
                usbDevicePath.toString() + "idProduct");
        if (TextUtils.isEmpty(usbProductInfo)) {
            return "";
        }
        // Both IDs go unparsed, as raw first lines, into the usb_formatter resource.
        return context.getString(R.string.usb_formatter, usbVendorInfo, usbProductInfo);
    }
}
