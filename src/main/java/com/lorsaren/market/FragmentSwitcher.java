/*
 * Tracks a tag-to-fragment map and the current fragment for one container. It turns add, remove
 * and show calls into hide and show transactions committed with state loss allowed. Pages are
 * added once, then switched with `showFragment`. Lookups by tag and `getCurrentFragment` return
 * `BaseFragment.defaultInstance` instead of null. `destroy` clears only this object's references
 * and issues no transaction.
 */
package com.lorsaren.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorsaren.fragment.BaseFragment;

import java.util.HashMap;

/**
 * 在同一个容器中切换按标签加入的页面：加入后隐藏，显示一个页面时隐藏当前页面<br>
 * 第一个加入的页面直接成为当前页面
 *
 */
public class FragmentSwitcher {
	private final FragmentActivity activity;
	private final int containerId;
	private final HashMap<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();
	private BaseFragment current = null;

	public FragmentSwitcher(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		// 界面重建时 FragmentManager 恢复的页面不归本切换器管理，取下后由界面重新加入
		FragmentTransaction transaction = beginTransaction();
		for (Fragment restored : activity.getSupportFragmentManager().getFragments()) {
			if (restored.getId() == containerId) {
				transaction.remove(restored);
			}
		}
		// Allowing state loss keeps the commit from throwing if the activity has already saved its
		// state.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 没有该标签的页面时返回 BaseFragment.defaultInstance
	 */
	public BaseFragment findFragment(String tag) {
		BaseFragment fragment = fragments.get(tag);
		return fragment == null ? BaseFragment.defaultInstance : fragment;
	}

	public void addFragment(BaseFragment fragment, String tag) {
		FragmentTransaction transaction = beginTransaction();
		transaction.add(containerId, fragment, tag);
		// The first page added becomes current and stays visible; each later page is added hidden.
		if (current == null) {
			current = fragment;
		} else {
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
		// Adding a tag already in the map replaces the map entry, while the earlier fragment
		// remains in the container.
		fragments.put(tag, fragment);
	}

	public void removeFragment(String tag) {
		BaseFragment fragment = fragments.remove(tag);
		if (fragment == null) {
			return;
		}
		beginTransaction().remove(fragment).commitAllowingStateLoss();
		// Removing the current page leaves none current, so nothing is shown until `showFragment`
		// is called again.
		if (fragment == current) {
			current = null;
		}
	}

	public void showFragment(BaseFragment fragment) {
		// A fragment never added through `addFragment` is ignored, as is a request to show the
		// page that is already current.
		if (fragment == current || !fragments.containsValue(fragment)) {
			return;
		}
		FragmentTransaction transaction = beginTransaction();
		// `current` can be null after the current page was removed or after `destroy`.
		if (current != null) {
			transaction.hide(current);
		}
		transaction.show(fragment).commitAllowingStateLoss();
		current = fragment;
	}

	/**
	 * 没有当前页面时返回 BaseFragment.defaultInstance
	 */
	public BaseFragment getCurrentFragment() {
		return current == null ? BaseFragment.defaultInstance : current;
	}

	/**
	 * 界面销毁时放开各页面
	 */
	public void destroy() {
		fragments.clear();
		current = null;
	}

	private FragmentTransaction beginTransaction() {
		FragmentManager manager = activity.getSupportFragmentManager();
		return manager.beginTransaction();
	}
}
