/*
 * Binds folder names to grid cells that show a folder picture with the name as text. MainActivity
 * and MainActivityIntent build it from their folder list, their RecyclerView and a click listener.
 * Each cell's image view carries its position as a tag, which those listeners read to find the
 * tapped folder.
 */
package delivers.op.com.dbfolders;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.ViewHolder> {
    private ArrayList<String> mDataset;
    public RecyclerView mRecyclerView;
    public View.OnClickListener mOnClickListener;

    /**
     * The list is held by reference, so folders added to it appear after notifyDataSetChanged; the
     * RecyclerView is read when each cell is bound.
     */
    public MainRecyclerAdapter(ArrayList<String> mDataset, RecyclerView mRecyclerView, View.OnClickListener mOnClickListener) {
        this.mDataset = mDataset;
        this.mRecyclerView = mRecyclerView;
        this.mOnClickListener = mOnClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView view;
        public TextView textView;

        ViewHolder(View v) {
            super(v);
            view = (SimpleDraweeView) v.findViewById(R.id.folderHeroImageView);
            textView = (TextView) v.findViewById(R.id.folderName);
        }
    }

    @Override
    public MainRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MainRecyclerAdapter.ViewHolder holder, int position) {


        // Both activities' listeners cast this tag back to an int and index their folder list with
        // it, so it must be the adapter position.
        holder.view.setTag(position);
        ViewGroup.LayoutParams params = holder.view.getLayoutParams();
        // Half the RecyclerView's height; for example, a 1400-pixel list gives 700-pixel cells,
        // and an unmeasured list gives 0.
        params.height = mRecyclerView.getHeight() / 2;
        holder.view.setLayoutParams(params);
        // Focus (0.5, 0) keeps the top centre visible when the picture is cropped.
        holder.view.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        // The folder name is passed to the controller as its URI.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(mDataset.get(position))
                .setAutoPlayAnimations(true)
                .build();

        holder.view.setController(controller);
        holder.view.setOnClickListener(mOnClickListener);
        // The name text is what tells the cells apart.
        holder.textView.setText(mDataset.get(position));
        // Every cell gets the same drawable, set after the controller.
        holder.view.setImageResource(R.drawable.folder2);


    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
