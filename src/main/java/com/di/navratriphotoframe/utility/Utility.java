/*
 * Both fields are mutable statics shared across screens and tests. listAllImages appends to
 * imageUris without clearing it, so callers clear the list before a fresh scan or the paths
 * repeat.
 */
package com.di.navratriphotoframe.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved creations: the folder they are written to and the list MyCreation shows.
 */
public class Utility {

    /**
     * Folder under "/mnt/sdcard/" that the editor saves into and MyCreation lists.
     */
    public static String Edit_Folder_name = "PhotoFrameCreations";

    public static ArrayList<String> imageUris = new ArrayList<>();

    /**
     * Adds the path of each image file in folder to imageUris, in name order, so time-stamped
     * names come oldest first. A missing folder adds nothing.
     */
    public static void listAllImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        // Sorting compares paths character by character, e.g. Frame_120.png comes before
        // Frame_95.png, so stamps sort by time when they have the same number of digits.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // The suffix test runs on the lowercased name, so "A.PNG" counts; a folder with such a
            // name fails isFile.
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                imageUris.add(file.getAbsolutePath());
            }
        }
    }
}
