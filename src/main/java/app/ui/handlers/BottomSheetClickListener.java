/*
 * Routes a click to one of nine behaviours chosen by actionId, reading owner and extra as the
 * types that case expects. Cases 0, 1, 6, 7 and the default switch off a loading indicator on
 * their activity and close a bottom sheet dialog. Case 2 opens the app's own store listing and
 * then closes the dialog. Cases 3, 4 and 5 serve list rows: they pass a language, a subtopic or a
 * row position to a listener held by the row or its adapter. Owner and extra must match the casts
 * of the chosen case, or the click ends in a ClassCastException.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.course.ModelSubtopic;
import com.torlania.java.models.language.ModelLanguage;
import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.course.CourseActivity;
import com.torlania.java.modules.course.CourseLearnActivity;
import com.torlania.java.modules.pro.LifetimeOfferActivity;
import com.torlania.java.modules.pro.SingleTimeOffer1Activity;
import com.torlania.java.modules.settings.RateUsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import css.programminig.coding.learn.web.website.style.html.development.R;

import adapter.ItemAdapter;
import common.OnItemClickListener;
import language.LanguageAdapter;
import subtopic.SubtopicAdapter;
import utils.AppUtils;
import viewmodel.MainViewModel;

/**
 * Holds no mutable state; the three final fields set in the constructor fix what every later click
 * does.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    /**
     * Second input of the chosen case: a BottomSheetDialog, a ModelLanguage, a ModelSubtopic or an
     * OnItemClickListener, depending on actionId.
     */
    public final Object extra;
    /**
     * The object the click acts on: an activity for cases 0, 1, 2, 6, 7 and the default, and a row
     * view holder for cases 3, 4 and 5.
     */
    public final Object owner;
    public final int actionId;

    public BottomSheetClickListener(Object owner, Object extra, int actionId) {
        this.actionId = actionId;
        
        this.owner = owner;
        this.extra = extra;
    }

    // actionId selects which screen this listener serves
    @Override
    public final void onClick(View v) {
        // Any value outside 0 to 7, negatives included, falls to the default branch, which treats
        // owner as a RateUsActivity.
        switch(actionId){
            case 0: {
                CertificateActivity activity = (CertificateActivity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                // The indicator is cleared before the dismiss check, so it is reset even when the
                // dialog is already gone.
                activity.binding.setLoading(false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                CourseActivity activity = (CourseActivity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                activity.binding.progressLayout.setLoading(false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Called only after the dismiss, so the activity is told once the sheet has
                // closed.
                activity.onBottomSheetDismissed();
                break;
            }
            case 2: {
                CourseLearnActivity activity = (CourseLearnActivity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                // For a package "com.example.app" this gives ".../details?id=com.example.app", and
                // the builder below appends "&launch=true".
                String storeUrl =
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent rateIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri
                                .parse(storeUrl)
                                .buildUpon()
                                .appendQueryParameter("launch", "true")
                                .build()
                );
                // The store is started in its own task rather than on top of this activity's back
                // stack.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    if (AppUtils.isContextValid(activity)) {
                        // getPackageInfo throws when the store app is absent, which skips
                        // setPackage and startActivity and shows the toast instead; an invalid
                        // context skips the launch with no message.
                        activity.getPackageManager().getPackageInfo("com.android.vending", 0);
                        rateIntent.setPackage("com.android.vending");
                        activity.startActivity(rateIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "PlayStore is not found", Toast.LENGTH_SHORT).show();
                }

                // The dialog closes whether the store opened, failed or was skipped.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            case 3: {
                LanguageAdapter.ViewHolder holder = (LanguageAdapter.ViewHolder) owner;
                ModelLanguage language = (ModelLanguage) extra;

                // A locked adapter ignores the click entirely, and so does one with no listener
                // set.
                if (!holder.outer.isLocked) {
                    if (holder.outer.listener != null) {
                        // appId comes from the activity-scoped MainViewModel, so the adapter's
                        // context must be a FragmentActivity.
                        int appId = new ViewModelProvider((FragmentActivity) holder.outer.context)
                                .get(MainViewModel.class)
                                .appId;


                        // Only appId 13 selects the language in place; any other id opens the
                        // store page from R.string.url_play_store_ph, with the same store check
                        // and toast fallback as case 2.
                        if (13 == appId) {
                            holder.outer.listener.onLanguageSelected(language.getLanguageId());
                        } else {
                            Context context = holder.outer.context;
                            String url = context.getString(R.string.url_play_store_ph);
                            Intent storeIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri
                                            .parse(url)
                                            .buildUpon()
                                            .appendQueryParameter("launch", "true")
                                            .build()
                            );
                            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                if (AppUtils.isContextValid(context)) {
                                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                                    storeIntent.setPackage("com.android.vending");
                                    context.startActivity(storeIntent);
                                }

                            } catch (Exception e) {
                                Toast.makeText(context, "PlayStore is not found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                SubtopicAdapter.ViewHolder holder = (SubtopicAdapter.ViewHolder) owner;
                ModelSubtopic subtopic = (ModelSubtopic) extra;

                if (holder.outer.listener != null) {
                    // Sends the parent topic's key together with the subtopic's key, both of its
                    // links and the row's current adapter position.
                    holder.outer.listener.onSubtopicClick(
                            holder.outer.topic.getUriKey(),
                            subtopic.getUriKey(),
                            subtopic.getYouTubeLink(),
                            subtopic.getVideoLink(),
                            holder.getAdapterPosition()
                    );
                }
                break;
            }
            case 5: {
                RecyclerView.ViewHolder holder = (ItemAdapter.ViewHolder) owner;
                OnItemClickListener listener = (OnItemClickListener) extra;
                // Unlike cases 3 and 4 there is no null check here, so extra must be a non-null
                // listener.
                listener.onItemClick(holder.getAdapterPosition());
                break;
            }
            case 6: {
                LifetimeOfferActivity activity = (LifetimeOfferActivity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                // Same steps as case 0, but the indicator goes through the activity's own
                // setLoading.
                activity.setLoading(false);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            case 7: {
                SingleTimeOffer1Activity activity = (SingleTimeOffer1Activity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                activity.setLoading(false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                RateUsActivity activity = (RateUsActivity) owner;
                BottomSheetDialog dialog = (BottomSheetDialog) extra;

                activity.binding.progressLayout.setLoading(false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
