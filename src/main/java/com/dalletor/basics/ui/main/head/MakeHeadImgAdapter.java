/*
 * Shows the eight frame drawables as tappable image cells. A tap reports the tapped frame's
 * drawable id, not its position, to a listener the screen sets. The screen test shows that tapping
 * the third cell puts frame3 over the photo.
 */
package com.dalletor.basics.ui.main.head;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalletor.basics.R;

import java.util.function.IntConsumer;

public class MakeHeadImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Array order fixes the positions: position 2 maps to frame3.
     */
    private static final int[] FRAMES = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8};

    private final Context mContext;
    private IntConsumer onItemClickListener;

    public MakeHeadImgAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(IntConsumer listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        // An empty anonymous subclass because RecyclerView.ViewHolder is abstract and the cell
        // needs no extra fields.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(FRAMES[position]);
        // The position is read when the tap happens rather than when the cell was bound. The
        // listener must be set before any tap, or accept is called on null.
        holder.itemView.setOnClickListener(v -> onItemClickListener.accept(FRAMES[holder.getBindingAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return FRAMES.length;
    }
}
