/*
 * Reads the first line of a file with RandomAccessFile, returning null when the file is empty,
 * missing or unreadable, since every exception is caught.
 */
package com.talvarex.app.usb;

import java.io.RandomAccessFile;

public class SysFileReader {

    public static String readFirstLine(String filePath) {

        String result = null;
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(filePath, "r");
            result = raf.readLine();
            raf.close();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
