/*
 * Shows one text row per language in a RecyclerView, each row reading a formatted line built from
 * the language's name and progress. The adapter holds the list by reference, so rows show the list
 * as it is at bind time. Changes the owner makes to it appear only after the owner calls a notify
 * method.
 */
package com.torlania.java.modules.settings.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.language.ModelLanguage;

import java.util.List;

import css.programminig.coding.learn.web.website.style.html.development.R;

/** The profile's course rows: each language with its progress. */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    private final Context context;
    private final List<ModelLanguage> languages;
    public final Listener listener;

    /**
     * Declares no methods; the adapter only keeps it as a public field.
     */
    public interface Listener {
    }

    public CourseAdapter(Context context, List<ModelLanguage> languages, Listener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelLanguage language = languages.get(position);
        // course_progress is a format string that takes the name first and the progress second, so
        // CSS with 60 fills its two placeholders in that order.
        holder.tvName.setText(context.getString(R.string.course_progress, language.getName(), language.getProgress()));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
