/*
 * Checks the picture grid opened from the entry gallery: item taps into the viewer, delete and
 * share from the long-press menu, and the scroll, refresh and home items of the options menu.
 * openGrid writes ten pictures and keeps their newest-first paths in paths, so each grid position
 * can be matched to its file. longPress works through the context menu, which Robolectric shows as
 * an alert dialog.
 */
package com.ralvetra.picapanorama_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    /**
     * Newest-first paths written by openGrid, in the same order as the grid's items.
     */
    private List<String> paths;

    private ImageGridActivity openGrid(int entryCell) throws Exception {
        paths = EntryGalleryTest.pictures(10);
        EntryGallery entry = Phone.startApp();
        return Phone.loaded(Phone.tapCell(entry, entryCell, ImageGridActivity.class));
    }

    private static GridView grid(ImageGridActivity grid) {
        return grid.findViewById(R.id.ImgGridView);
    }

    /** Long-presses a grid cell and picks an item of its context menu. */
    private static void longPress(ImageGridActivity grid, int position, String item) {
        GridView view = grid(grid);
        // A GridView has children only for visible rows, so setSelection and the idle lay the row
        // out first. That is also why the child index is the position minus the first visible
        // position.
        view.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        view.showContextMenuForChild(view.getChildAt(position - view.getFirstVisiblePosition()));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their label, and when no label matches, nothing is clicked.
            if (menu.getAdapter().getItem(i).toString().equals(item)) {
                menu.clickOnItem(i);
            }
        }
    }

    @Test
    public void gridCellOpensTheViewerAtThatPicture() throws Exception {
        ImageGridActivity grid = openGrid(0);
        grid(grid).performItemClick(null, 4, 0);
        ViewPagerActivity viewer = Phone.follow(grid, ViewPagerActivity.class);
        assertEquals(4, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void deleteAsksThenRemovesAndShareSendsTheFile() throws Exception {
        ImageGridActivity grid = openGrid(0);
        File third = new File(paths.get(2));

        longPress(grid, 2, "Delete image");
        // The neutral button cancels the delete, so the file and all ten items remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(third.exists());
        assertEquals(10, grid(grid).getAdapter().getCount());

        longPress(grid, 3, "Share image");
        // Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND carrying the file's
        // Uri.
        Intent send = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(paths.get(3))), send.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress(grid, 2, "Delete image");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.imgDetail_remove_Msg), shadowOf(ask).getMessage());
        // Confirming deletes the file, and the list closes up, so position 2 now holds what was at
        // position 3.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(third.exists());
        assertEquals(9, grid(grid).getAdapter().getCount());
        assertEquals(paths.get(3), grid(grid).getAdapter().getItem(2));

        // The file behind position 2 is deleted outside the app, so sharing it must show the
        // Nfound toast.
        new File(paths.get(3)).delete();
        longPress(grid, 2, "Share image");
        assertEquals(grid.getString(R.string.Nfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuScrollsRefreshesAndGoesBack() throws Exception {
        ImageGridActivity grid = openGrid(2);
        shadowOf(grid).clickMenuItem(R.id.MoveBottom);
        shadowOf(Looper.getMainLooper()).idle();
        // With ten items, MoveBottom brings the last one, index 9, into view.
        assertEquals(9, grid(grid).getLastVisiblePosition());
        shadowOf(grid).clickMenuItem(R.id.MoveTop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid(grid).getFirstVisiblePosition());

        // Refresh recreates the activity, and Phone.front picks up the new instance.
        shadowOf(grid).clickMenuItem(R.id.refresh);
        ImageGridActivity refreshed = Phone.loaded(Phone.front(ImageGridActivity.class));
        assertNotSame(grid, refreshed);
        assertEquals(10, grid(refreshed).getAdapter().getCount());

        // Home finishes the grid and returns to the entry gallery, with cell 2 selected because
        // the grid was opened from it.
        shadowOf(refreshed).clickMenuItem(android.R.id.home);
        assertTrue(refreshed.isFinishing());
        EntryGallery entry = Phone.loaded(Phone.follow(refreshed, EntryGallery.class));
        assertEquals(2, ((Gallery) entry.findViewById(R.id.gallery01)).getSelectedItemPosition());
    }
}
