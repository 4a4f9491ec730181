/*
 * Lists languages by name, one text row each. Every row gets a BottomSheetClickListener built from
 * its holder, its language and the number 3. The holder carries a reference back to this adapter,
 * so code given only the holder can reach the listener and the public isLocked flag.
 */
package language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.language.ModelLanguage;

import java.util.List;

import app.ui.handlers.BottomSheetClickListener;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** The languages to go on with; a tap reaches the listener unless the list is locked. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    public final Context context;
    public final List<ModelLanguage> languages;
    public final Listener listener;
    /**
     * Starts false; it is public so other code can set it.
     */
    public boolean isLocked;

    public interface Listener {
        /**
         * Receives the chosen language's id.
         */
        void onLanguageSelected(int languageId);
    }

    public LanguageAdapter(Context context, List<ModelLanguage> languages, Listener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelLanguage language = languages.get(position);
        holder.tvName.setText(language.getName());
        // A new handler is made on each bind, so a reused row always acts for the language it now
        // shows.
        holder.itemView.setOnClickListener(new BottomSheetClickListener(holder, language, 3));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The adapter that created this holder.
         */
        public final LanguageAdapter outer;
        final TextView tvName;

        ViewHolder(View itemView, LanguageAdapter outer) {
            super(itemView);
            this.outer = outer;
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
