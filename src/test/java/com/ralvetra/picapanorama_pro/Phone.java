/*
 * Plays the device around the app for the tests: it writes pictures, taps the launcher icon,
 * answers the permission prompt and starts each activity that another one asks for. The current
 * screen is kept in screen; launch and follow replace it, and front reads it after idling the main
 * looper. Calls go launch, follow, answerPermissions, loaded, as startApp chains them, and each
 * later call needs the activity the earlier one returned.
 */
package com.ralvetra.picapanorama_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.ralvetra.picapanorama_pro.flags.AppFlags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import phone.MediaStoreProvider;

/** The phone's part, for the tests and the README's start: pictures, taps on the launcher, Allow. */
public final class Phone {

    /** The activity in front, kept across a recreate(), which Robolectric posts. */
    public static ActivityController<? extends Activity> screen;

    /**
     * No instances are made; only the static helpers are used.
     */
    private Phone() {
    }

    public static <T extends Activity> T front(Class<T> type) {
        // Idling first lets a posted recreate() run, so the activity returned is the current one;
        // the cast throws if that activity is not of the given type.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(screen.get());
    }

    public static File defaultFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PicassoRoad");
    }

    /** Writes a real picture of the given size, in the format its extension names. */
    public static File picture(File folder, String name, int width, int height, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // The extension, lower-cased and with jpeg turned into jpg, names the ImageIO format:
        // p3.PNG gives png and p2.jpeg gives jpg.
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase().replace("jpeg", "jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        // The tests use this modification time to set the newest-first order of the pictures.
        file.setLastModified(modified);
        return file;
    }

    /** Taps the launcher icon: starts the activity that answers ACTION_MAIN, CATEGORY_LAUNCHER. */
    public static Activity launch() throws Exception {
        // Registers the content provider under the media authority before any activity starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppFlags.useDefaultFolder = false; // a new process
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The launcher activity is looked up through the package manager instead of being named,
        // so the start follows whatever activity is registered for the launcher.
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        launcher.setClassName(app, name);
        // setup() takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup();
        return screen.get();
    }

    /** From the launcher icon to a loaded EntryGallery, answering Allow when it asks. */
    public static EntryGallery startApp() throws Exception {
        Activity splash = launch();
        // 190 ms covers the splash delay, which the launcher test places between 100 and 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(190));
        EntryGallery entry = follow(splash, EntryGallery.class);
        answerPermissions(entry, PackageManager.PERMISSION_GRANTED);
        return loaded(entry);
    }

    public static void answerPermissions(EntryGallery entry, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
        // No request means nothing was asked, so there is nothing to answer.
        if (request == null) {
            return;
        }
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks agree with the
            // answer sent below.
            shadowOf(entry.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, answer);
        entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the activity that the last one asked for, as the phone does. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, next).setup();
        return front(type);
    }

    /** Taps a cell of the entry gallery and starts the screen that it opens. */
    public static <T extends Activity> T tapCell(EntryGallery entry, int cell, Class<T> opens) {
        Gallery gallery = entry.findViewById(R.id.gallery01);
        // Selecting without animation makes getSelectedView return the tapped cell at once.
        gallery.setSelection(cell, false);
        gallery.performItemClick(gallery.getSelectedView(), cell, 0);
        return follow(entry, opens);
    }

    /** Waits for the screen's worker thread to hand its list to the main thread. */
    public static <T extends Activity> T loaded(T activity) {
        int id = activity instanceof EntryGallery ? R.id.gallery01 : R.id.ImgGridView;
        // The wait is up to 10 s of real time because the worker runs on a real thread. If the
        // adapter never arrives, the activity is returned anyway and later assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (((AdapterView<?>) activity.findViewById(id)).getAdapter() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling runs the worker's posted result on the main looper, and yield gives the
            // worker thread time to run.
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
