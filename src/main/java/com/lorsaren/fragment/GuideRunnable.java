/*
 * Runs after the delay posted by BaseFragment.scheduleGuide and shows a UserGuide over the
 * activity's content view with the fragment's guide type. It does nothing if the fragment is no
 * longer attached to an activity or the activity has no window.
 */
package com.lorsaren.fragment;

import android.app.Activity;
import android.view.Window;

import com.lorsaren.market.guide.UserGuide;

final class GuideRunnable implements Runnable {
    final BaseFragment fragment;

    GuideRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                (new UserGuide(this.fragment.getActivity(), window.findViewById(android.R.id.content), this.fragment.getGuideType())).show();
            }
        }

    }
}
