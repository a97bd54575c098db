/*
 * Base for the app's fragments: when a fragment resumes while visible it posts a delayed user
 * guide, refresh delegates to the app settings with the subclass's page type, and the other hooks
 * do nothing by default. A shared main-thread Handler and a placeholder instance are held as
 * static fields, and fadeIn gives any view a half-second fade from half to full opacity.
 */
package com.lorsaren.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;

import base.util.log.Logger;
import com.garsanex.chart.AppSettings;
import com.lorsaren.R;

public abstract class BaseFragment extends Fragment implements ResultListener {
    public static final BaseFragment defaultInstance = new PlaceholderFragment();
    /**
     * Created when the class loads, so it is bound to the looper of the thread that first uses
     * BaseFragment.
     */
    public static final Handler uiHandler = new Handler();

    public static void fadeIn(View target) {
        if (target != null) {
            AlphaAnimation animation = new AlphaAnimation(0.5F, 1.0F);
            animation.setDuration(500L);
            target.startAnimation(animation);
        }
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public void onFragmentSelected() {
    }

    public abstract int getPageType();

    public void onRefreshed() {
    }

    protected void handleVisibility(boolean hidden) {
        if (!hidden) {
            scheduleGuide();
        }

    }

    public final void scheduleGuide() {
        try {
            // getView() is null before the view exists, and the resulting exception is swallowed,
            // so no guide is scheduled in that case.
            this.getView().postDelayed(new GuideRunnable(this), 800L);
        } catch (Exception e) {
            // the view may not exist yet
        }

    }

    public String getTitle() {
        return this.getActivity().getResources().getString(R.string.app_name);
    }

    @Override
    public void onResult(int type, Object param) {
    }

    public int getGuideType() {
        return 4;
    }

    public boolean needsGuide() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.handleVisibility(this.isHidden());
    }

    public boolean refresh() {
        Logger.debug("JQuoteData", "BaseFragment.refresh()");
        return AppSettings.getInstance().refresh(true, this.getPageType());
    }
}
