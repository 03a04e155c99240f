/*
 * Tests MainActivity's folder grid, its new-folder dialog, folder taps with and without a shared
 * URL, the Imgur button, pull-to-refresh and the overlay-permission request. The static helpers
 * here are shared by the other test classes: twoFolders seeds the storage, sharing builds a share
 * intent, idle runs pending main-thread work, and tapFolder and createFolder drive the UI. setUp
 * seeds the storage before every test, and start() builds the activity and drains the looper so
 * the grid is laid out before it is inspected.
 */
package delivers.op.com.dbfolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so each test can read the stored folder sets after acting on the UI.
     */
    SharedPreferences folders;

    @Before
    public void setUp() {
        folders = twoFolders();
    }

    /** Stores folder cats with two URLs and an empty folder dogs. */
    static SharedPreferences twoFolders() {
        // Android sets this on every installed app; Fresco's SoLoader reads it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // With the overlay permission held, MainActivity starts the chat head instead of asking.
        ShadowSettings.setCanDrawOverlays(true);
        // This opens the same preferences file that the activities read, with one string set per
        // folder name.
        SharedPreferences folders = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.DIRECTORY, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the folders exist before any activity is built.
        folders.edit()
                .putStringSet("cats", new HashSet<>(Arrays.asList("http://x/cat1.png", "http://x/cat2.png")))
                .putStringSet("dogs", new HashSet<String>())
                .commit();
        return folders;
    }

    /**
     * Puts the text into ClipData rather than an extra, because the activities read the clip.
     */
    static Intent sharing(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.setClipData(ClipData.newPlainText("", text));
        return intent;
    }

    /**
     * Runs queued main-looper tasks, such as layout and dialog callbacks, so views and toasts
     * exist before they are asserted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell of the folder whose name the grid shows. */
    static void tapFolder(RecyclerView grid, String name) {
        // Only cells that are currently laid out are searched; for a name that has no cell, the
        // loop falls through to the AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.folderName);
            if (label.getText().toString().equals(name)) {
                // The click goes to the cell's hero image view, not to the cell root.
                grid.getChildAt(i).findViewById(R.id.folderHeroImageView).performClick();
                return;
            }
        }
        throw new AssertionError("no cell for " + name);
    }

    /** Types the name into the new-folder dialog and taps CREATE FOLDER. */
    static void createFolder(Activity activity, String name) {
        activity.findViewById(R.id.newFolderFab).performClick();
        // The latest dialog is the one the fab just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        // The positive button is CREATE FOLDER.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void installImgur() throws Exception {
        // The MAIN/LAUNCHER filter lets the package manager resolve a launch intent for this
        // package.
        ComponentName main = new ComponentName("com.imgur.mobile", "com.imgur.mobile.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * A null intent is allowed; it means the activity was started without a shared URL.
     */
    MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listsEveryFolderInATwoColumnGrid() {
        RecyclerView grid = (RecyclerView) start(null).findViewById(R.id.mainRecyclerView);
        // The folder grid has two columns, with one cell for each of the two seeded folders.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.folderName)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("cats", "dogs")), names);
    }

    @Test
    public void createFolderStoresAnEmptySetAndRestarts() {
        MainActivity activity = start(null);
        createFolder(activity, "birds");

        // "birds" is stored as an empty set, which brings the count from two folders to three.
        assertEquals(new HashSet<String>(), folders.getStringSet("birds", null));
        assertEquals(3, folders.getAll().size());
        assertEquals("Folder birds was created successfully! Get dank.", ShadowToast.getTextOfLatestToast());
        // The activity restarts itself and finishes, so the rebuilt grid shows the new folder.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creatingAnExistingFolderKeepsItsUrlsAndTheClippedUrl() {
        MainActivity activity = start(sharing("http://x/cat3.png"));
        createFolder(activity, "cats");

        // Reusing the name "cats" keeps its two URLs.
        assertEquals(2, folders.getStringSet("cats", null).size());
        assertEquals("http://x/cat3.png", shadowOf(activity).getNextStartedActivity().getClipData().getItemAt(0).getText());
    }

    @Test
    public void aClipWithoutTextLeavesTheFieldEmpty() {
        Intent intent = new Intent();
        intent.setClipData(ClipData.newRawUri("", Uri.parse("content://x/1")));
        assertEquals("", ((EditText) start(intent).findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void tappingAFolderStashesTheClippedUrlAndOpensIt() {
        // The clip fills the field, so tapping "cats" stores the URL first and then opens the
        // folder.
        MainActivity activity = start(sharing("http://x/cat3.png"));
        tapFolder((RecyclerView) activity.findViewById(R.id.mainRecyclerView), "cats");

        assertEquals(new HashSet<>(Arrays.asList("http://x/cat1.png", "http://x/cat2.png", "http://x/cat3.png")), folders.getStringSet("cats", null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cats", opened.getStringExtra("folderName"));
        // folderEmpty is false because the folder now holds URLs; the default of true would make
        // the assertion fail if the extra were missing.
        assertFalse(opened.getBooleanExtra("folderEmpty", true));
    }

    @Test
    public void anEmptyFieldOnlyOpensTheFolder() {
        MainActivity activity = start(null);
        tapFolder((RecyclerView) activity.findViewById(R.id.mainRecyclerView), "cats");

        // With an empty field nothing is stored, and the folder opens without a folderEmpty extra.
        assertEquals(2, folders.getStringSet("cats", null).size());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("cats", opened.getStringExtra("folderName"));
        assertFalse(opened.hasExtra("folderEmpty"));
    }

    @Test
    public void openImgurStartsItsLaunchIntentOnlyWhenInstalled() throws Exception {
        MainActivity activity = start(null);
        activity.findViewById(R.id.launch_imgur_button).performClick();
        // Nothing starts while Imgur is not installed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installImgur();
        activity.findViewById(R.id.launch_imgur_button).performClick();
        assertEquals("com.imgur.mobile", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pullToRefreshRenotifiesTheGridAndStopsTheSpinner() throws Exception {
        MainActivity activity = start(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // A one-element array, because the anonymous observer can only change state it captures
        // through a final reference.
        final boolean[] notified = {false};
        ((RecyclerView) activity.findViewById(R.id.mainRecyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified[0] = true;
            }
        });
        // The spinner is turned on first, so the test can check that the refresh handler turns it
        // off.
        swipe.setRefreshing(true);
        // The listener that a pull past the threshold calls.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        assertTrue(notified[0]);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void withoutTheOverlayPermissionItAsksAndClosesWhenRefused() {
        // The permission is off before the activity starts, so it asks instead of starting the
        // chat head.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = start(null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2084, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:delivers.op.com.dbfolders", request.intent.getDataString());
        // No service starts while the permission is missing.
        assertNull(shadowOf(activity).getNextStartedService());

        // The settings screen sets no result, so a grant comes back as RESULT_CANCELED too.
        ShadowSettings.setCanDrawOverlays(true);
        // Both results are RESULT_CANCELED, so whether the activity closes depends only on whether
        // the permission is held when the result arrives.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
