/*
 * Lists completed languages, each with download and share buttons. A tap records the row as
 * selected, rebinds every row so that only this row shows as selected, and then asks the listener
 * for the certificate status. Download passes isPdf true and share passes false.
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

/** The profile's certificate rows: a completed language with download and share buttons. */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.ViewHolder> {
    /**
     * Used to inflate rows instead of the parent's context.
     */
    private final Context context;
    private final List<ModelLanguage> languages;
    private final Listener listener;
    /** The row whose certificate is being fetched, or -1. */
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Called after every download or share tap, with the row's language.
     */
    public interface Listener {
        void checkCertificateStatus(ModelLanguage language, boolean isPdf);
    }

    public CertificateAdapter(Context context, List<ModelLanguage> languages, Listener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_certificate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelLanguage language = languages.get(position);
        holder.tvName.setText(language.getName());
        // Only the row at selectedPosition is drawn as selected.
        holder.itemView.setSelected(position == selectedPosition);
        // The lambdas capture the holder, so select reads the row's current position at click
        // time.
        holder.btnDownload.setOnClickListener(v -> select(holder, language, true));
        holder.btnShare.setOnClickListener(v -> select(holder, language, false));
    }

    private void select(ViewHolder holder, ModelLanguage language, boolean isPdf) {
        // getAdapterPosition returns -1 while the row is not in the layout, which leaves no row
        // selected.
        selectedPosition = holder.getAdapterPosition();
        // Rebinds every row, clearing the old selection and marking the new one.
        notifyDataSetChanged();
        // The listener is called after the redraw is requested.
        listener.checkCertificateStatus(language, isPdf);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Finds each row's views once, when the row is created, rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final View btnDownload;
        final View btnShare;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            btnDownload = itemView.findViewById(R.id.btnDownload);
            btnShare = itemView.findViewById(R.id.btnShare);
        }
    }
}
