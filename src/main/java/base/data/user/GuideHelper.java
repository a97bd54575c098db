/*
 * Each show() call builds and shows a new UserGuide over the activity's content view, with the
 * fixed type argument 4.
 */
package base.data.user;

import android.app.Activity;

import com.lorsaren.market.guide.UserGuide;

/**
 * 主界面的使用提示（默认类型），只显示一次
 *
 */
public class GuideHelper {
	public void show(Activity activity) {
		new UserGuide(activity, activity.findViewById(android.R.id.content), 4).show();
	}
}
