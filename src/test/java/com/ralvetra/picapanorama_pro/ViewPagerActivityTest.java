/*
 * Checks the full-screen viewer: panning a wide picture before the page turns, delete and share
 * from the options menu, the info dialog, and the viewer with no pictures. openViewer reaches it
 * as a user would, through the grid. page finds the PanoramaImageView in view, and shown maps its
 * drawable through the image matrix, so assertions compare view pixels. dragLeft replays a swipe
 * and then waits out the pager's scroll with settle.
 */
package com.ralvetra.picapanorama_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.ralvetra.picapanorama_pro.utils.PanoramaImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    /** Opens the viewer from a grid cell, as a user does. */
    private static ViewPagerActivity openViewer(int index) throws Exception {
        // The grid is opened from entry cell 0, and the requested item index is tapped in it.
        ImageGridActivity grid = Phone.loaded(Phone.tapCell(Phone.startApp(), 0, ImageGridActivity.class));
        ((GridView) grid.findViewById(R.id.ImgGridView)).performItemClick(null, index, 0);
        return Phone.follow(grid, ViewPagerActivity.class);
    }

    private static AlertDialog menu(ViewPagerActivity viewer, int item) {
        shadowOf(viewer).clickMenuItem(item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(ViewPagerActivity viewer) {
        return viewer.findViewById(R.id.view_pager);
    }

    private static PanoramaImageView page(ViewPagerActivity viewer) {
        ViewPager pager = pager(viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side, and the one whose left edge equals the scroll
            // position fills the screen, so no page matches while a scroll is under way.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (PanoramaImageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    /** The picture's place in its page, in view pixels. */
    private static RectF shown(PanoramaImageView view) {
        RectF rect = new RectF(view.getDrawable().getBounds());
        // For a 1200 by 300 drawable on a page 600 high at offset 0, the matrix scales by 2 and
        // the rectangle becomes 0, 0, 2400, 600.
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    /** A quick drag of the finger from right to left across the pager. */
    private static void dragLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        // The finger moves 60% of the width in 30 ms, and the test expects this to turn the page
        // once the picture cannot pan any further.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.6f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.4f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        settle(pager);
    }

    /** Robolectric draws no frames, so the pager's scroll animation is stepped here as the display would. */
    private static void settle(ViewPager pager) {
        // 60 frames of 16 ms each, about 1 s of clock, with computeScroll called after each frame.
        for (int frame = 0; frame < 60; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widePicturePansToItsEndThenThePageTurns() throws Exception {
        // The modification times make wide.jpg the newest, so it is page 0, followed by
        // narrow1.png and then narrow2.png.
        Phone.picture(Phone.defaultFolder(), "narrow2.png", 200, 400, 1000);
        Phone.picture(Phone.defaultFolder(), "narrow1.png", 200, 400, 2000);
        Phone.picture(Phone.defaultFolder(), "wide.jpg", 1200, 300, 3000);
        ViewPagerActivity viewer = openViewer(0);
        ViewPager pager = pager(viewer);
        PanoramaImageView wide = page(viewer);
        assertEquals("wide.jpg", viewer.getTitle());
        // The wide picture fills the page's height and opens on its left end.
        assertEquals(pager.getHeight(), shown(wide).height(), 1);
        assertEquals(0, shown(wide).left, 0.5);
        // Each drag must pan rather than turn the page, and must move the picture left; the cap of
        // 20 drags stops the loop should the right end never come.
        for (int drags = 0; wide.canPanHorizontally(1) && drags < 20; drags++) {
            float left = shown(wide).left;
            dragLeft(pager);
            assertEquals(0, pager.getCurrentItem());
            assertTrue(shown(wide).left < left);
        }
        // At the end, the picture's right edge meets the pager's right edge, and the picture can
        // still pan back.
        assertEquals(pager.getWidth(), shown(wide).right, 0.5);
        assertTrue(wide.canPanHorizontally(-1));

        // Only now does a drag turn the page.
        dragLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("narrow1.png", viewer.getTitle());
        PanoramaImageView narrow = page(viewer);
        assertFalse(narrow.canPanHorizontally(1) || narrow.canPanHorizontally(-1));
        // The test expects the narrow picture to be unable to pan in either direction and to sit
        // centred in the page.
        assertEquals(pager.getWidth() / 2f, shown(narrow).centerX(), 0.5);
        dragLeft(pager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void deleteAndShareActOnThePageShown() throws Exception {
        // Three pictures, where index 1 is the middle one, p2.
        List<String> paths = EntryGalleryTest.pictures(3);
        File shown = new File(paths.get(1));
        ViewPagerActivity viewer = openViewer(1);

        menu(viewer, R.id.share_img);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(shown), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A confirmed delete removes the file and shows its path followed by the imgDetail_deleted
        // text. It leaves two pages and shows the next, older picture.
        yes(menu(viewer, R.id.delete_img));
        assertFalse(shown.exists());
        assertEquals(shown.getPath() + viewer.getString(R.string.imgDetail_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager(viewer).getAdapter().getCount());
        File next = new File(paths.get(2));
        assertEquals(next.getName(), viewer.getTitle());

        // With the shown file deleted outside the app, share gives the Nfound toast and delete
        // gives the Nread toast.
        next.delete();
        menu(viewer, R.id.share_img);
        assertEquals(viewer.getString(R.string.Nfound), ShadowToast.getTextOfLatestToast());
        yes(menu(viewer, R.id.delete_img));
        assertEquals(viewer.getString(R.string.Nread), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoShowsExifTagsAndSizeInKbOrMb() throws Exception {
        File photo = Phone.picture(Phone.defaultFolder(), "photo.jpg", 640, 480, 2000);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:12:01 10:20:30");
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.setAttribute(ExifInterface.TAG_MODEL, "M1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "127/1,0/1,0/1");
        exif.saveAttributes();
        // saveAttributes rewrites the file, so the time is set again afterwards; photo stays newer
        // than big and is page 0.
        photo.setLastModified(2000);
        File big = new File(Phone.defaultFolder(), "big.jpg");
        // 1100 KiB of zero bytes with no picture data in them, so the info for this file holds
        // only its path and size.
        Files.write(big.toPath(), new byte[1100 * 1024]);
        big.setLastModified(1000);
        ViewPagerActivity viewer = openViewer(0);

        String info = shadowOf(menu(viewer, R.id.info_img)).getMessage().toString();
        // Sizes under a megabyte appear as whole KB, by integer division.
        String kb = photo.length() / 1024 + " KB";
        for (String part : new String[] {"Path : " + photo.getPath(), "Size : " + kb, "Date : 2026:12:01 10:20:30",
                "Resolution : 640 X 480", "Camera : Maker, M1", "GPSLatitude : 37/1,30/1,0/1", "GPSLongitude : 127/1,0/1,0/1"}) {
            assertTrue(info, info.contains(part));
        }
        pager(viewer).setCurrentItem(1);
        settle(pager(viewer));
        // 1,126,400 bytes divided by 1,048,576 is 1.07421875, which is shown as 1.074 MB, and no
        // EXIF lines follow.
        assertEquals("Path : " + big.getPath() + "\n\nSize : 1.074 MB\n\n",
                shadowOf(menu(viewer, R.id.info_img)).getMessage().toString());
    }

    @Test
    public void emptyViewerOffersTheStoreAndLaterCloses() throws Exception {
        // No pictures are written, so the viewer opened from cell 3 has nothing to show and offers
        // the store instead.
        EntryGallery entry = Phone.startApp();
        ViewPagerActivity viewer = Phone.tapCell(entry, 3, ViewPagerActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.picasso_title), shadowOf(offer).getTitle());
        // The neutral button of the offer closes the viewer.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }
}
