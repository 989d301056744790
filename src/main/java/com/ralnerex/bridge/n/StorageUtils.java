package com.ralnerex.bridge.n;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StorageUtils {
    /**
     * Maps fileType to a folder. Types 0 and 1 call getExternalFilesDir and need a non-null
     * context. Types 2 to 4 are returned as they are. Types 5 to 9 and 16 are subfolders of the
     * public Downloads folder and go through ensureDir. Any other value returns null.
     */
    public static File getStorageDir(Context context, int fileType) {

        // Only the app-specific folders (5-9, 16) are created when missing.
        File file = null;
        switch (fileType) {
            case 0:
                return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            case 1:
                return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            case 2:
                // This is the data directory itself, since the empty child name adds nothing to
                // the path.
                return new File(Environment.getDataDirectory(), "");
            case 3:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            case 4:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            case 5:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending/logs");
                break;
            case 6:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending");
                break;
            case 7:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending/import");
                break;
            case 8:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending/export");
                break;
            case 9:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending/logsticket");
                break;
            case 16:
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                file = new File(file.getPath() + "/Computer/vending/database");
                break;
            default:
                return null;
        }
        ensureDir(context, file);
        return file;
    }

    /**
     * Work happens only when the folder is missing, so an existing folder is neither rescanned nor
     * given a new marker.
     */
    private static void ensureDir(Context context, File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
            // let the Media Scanner know that the folder was created - do this in a try block
            // as the folder should always be created even if the scanning fails
            try {
                // At this point the folder has just been created and holds no entries.
                scanMedia(context, folder);
            } catch (Exception e) {
            }
            //region Create a marker file holding the creation timestamp.
            try {
                // The marker holds "." plus a timestamp from DateTime.format, and it is opened in
                // append mode.
                File doneFile = new File(folder, "creationFolder.cdi");
                FileWriter writerFileReport = new FileWriter(doneFile, true);
                BufferedWriter outLog = new BufferedWriter(writerFileReport);
                outLog.write("." + DateTime.today().format("yyyyMMddHHmmss"));
                outLog.close();
                writerFileReport.close();
                // let the Media Scanner know that the file was created
                scanMedia(context, doneFile);
            } catch (IOException ioe) {

            }//endregion
        }
    }

    /**
     * Ask the media scanner to scan the given file, or every entry of the given folder.
     *
     * @param context Calling context
     * @param file    file or folder to scan
     */
    public static void scanMedia(Context context, File file) {
        // Directories are never broadcast themselves. Only files are, found by recursing through
        // every subfolder.
        if (!file.isDirectory()) {
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            scanFileIntent.setData(contentUri);
            context.sendBroadcast(scanFileIntent);
        } else for (File listFile : file.listFiles()) scanMedia(context, listFile);
    }
}
