/*
 * Checks the items of the entry gallery's select menu: switching the picture folder, returning to
 * the default folder, and the store links. select opens the menu's dialog and clicks an item by
 * its label. viewed reads the ACTION_VIEW intent that an item started, and listed reads the path
 * list the application holds after loading.
 */
package com.ralvetra.picapanorama_pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ralvetra.picapanorama_pro.utils.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectMenuTest {

    /** Opens the action bar's select_menu and picks one of its items. */
    private static void select(EntryGallery entry, String item) {
        shadowOf(entry).clickMenuItem(R.id.select_menu);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // indexOf gives -1 when the label is missing.
        menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String viewed(Activity from) {
        Intent view = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private static Object listed(EntryGallery entry) {
        return ((GlobalApplication) entry.getApplication()).getPaths();
    }

    @Test
    public void changeImageGalleryListsFoldersAndReloadsThePickedOne() throws Exception {
        Phone.picture(Phone.defaultFolder(), "road.jpg", 40, 30, 1000);
        Phone.picture(new File(Environment.getExternalStorageDirectory(), "apple"), "a.png", 40, 30, 1000);
        File banana = Phone.picture(new File(Environment.getExternalStorageDirectory(), "Banana"), "b.gif", 40, 30, 1000);
        EntryGallery entry = Phone.startApp();

        select(entry, "Change Image Gallery");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The folder picker lists the three folders in case-insensitive order; a case-sensitive
        // sort would put Banana before apple and PicassoRoad.
        assertArrayEquals(new CharSequence[] {"apple", "Banana", "PicassoRoad"}, shadowOf(picker).getItems());
        shadowOf(picker).clickOnItem(1);

        // Picking item 1 stores Banana's absolute path under folderOption/folder, and the activity
        // restarts with a list holding only b.gif.
        assertEquals(banana.getParent(), entry.getSharedPreferences("folderOption", 0).getString("folder", null));
        EntryGallery restarted = Phone.loaded(Phone.front(EntryGallery.class));
        assertEquals(Collections.singletonList(banana.getPath()), listed(restarted));
    }

    @Test
    public void picassoOnTheRoadBringsTheDefaultFolderBack() throws Exception {
        File road = Phone.picture(Phone.defaultFolder(), "road.jpg", 40, 30, 1000);
        File banana = Phone.picture(new File(Environment.getExternalStorageDirectory(), "Banana"), "b.bmp", 40, 30, 1000);
        // Seeding the preferences with a folder and isFirst set to false makes the first load read
        // Banana instead of the default folder, so a .bmp picture is listed.
        RuntimeEnvironment.getApplication().getSharedPreferences("folderOption", 0).edit()
                .putString("folder", banana.getParent()).putBoolean("isFirst", false).commit();
        EntryGallery entry = Phone.startApp();
        assertEquals(Collections.singletonList(banana.getPath()), listed(entry));

        // After this item the reloaded gallery lists the default folder, which holds only
        // road.jpg.
        select(entry, "Picasso on the Road");
        assertEquals(Collections.singletonList(road.getPath()), listed(Phone.loaded(Phone.front(EntryGallery.class))));
    }

    @Test
    public void storeItemsAndTheViewerOfferOpenTheMarket() throws Exception {
        EntryGallery entry = Phone.startApp();
        select(entry, "Install Picasso on the Road");
        // Each store item starts an ACTION_VIEW with a market: link.
        assertEquals("market://details?id=com.lumora.picafactory", viewed(entry));
        select(entry, "Rate this app!");
        assertEquals("market://details?id=com.ralvetra.picapanorama_pro", viewed(entry));
        select(entry, "More ★lumora★");
        assertEquals("market://search?q=pub:Lumora", viewed(entry));

        // No pictures were written, so the viewer opened from cell 1 shows a dialog, and its
        // positive button opens a store page as well.
        ViewPagerActivity viewer = Phone.tapCell(entry, 1, ViewPagerActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.galleryapp", viewed(viewer));
    }
}
