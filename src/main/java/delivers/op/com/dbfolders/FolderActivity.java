/*
 * Shows the images stored in one folder as a two-column staggered grid. The folder name arrives in
 * the "folderName" intent extra. That folder's URL set is read from the preferences file that
 * MainActivity writes, copied into a list and handed to a FolderRecyclerAdapter, which loads each
 * URL as an image. A floating button leaves for another app and closes this screen.
 */
package delivers.op.com.dbfolders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Set;

public class FolderActivity extends Activity {

    public static final String FOLDER1 = "Folder1";
    public static final String FOLDER2 = "Folder2";
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private GridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    ArrayList<String> myDataset;
    SharedPreferences sharedPref;
    SharedPreferences sharedPref2;
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_folder);
        myDataset = new ArrayList<String>();
        sharedPref = getSharedPreferences(MainActivity.DIRECTORY, Context.MODE_PRIVATE);
        sharedPref2 = getSharedPreferences(FOLDER2, Context.MODE_PRIVATE);
        Bundle extra = getIntent().getExtras();
        // Assumes the launching intent carries extras; MainActivity always adds "folderName".
        String folderKey = extra.getString("folderName", null);

//        load the stored urls of the chosen folder
        if (folderKey != null && sharedPref.getStringSet(folderKey, null) != null) {
            Set<String> storedUrls = sharedPref.getStringSet(folderKey, null);
            for (String url : storedUrls) {
                myDataset.add(url);
            }
        }


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null launch intent means that package is not installed, and then the button
                // does nothing. finish closes this screen once the other app starts.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.imgur.mobile");
                if(intent!=null){
                    startActivity(intent);
                    finish();
                }
            }
        });

        mAdapter = new FolderRecyclerAdapter(myDataset);
        mRecyclerView = (RecyclerView) findViewById(R.id.folder1_recyclerView);

        mRecyclerView.setHasFixedSize(false);
        // Two columns with vertical scrolling; items in a column need not line up with the other
        // column.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        if (mRecyclerView != null) {
            // Passing the RecyclerView lets the adapter size each item to half the list's height.
            // The click listener is empty, so tapping an image does nothing.
            mRecyclerView.setAdapter(new FolderRecyclerAdapter(myDataset, mRecyclerView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }));
        }
    }
}
