/*
 * Lists the user's folders in a two-column grid and lets the user create folders and file a URL
 * into one. Each folder is a key in one private SharedPreferences file, mapped to a string set of
 * URLs; FolderActivity and MainActivityIntent use the same file. On start the URL box is filled
 * from any clip data in the launching intent, and ChatHeadService is started once the
 * draw-over-apps permission is granted. Tapping a folder adds the typed URL to its set and opens
 * FolderActivity on it.
 */
package delivers.op.com.dbfolders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the return from the overlay
     * permission screen.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Name of the preferences file that holds every folder; FolderActivity reads it through this
     * constant, and MainActivityIntent uses the same literal.
     */
    public static final String DIRECTORY = "keyR!NG";
    public static final String FOLDERS = "Folder$";
    /**
     * Snapshot of the folder names taken in onCreate; every key in the file counts as a folder.
     */
    Set<String> rootDirectory;
    ArrayList<String> folderA;
    ArrayList<String> folderB;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private View.OnClickListener mOnClickListener;
    SharedPreferences sharedPref;
    SharedPreferences sharedPref2;
    EditText urlToStash;
    Button launchImgurButton;
    /**
     * Folder names in display order; click listeners index it with the position tag set by
     * MainRecyclerAdapter.
     */
    ArrayList<String> myDataset;
    SwipeRefreshLayout swipeRefreshLayout;


    String save = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the permission request is handled here; any other request code goes to the
        // superclass.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
//            Check if the permission is granted or not.
            if (!Settings.canDrawOverlays(this)) { //Permission is not available
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialised before setContentView inflates the drawee views in the
        // layout.
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);
        sharedPref = getSharedPreferences(DIRECTORY, Context.MODE_PRIVATE); // sharedPref is used to store keys(folder names) and values

        // Every stored key becomes a folder, whatever type of value it holds.
        rootDirectory = sharedPref.getAll().keySet();
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        // myDataset is always null in a new instance, so the list is built here in the key set's
        // unsorted order.
        if (rootDirectory != null && myDataset == null) {
            myDataset = new ArrayList<String>();
            for (String folderName : rootDirectory) {
                myDataset.add(folderName);
            }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        mRecyclerView.setHasFixedSize(false);
        // displayFolderContents creates mAdapter, so it must run before setAdapter on the next
        // line, or a null adapter would be attached.
        displayFolderContents(myDataset);
        mRecyclerView.setAdapter(mAdapter);
        // The grid has two columns.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        launchImgurButton = (Button) findViewById(R.id.launch_imgur_button);
        launchImgurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLaunchIntentForPackage returns null when that package is not installed, and
                // then the click does nothing.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.imgur.mobile");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        FloatingActionButton newFolderFab = (FloatingActionButton) findViewById(R.id.newFolderFab);
        newFolderFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //  Builder to create the 'New Folder' dialog and inflate the view
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.create_folder_dialog_layout, null);

                builder.setView(dialogView)

                        // Add action buttons
                        .setPositiveButton("CREATE FOLDER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Any typed text becomes the folder name; an empty field gives a
                                // folder whose key is the empty string.
                                EditText editText = (EditText) dialogView.findViewById(R.id.username);
                                String text = editText.getText().toString();
                                SharedPreferences.Editor editor = sharedPref.edit();
                                Set<String> emptyFolder = new HashSet<String>();


                                // A new folder is an empty set stored under the typed name.
                                // Reusing an existing name keeps that folder's URLs.
                                editor.putStringSet(text, sharedPref.getStringSet(text, emptyFolder));
                                Toast toast = Toast.makeText(getApplicationContext(), "Folder " + text + " was created successfully! Get dank.", Toast.LENGTH_SHORT);
                                toast.show();
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the restarted activity already sees
                                // the new folder.
                                editor.apply();
                                // The list is reloaded by starting a fresh MainActivity and
                                // finishing this one. The clip data goes along so a shared URL
                                // stays in the box.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.setClipData(getIntent().getClipData());
                                startActivity(intent);
                                finish();

                            }

                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        });

                //  Create the actual AlertDialog object using the Alert Builder. Show Method will show the AlertDialog on screen
                AlertDialog d = builder.create();
                d.show();
            }
        });

        urlToStash = (EditText)findViewById(R.id.editText);



        // Only the first clip item is used, and only if it has text. For example, a link shared
        // from another app lands in the URL box, ready to be filed.
        if(getIntent().getClipData()!=null && getIntent().getClipData().getItemAt(0).getText()!=null) {
            urlToStash.setText(getIntent().getClipData().getItemAt(0).getText().toString());
        }

        // The chat head draws over other apps, so without that permission the user is asked for it.
        if (Settings.canDrawOverlays(this)) {
            startService(new Intent(MainActivity.this, ChatHeadService.class));
        } else {
            // Opens the system overlay permission page for this package; the outcome comes back to
            // onActivityResult under the request code above.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        }
    }

    /**
     * Called by swipe-to-refresh. It only rebinds the existing myDataset and does not reread the
     * preferences file.
     */
    void refreshItems(){
        mAdapter.notifyDataSetChanged();
        onItemsLoadComplete();
    }

    void onItemsLoadComplete(){
        // Stops the refresh spinner, which keeps spinning otherwise.
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Builds a new adapter over the given list and stores it in mAdapter; the caller must attach
     * it, as onCreate does. Does nothing while mRecyclerView is null.
     */
    public void displayFolderContents(ArrayList<String> folderContents) {

        if (mRecyclerView != null) {
            mAdapter = new MainRecyclerAdapter(folderContents, mRecyclerView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag is the adapter position set by MainRecyclerAdapter, and myDataset is
                    // the list passed in by onCreate, so it indexes the tapped folder.
                    int position = (int) view.getTag();
                    String folderName = myDataset.get(position);
                    Intent folderIntent = new Intent(getApplicationContext(), FolderActivity.class);

                    // With an empty URL box the folder just opens and nothing is stored.
                    if (!urlToStash.getText().toString().isEmpty()) {
                        // copy the stored set, the instance returned by getStringSet must not be modified
                        Set<String> storedUrls = sharedPref.getStringSet(folderName, null);
                        // A null result means no set is stored under that name, so nothing is
                        // saved.
                        HashSet<String> temp = storedUrls == null ? null : new HashSet<String>(storedUrls);
                        if (temp != null) {
                            temp.add(urlToStash.getText().toString());
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putStringSet(folderName, temp);
                            editor.apply();
                            // folderEmpty tells the next screen whether the URL was saved: false
                            // when saved, true when the folder had no stored set.
                            folderIntent.putExtra("folderEmpty", false);
                        } else {
                            folderIntent.putExtra("folderEmpty", true);
                        }
                    }
                    // FolderActivity reads this key to choose which set to load.
                    folderIntent.putExtra("folderName", folderName);
                    startActivity(folderIntent);
                }
            });

            mAdapter.notifyDataSetChanged();
        }

    }
}
