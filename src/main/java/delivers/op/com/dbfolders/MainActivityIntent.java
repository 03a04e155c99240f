/*
 * Files a shared URL into a folder and then closes. It builds the same folder grid from the same
 * preferences file and fills the URL box from the launching intent's clip data. Tapping a folder
 * adds that URL to the folder's set, shows a toast and finishes instead of opening the folder.
 * Creating a folder restarts this activity with the same clip data. It neither starts
 * ChatHeadService nor checks the overlay permission.
 */
package delivers.op.com.dbfolders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class MainActivityIntent extends Activity {

    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Equal to MainActivity.DIRECTORY, so both activities read and write the same folders; the two
     * values must stay the same.
     */
    public static final String DIRECTORY = "keyR!NG";
    public static final String FOLDERS = "Folder$";
    Set<String> rootDirectory;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private View.OnClickListener mOnClickListener;
    SharedPreferences sharedPref;
    EditText urlToStash;
    Button launchImgurButton;
    ArrayList<String> myDataset;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialised before the layout's drawee views are inflated.
        Fresco.initialize(this);
        // This layout must supply every view id looked up below: the refresh layout, the grid,
        // both buttons and the URL box.
        setContentView(R.layout.activity_main2);
        sharedPref = getSharedPreferences(DIRECTORY, Context.MODE_PRIVATE); // sharedPref is used to store keys(folder names) and values

        // Every stored key is listed as a folder.
        rootDirectory = sharedPref.getAll().keySet();
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        // Always true in a new instance, so the folder list is rebuilt from the keys on each
        // start.
        if (rootDirectory != null && myDataset == null) {
            myDataset = new ArrayList<String>();
            for (String folderName : rootDirectory) {
                myDataset.add(folderName);
            }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        mRecyclerView.setHasFixedSize(false);
        // Creates mAdapter, which the next line attaches, so the order of these calls matters.
        displayFolderContents(myDataset);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        launchImgurButton = (Button) findViewById(R.id.launch_imgur_button);
        launchImgurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null intent means that package is not installed, and the click does nothing.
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
                                // Whatever is typed becomes the key; an empty field creates a
                                // folder named by the empty string.
                                EditText editText = (EditText) dialogView.findViewById(R.id.username);
                                String text = editText.getText().toString();
                                SharedPreferences.Editor editor = sharedPref.edit();
                                Set<String> emptyFolder = new HashSet<String>();


                                // Reusing an existing folder name keeps its stored URLs.
                                editor.putStringSet(text, sharedPref.getStringSet(text, emptyFolder));
                                Toast toast = Toast.makeText(getApplicationContext(), "Folder " + text + " was created successfully! Get dank.", Toast.LENGTH_SHORT);
                                toast.show();
                                // apply updates memory immediately, so the restarted screen below
                                // lists the new folder.
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(), MainActivityIntent.class);
                                // Carrying the clip data over keeps the shared URL in the box
                                // after the restart; without it the box would be empty.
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
        // Only the first clip item is read, and only when it carries text.
        if(getIntent().getClipData()!=null && getIntent().getClipData().getItemAt(0).getText()!=null) {
            urlToStash.setText(getIntent().getClipData().getItemAt(0).getText().toString());
        }

    }


    /**
     * Swipe-to-refresh handler; it redraws from myDataset and does not reread preferences.
     */
    void refreshItems(){
        mAdapter.notifyDataSetChanged();
        onItemsLoadComplete();
    }

    void onItemsLoadComplete(){
        // Clears the spinner that the swipe gesture started.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Replaces mAdapter with a new adapter over the given list; the caller attaches it. Skipped
     * while mRecyclerView is null.
     */
    public void displayFolderContents(ArrayList<String> folderContents) {

        if (mRecyclerView != null) {
            mAdapter = new MainRecyclerAdapter(folderContents, mRecyclerView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position tag set by MainRecyclerAdapter indexes the same myDataset list
                    // that onCreate passed in.
                    int position = (int) view.getTag();
                    String folderName = myDataset.get(position);

                    // With no URL there is nothing to file; the toast shows, and the activity
                    // still finishes below.
                    if(urlToStash.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(),"We couldn't find the url",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // copy the stored set, the instance returned by getStringSet must not be modified
                        Set<String> storedUrls = sharedPref.getStringSet(folderName, null);
                        // Null when no string set is stored under the name.
                        HashSet<String> temp = storedUrls == null ? null : new HashSet<String>(storedUrls);
                            // When the folder has no stored set, nothing is saved and no toast is
                            // shown.
                            if (temp != null) {
                                temp.add(urlToStash.getText().toString());
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putStringSet(folderName, temp);
                                editor.apply();
                                // Confirms which folder received the URL before the screen closes.
                                Toast.makeText(getApplicationContext(),"Your image was added to  " +folderName+" successfully!",Toast.LENGTH_SHORT).show();
                            }
                    }
                    // Finishes after every tap, saved or not, returning to whatever launched this
                    // screen.
                    finish();
                }
            });

            mAdapter.notifyDataSetChanged();
        }

    }
}
