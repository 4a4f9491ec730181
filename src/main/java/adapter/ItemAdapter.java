/*
 * Lists a course's topics in a RecyclerView, one item_text row per ModelCourse, showing the
 * topic's uri key. A tap on a row goes through a BottomSheetClickListener built from the holder,
 * the click listener and action id 5.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.course.ModelCourse;

import java.util.List;

import app.ui.handlers.BottomSheetClickListener;
import common.OnItemClickListener;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** A course's topics. */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    /**
     * Held as given and not copied; the adapter is never told when it changes.
     */
    private final List<ModelCourse> topics;
    /**
     * Handed to each row's BottomSheetClickListener.
     */
    private final OnItemClickListener listener;

    public ItemAdapter(List<ModelCourse> topics, OnItemClickListener listener) {
        this.topics = topics;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row shows the topic's uri key as its text, not a separate display name.
        holder.tvName.setText(topics.get(position).getUriKey());
        // A fresh listener is set on each bind because a reused holder may now stand for another
        // topic.
        holder.itemView.setOnClickListener(new BottomSheetClickListener(holder, listener, 5));
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
