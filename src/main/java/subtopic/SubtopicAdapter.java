/*
 * Lists a topic's subtopics, one text row each showing the subtopic's uri key. Every row gets a
 * BottomSheetClickListener built from its holder, its subtopic and the number 4. The topic and
 * listener are public fields, and each holder keeps its adapter in outer, so code given only a
 * holder can reach them.
 */
package subtopic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.course.ModelCourse;
import com.torlania.java.models.course.ModelSubtopic;

import java.util.List;

import app.ui.handlers.BottomSheetClickListener;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** A topic's subtopics. */
public class SubtopicAdapter extends RecyclerView.Adapter<SubtopicAdapter.ViewHolder> {
    public final ModelCourse topic;
    public final List<ModelSubtopic> subtopics;
    public final Listener listener;

    public interface Listener {
        /**
         * Gets the topic and subtopic uris, two video links and the row's position.
         */
        void onSubtopicClick(String topicUri, String subtopicUri, String youTubeLink, String videoLink, int position);
    }

    public SubtopicAdapter(ModelCourse topic, List<ModelSubtopic> subtopics, Listener listener) {
        this.topic = topic;
        this.subtopics = subtopics;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since this adapter holds no context of its own.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelSubtopic subtopic = subtopics.get(position);
        holder.tvName.setText(subtopic.getUriKey());
        // Made anew on each bind, so a recycled row acts for the subtopic it now shows.
        holder.itemView.setOnClickListener(new BottomSheetClickListener(holder, subtopic, 4));
    }

    @Override
    public int getItemCount() {
        return subtopics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SubtopicAdapter outer;
        final TextView tvName;

        ViewHolder(View itemView, SubtopicAdapter outer) {
            super(itemView);
            this.outer = outer;
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
