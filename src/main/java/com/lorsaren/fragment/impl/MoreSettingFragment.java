/*
 * Builds the "more" menu: the function names come from a string array resource, and entries
 * spelled "null" are also collected as disabled names. Both lists go to MoreSettingAdapter. The
 * static helpers give the listener classes access to the exit-account dialog, logout and app exit.
 * The adapter is refreshed on resume, when the fragment is shown again, and on event 1504.
 */
package com.lorsaren.fragment.impl;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsaren.ActivityInterface;
import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;
import com.lorsaren.widget.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MoreSettingFragment extends BaseFragment {
	private MoreSettingAdapter adapter;
	/**
	 * Every entry of the resource array, in order, including disabled ones.
	 */
	private List functionNames;
	/**
	 * Subset of functionNames whose text equals "null" ignoring case.
	 */
	private List disabledNames;

	/**
	 * Shows a message-only dialog; confirm and cancel go to listener classes that receive this
	 * fragment.
	 */
	static void showExitAccountDialog(MoreSettingFragment fragment) {
		CustomDialogBuilder dialog = new CustomDialogBuilder(fragment.getActivity());
		dialog.setMessage(R.string.exit_current_account);
		dialog.hideTitle();
		dialog.setPositiveButton(R.string.exit_ok, new ExitConfirmListener(fragment))
				.setNegativeButton(R.string.cancel, new ExitCancelListener(fragment)).show();
	}

	/**
	 * The host activity must be an ActivityInterface, or this cast throws.
	 */
	static void logout(MoreSettingFragment fragment) {
		((ActivityInterface) fragment.getActivity()).logout(true);
	}

	static void exitApp(MoreSettingFragment fragment) {
		ActivityInterface.exitApp();
	}
	
	@Override
	public final void onResult(int type, Object data) {
		switch (type) {
		// 1504 is the only event handled; nothing else refreshes the list through onResult.
		case 1504:
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final int getPageType(){
		return 0;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_more_main, null);
		ListView listView = (ListView) view.findViewById(R.id.listview_id);
		
		Resources resources = getActivity().getResources();
		String[] arrays = resources.getStringArray(R.array.more_function_names);
		
		int length = arrays.length;
		functionNames = new ArrayList(length + 1);
		disabledNames = new ArrayList(1);
		for(int i = 0;i<length;i++){
			String name = arrays[i];
            functionNames.add(name);
            // Example: ["A","NULL","B"] yields three function names and one disabled name, "NULL".
            if("null".equalsIgnoreCase(name)){
            	disabledNames.add(name);
            }    
		}
		adapter = new MoreSettingAdapter(getActivity(), functionNames,
				disabledNames);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MoreItemClickListener(this));
		fadeIn(view);
		
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Does not call super. It only fades the view in and refreshes the adapter when the
		// fragment is shown.
		if(!hidden){			
			fadeIn(getView());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public final String getTitle() {
		return getActivity().getResources().getString(R.string.more);
	}
}
