/*
 * Binds a list of image URLs to grid cells, one Fresco drawee view per URL. Each cell is sized
 * from the height of the RecyclerView passed in and loads its URL through a Fresco controller. It
 * is also tagged with its position, so one shared click listener can tell which item was tapped.
 */
package delivers.op.com.dbfolders;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class FolderRecyclerAdapter extends RecyclerView.Adapter<FolderRecyclerAdapter.ViewHolder> {


    /**
     * Assigned by reference, so additions the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> mDataset;
    /**
     * onBindViewHolder reads its height, so it must be supplied through the three-argument
     * constructor before any item is bound.
     */
    public RecyclerView mRecyclerView;
    public View.OnClickListener mOnClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView view;

        ViewHolder(View v) {
            super(v);
            view = (SimpleDraweeView) v.findViewById(R.id.imageView_recyclerView_item);
        }
    }

    /**
     * Sets only the dataset; the RecyclerView and the listener stay null.
     */
    public FolderRecyclerAdapter(ArrayList<String> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public FolderRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // The position tag lets a listener map a tapped view back to its entry in mDataset.
        holder.view.setTag(position);
        ViewGroup.LayoutParams params = holder.view.getLayoutParams();
        // Each cell is half the list's current height, so a 1600-pixel list gives 800-pixel cells.
        // Before the list is laid out, getHeight returns 0.
        params.height = mRecyclerView.getHeight() / 2;
        holder.view.setLayoutParams(params);
        // Focus point (0.5, 0) keeps the top centre of the picture visible when the image is
        // cropped.
        holder.view.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        // Auto-play starts animated images as soon as they load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(mDataset.get(position))
                .setAutoPlayAnimations(true)
                .build();

        holder.view.setController(controller);
        holder.view.setOnClickListener(mOnClickListener);


    }





    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public FolderRecyclerAdapter(ArrayList<String> mDataset, RecyclerView mRecyclerView, View.OnClickListener mOnClickListener) {
        this.mDataset = mDataset;
        this.mRecyclerView = mRecyclerView;
        this.mOnClickListener = mOnClickListener;
    }
}
