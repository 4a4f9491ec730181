/*
 * Base fragment that keeps its host as a BaseActivity and, once the view exists, runs initView and
 * then initData.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base of the app's fragments: keeps the host screen and builds the views once they exist. */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach. The cast throws ClassCastException unless the host is a BaseActivity.
     */
    public BaseActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView comes first, so views are bound before initData fills them.
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }
}
