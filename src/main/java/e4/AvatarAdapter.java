/*
 * Shows the avatar choices as image rows, each drawn from a fixed table of three drawables and
 * marked by its selected flag. A tap saves the row's position to AppPreferences and moves the
 * selected flag to that row alone. It then rebinds every row so the marking follows.
 */
package e4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.signup.AvatarData;

import java.util.List;

import css.programminig.coding.learn.web.website.style.html.development.R;
import v2.AppPreferences;

/** The avatars to choose from; tapping one stores its position and marks it selected. */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {
    /**
     * Indexed by the number held in each AvatarData's avatar string.
     */
    private static final int[] AVATARS = {R.drawable.ic_profile_1, R.drawable.ic_profile_2, R.drawable.ic_profile_3};
    private final Context context;
    private final List<AvatarData> avatars;
    public final Listener listener;

    public interface Listener {
    }

    public AvatarAdapter(Context context, List<AvatarData> avatars, Listener listener) {
        this.context = context;
        this.avatars = avatars;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AvatarData avatar = avatars.get(position);
        // getAvatar must hold a decimal 0, 1 or 2; "1", for example, shows ic_profile_2.
        holder.imageView.setImageResource(AVATARS[Integer.parseInt(avatar.getAvatar())]);
        holder.imageView.setSelected(avatar.isSelected());
        holder.imageView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // correct after rows move.
            int selected = holder.getAdapterPosition();
            AppPreferences.setAvatarPosition(selected);
            for (int i = 0; i < avatars.size(); i++) {
                avatars.get(i).setSelected(i == selected);
            }
            // Refreshes every row, since both the old and the new selection change.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
