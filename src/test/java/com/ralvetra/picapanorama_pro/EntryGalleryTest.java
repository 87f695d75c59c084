/*
 * Drives the app from the launcher into the entry gallery and checks what its cells show and what
 * they open. Each test first writes pictures into the default folder with pictures(), whose return
 * value is the order the app is expected to list. It then starts the app through Phone and
 * inspects the Gallery's adapter, the application's path list and the activities the cells start.
 * cell() builds a cell's view straight from the adapter, so it works for positions that are not on
 * screen.
 */
package com.ralvetra.picapanorama_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvetra.picapanorama_pro.utils.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryGalleryTest {

    static List<String> pictures(int count) throws Exception {
        List<String> newestFirst = new ArrayList<>();
        for (int i = count; i > 0; i--) {
            // Extensions rotate by i % 3: 3 gives .PNG, 1 gives .jpg and 2 gives .jpeg, so any
            // list of three or more holds an upper-case extension and both JPEG spellings.
            String name = "p" + i + (i % 3 == 0 ? ".PNG" : i % 3 == 1 ? ".jpg" : ".jpeg");
            // Picture i is modified at i minutes, so counting down from count yields the list
            // newest first; for a count of 3 it is p3, p2, p1.
            newestFirst.add(Phone.picture(Phone.defaultFolder(), name, 1600, 900, i * 60000L).getPath());
        }
        return newestFirst;
    }

    static Drawable cell(EntryGallery entry, int position) {
        Gallery gallery = entry.findViewById(R.id.gallery01);
        return ((ImageView) gallery.getAdapter().getView(position, null, gallery)).getDrawable();
    }

    @Test
    public void launcherShowsSplashThenEntryGallery() throws Exception {
        Activity splash = Phone.launch();
        assertTrue(splash instanceof Loading_Activity);
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // After 100 ms the splash has started nothing yet, and after 200 ms it has, which bounds
        // its delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Phone.follow(splash, EntryGallery.class);
        assertTrue(splash.isFinishing());
        assertFalse(spinner.isShowing());
    }

    @Test
    public void storagePermissionDeniedClosesGrantedLoads() throws Exception {
        pictures(2);
        EntryGallery denied = Robolectric.buildActivity(EntryGallery.class).setup().get();
        // A denied prompt shows the deny_permission toast and closes the gallery, while a second
        // instance that is granted access loads both pictures.
        Phone.answerPermissions(denied, PackageManager.PERMISSION_DENIED);
        assertEquals(denied.getString(R.string.deny_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        EntryGallery allowed = Robolectric.buildActivity(EntryGallery.class).setup().get();
        Phone.answerPermissions(allowed, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, ((GlobalApplication) Phone.loaded(allowed).getApplication()).getPaths().size());
    }

    @Test
    public void entryListsTheFolderNewestFirstAndFillsSixCells() throws Exception {
        List<String> expected = pictures(10);
        File folder = Phone.defaultFolder();
        // Each of these must stay out of the list: a dot-named file newer than all the rest, a
        // file with another extension, and a folder whose name ends in .jpg.
        Phone.picture(folder, ".hidden.jpg", 10, 10, 999999999L);
        Files.write(new File(folder, "skip.webp").toPath(), new byte[] {1});
        new File(folder, "sub.jpg").mkdirs();

        EntryGallery entry = Phone.startApp();

        assertEquals(expected, ((GlobalApplication) entry.getApplication()).getPaths());
        Adapter cells = ((Gallery) entry.findViewById(R.id.gallery01)).getAdapter();
        assertEquals(6, cells.getCount());
        for (int position = 0; position < 6; position++) {
            assertTrue(cell(entry, position) instanceof BitmapDrawable);
        }
        // With ten pictures, the odd cells 1, 3 and 5 show the pictures at indexes 2, 5 and 8 of
        // the list.
        String[] previews = new String[3];
        for (int i = 0; i < 3; i++) {
            previews[i] = shadowOf(((BitmapDrawable) cell(entry, 2 * i + 1)).getBitmap()).getCreatedFromPath();
        }
        assertEquals(Arrays.asList(expected.get(2), expected.get(5), expected.get(8)), Arrays.asList(previews));

        // Deleting the three newest leaves seven, and the app is started again so the folder is
        // read afresh.
        for (String path : expected.subList(0, 3)) {
            new File(path).delete();
        }
        entry = Phone.startApp();
        for (int position = 0; position < 6; position += 2) {
            assertTrue(cell(entry, position) instanceof BitmapDrawable); // 7 pictures: each collage stays in the list
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveOrFewerPicturesShowTheDefaultThumbnails() throws Exception {
        pictures(3);
        EntryGallery entry = Phone.startApp();
        assertEquals(3, ((GlobalApplication) entry.getApplication()).getPaths().size());
        // With three pictures, cell 0 is a layered drawable and cell 1 is the packaged gall01
        // image rather than a preview.
        assertTrue(cell(entry, 0) instanceof LayerDrawable);
        assertEquals(R.drawable.gall01, shadowOf(cell(entry, 1)).getCreatedFromResId());
    }

    @Test
    public void evenCellAndGoGridOpenTheGrid() throws Exception {
        List<String> expected = pictures(8);
        EntryGallery entry = Phone.startApp();
        // Tapping even cell 2 opens the grid, and its last item is the eighth and oldest picture,
        // so the grid keeps the newest-first order.
        ImageGridActivity grid = Phone.loaded(Phone.tapCell(entry, 2, ImageGridActivity.class));
        assertEquals("PicassoRoad", grid.getTitle());
        Adapter cells = ((GridView) grid.findViewById(R.id.ImgGridView)).getAdapter();
        assertEquals(expected.get(7), cells.getItem(cells.getCount() - 1));

        // The goGrid menu item opens the same grid, listing all eight pictures.
        shadowOf(entry).clickMenuItem(R.id.goGrid);
        grid = Phone.loaded(Phone.follow(entry, ImageGridActivity.class));
        assertEquals("PicassoRoad", grid.getTitle());
        assertEquals(8, ((GridView) grid.findViewById(R.id.ImgGridView)).getAdapter().getCount());
    }

    /**
     * Taps a cell and returns the page the viewer opened on.
     */
    static int viewerIndex(EntryGallery entry, int cell) {
        ViewPagerActivity viewer = Phone.tapCell(entry, cell, ViewPagerActivity.class);
        return ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void oddCellsOpenTheViewerAtStartHalfAndEnd() throws Exception {
        pictures(10);
        EntryGallery entry = Phone.startApp();
        // With ten pictures the odd cells open the viewer at indexes 2, 5 and 8.
        assertEquals(2, viewerIndex(entry, 1));
        assertEquals(5, viewerIndex(entry, 3));
        assertEquals(8, viewerIndex(entry, 5));

        // listFiles gives no fixed order, so which single picture survives is not fixed; with one
        // picture left, cell 5 must open at index 0 whichever it is.
        File[] files = Phone.defaultFolder().listFiles();
        for (int i = 1; i < files.length; i++) {
            files[i].delete();
        }
        assertEquals(0, viewerIndex(Phone.startApp(), 5));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        EntryGallery entry = Phone.startApp();
        // Both presses come without advancing the clock, so the second falls inside the time
        // limit, moves the task back and kills the process.
        entry.onBackPressed();
        assertEquals("Please press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(entry).isTaskMovedToBack());
        entry.onBackPressed();
        assertTrue(shadowOf(entry).isTaskMovedToBack());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void flingMovesOneCellAtMost() throws Exception {
        pictures(10);
        Gallery gallery = Phone.startApp().findViewById(R.id.gallery01);
        long t = SystemClock.uptimeMillis();
        float w = gallery.getWidth();
        // The finger crosses 60% of the width in 20 ms, which is a fast fling to the left.
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.6f, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w * 0.3f, 100, 0));
        // 300 frames of 16 ms each, about 4.8 s of clock, run one main-looper task per frame so
        // the fling finishes before the selection is read.
        for (int frame = 0; frame < 300; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Even after that fling across ten pictures, the selection ends on position 1 and goes no
        // further.
        assertEquals(1, gallery.getSelectedItemPosition());
    }
}
