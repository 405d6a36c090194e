package com.talvarex.app.usb;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper class for copying driver data from assets to SD card
 */
public class StorageHelper {

    private Context context;

    /**
     * Keeps the Context it is given; asset access and nothing else uses it.
     */
    public StorageHelper(Context context) {
        this.context = context;
    }

    /**
     * @param assetName
     * @return return a size of specific asset name, return 0 if the asset does not exist
     */
    public long getAssetSize(String  assetName) {
        // Stays 0 when the asset cannot be opened, so a missing asset and an empty one look the
        // same.
        long size = 0;
        InputStream is;
        try {
            is = context.getAssets().open(assetName);
            // The size is whatever available() reports for the opened asset stream.
            size = is.available();
            is.close();
            is = null;
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * Gives "<external storage>/usb_driver", or with true "<external
     * storage>/usb_driver/talvarex.zip"; the directory form suits makeDirs.
     */
    public String getDriverPath(boolean hasFileName) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getExternalStoragePath());
        buffer.append(File.separator);
        buffer.append("usb_driver");
        if (hasFileName) {
            buffer.append(File.separator);
            buffer.append("talvarex.zip");
        }
        return buffer.toString();
    }

    public boolean isExternalStorageMounted() {
        String extStorageState = Environment.getExternalStorageState();

        // Only fully mounted counts, so read-only mounted storage gives false.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * copy an asset file to specific path
     *
     * @param assetFileName an asset file name
     * @param toPath        target path on the device
     * @return boolean, true if success, false otherwise
     */
    public boolean copyAsset(String assetFileName, String toPath) {
        boolean result = false;

        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(assetFileName);

            // Truncates any existing file at toPath; its parent directory must already exist.
            out = new FileOutputStream(toPath);

            byte[] buffer = new byte[1024];
            int read;

            // read() gives -1 at end of stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            in = null;
            out = null;
            result = true;
        } catch (Exception e) {
            // Any failure to open, read or write lands here and the method returns false.
            Log.e("e", "=" + e.getLocalizedMessage());
        } finally {
            // After a failure, closes whichever streams the try opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e("e", "=" + e.getLocalizedMessage());
            }
        }
        return result;
    }


    /**
     * @param path unused
     * @return free space on the external storage that this app may use
     */
    public long getExternalAvailableBytes(String path) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBytes = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = stat.getAvailableBytes();
        } else {
            // getAvailableBlocks() gives an int, but it is stored as long before the multiply, so
            // 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow.
            long availableBlocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            availableBytes = availableBlocks * blockSize;
        }
        return availableBytes;
    }

    /**
     * @return get external storage path
     */
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * make directories if does not exists
     *
     * @param directory
     */
    public void makeDirs(String directory) {
        File dir = new File(directory);
        if (dir != null) {
            // The mkdirs() result is ignored; existing directories are left as they are.
            dir.mkdirs();
        }
    }

}
