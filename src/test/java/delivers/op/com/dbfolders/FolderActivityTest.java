/*
 * Opens FolderActivity for the seeded folder "cats", which has two URLs, and checks its image grid
 * and its Imgur button. setUp builds MainActivity first, then FolderActivity with the folder
 * extras. It then drains the main looper, so the grid's cells exist before any assertion runs.
 * Each test gets a freshly built activity.
 */
package delivers.op.com.dbfolders;

import static delivers.op.com.dbfolders.MainActivityTest.idle;
import static delivers.op.com.dbfolders.MainActivityTest.installImgur;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    FolderActivity activity;

    @Before
    public void setUp() {
        // Seeds the cats URLs that the grid shows, and grants the overlay permission that
        // MainActivity checks.
        MainActivityTest.twoFolders();
        // MainActivity initializes Fresco before it opens a folder.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The folder name must match a key stored by twoFolders, or there would be no URLs to
        // show.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class)
                .putExtra("folderName", "cats").putExtra("folderEmpty", false);
        activity = Robolectric.buildActivity(FolderActivity.class, open).setup().get();
        idle();
    }

    @Test
    public void showsOneImageCellPerStoredUrl() {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.folder1_recyclerView);
        // The grid has two columns, and it has two children because "cats" holds two URLs.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof SimpleDraweeView);
    }

    @Test
    public void fabOpensImgurAndClosesOnlyWhenInstalled() throws Exception {
        // With Imgur not installed, a tap leaves the activity open.
        activity.findViewById(R.id.fab).performClick();
        assertFalse(activity.isFinishing());

        // Registers a launcher activity for the Imgur package, so the second tap can start it and
        // close the folder screen.
        installImgur();
        activity.findViewById(R.id.fab).performClick();
        assertEquals("com.imgur.mobile", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }
}
