/*
 * Copies the files of the -Dpictures folder, which defaults to the working directory, into the
 * phone's default folder. It then starts the app through Phone.startApp and prints the entry
 * screen's title and the names of the files it listed.
 */
package com.ralvetra.picapanorama_pro;

import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;

import com.ralvetra.picapanorama_pro.utils.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's start, not a test: surefire runs it only when named (-Dtest=StartApp). It starts the
 * app in its host, Robolectric, and does the phone's part: the pictures of -Dpictures=folder go
 * to the phone's default folder, the launcher icon is tapped, storage access is allowed, and the
 * screen that loads is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File[] pictures = new File(System.getProperty("pictures", ".")).listFiles();
        Phone.defaultFolder().mkdirs();
        // listFiles gives null when the folder is missing or is not a directory, and in that case
        // nothing is copied.
        for (File picture : pictures == null ? new File[0] : pictures) {
            if (picture.isFile()) {
                // COPY_ATTRIBUTES keeps each file's modification time, so the newest-first order
                // follows the originals; subfolders are skipped.
                Files.copy(picture.toPath(), new File(Phone.defaultFolder(), picture.getName()).toPath(), COPY_ATTRIBUTES);
            }
        }
        EntryGallery entry = Phone.startApp();
        System.out.println("\n== " + entry.getClass().getSimpleName() + ": \"" + entry.getTitle() + "\"");
        for (String path : ((GlobalApplication) entry.getApplication()).getPaths()) {
            System.out.println("   " + new File(path).getName());
        }
        System.out.println();
    }
}
