/*
 * Tests MainActivityIntent, the screen that receives a shared URL: it shows the clip text in a
 * field and stores that text in whichever folder is tapped. It reuses the fixtures and helpers
 * from MainActivityTest. Unlike MainActivity, after a tap it shows a toast and closes without
 * opening the folder, even when the field is empty. Creating a folder that already exists keeps
 * its stored URLs and passes the shared URL on in the restart intent.
 */
package delivers.op.com.dbfolders;

import static delivers.op.com.dbfolders.MainActivityTest.createFolder;
import static delivers.op.com.dbfolders.MainActivityTest.idle;
import static delivers.op.com.dbfolders.MainActivityTest.sharing;
import static delivers.op.com.dbfolders.MainActivityTest.tapFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityIntentTest {

    SharedPreferences folders;

    @Before
    public void setUp() {
        // The test keeps this handle to read the stored sets after each tap.
        folders = MainActivityTest.twoFolders();
    }

    @Test
    public void sharedUrlGoesIntoTheTappedFolderAndCloses() {
        // The shared text arrives as ClipData in an ACTION_SEND intent, and the activity copies it
        // into the edit field.
        MainActivityIntent activity = Robolectric.buildActivity(MainActivityIntent.class, sharing("http://x/cat3.png")).setup().get();
        idle();
        assertEquals("http://x/cat3.png", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        tapFolder((RecyclerView) activity.findViewById(R.id.mainRecyclerView), "cats");

        // "cats" grows from two URLs to three.
        assertEquals(new HashSet<>(Arrays.asList("http://x/cat1.png", "http://x/cat2.png", "http://x/cat3.png")), folders.getStringSet("cats", null));
        // The expected text must match the toast exactly, including its spacing.
        assertEquals("Your image was added to  cats successfully!", ShadowToast.getTextOfLatestToast());
        // No activity is started after the tap, which is how this screen differs from
        // MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldStoresNothingAndCloses() {
        // With no intent there is no clip, so the field starts empty.
        MainActivityIntent activity = Robolectric.buildActivity(MainActivityIntent.class).setup().get();
        idle();
        tapFolder((RecyclerView) activity.findViewById(R.id.mainRecyclerView), "dogs");

        // "dogs" stays an empty set rather than gaining an empty string.
        assertEquals(new HashSet<String>(), folders.getStringSet("dogs", null));
        assertEquals("We couldn't find the url", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creatingAnExistingFolderKeepsItsUrlsAndTheSharedUrl() {
        MainActivityIntent activity = Robolectric.buildActivity(MainActivityIntent.class, sharing("http://x/cat3.png")).setup().get();
        createFolder(activity, "cats");

        // The name already exists, so the set keeps its two URLs instead of being reset to empty.
        assertEquals(2, folders.getStringSet("cats", null).size());
        // The URL that was shared in is carried forward as the clip of the next intent.
        assertEquals("http://x/cat3.png", shadowOf(activity).getNextStartedActivity().getClipData().getItemAt(0).getText());
    }

    @Test
    public void aClipWithoutTextLeavesTheFieldEmpty() {
        Intent intent = new Intent();
        // A raw-URI clip item has no text, so the field stays "".
        intent.setClipData(ClipData.newRawUri("", Uri.parse("content://x/1")));
        MainActivityIntent activity = Robolectric.buildActivity(MainActivityIntent.class, intent).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
    }
}
