package com.lorsaren.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsaren.R;
import com.lorsaren.fragment.BaseFragment;

/**
 * Empty watchlist placeholder. Taps on the text, the button or the whole view call the host's
 * openSearch.
 */
public class NoneSelfFragment extends BaseFragment implements OnClickListener {
	private FragmentCallback listener;

	@Override
	public final int getPageType() {
		return 28672;
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// If the host does not implement FragmentCallback, listener stays null and clicks do
			// nothing.
			listener = (FragmentCallback) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.openSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_quote_none_self, null);
		TextView addSelfText = (TextView) view.findViewById(R.id.add_self_id2);
		ImageButton addSelfButton = (ImageButton) view.findViewById(R.id.add_self_id);
		
		addSelfText.setOnClickListener(this);
		addSelfButton.setOnClickListener(this);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public final String getTitle() {
		return getActivity().getResources().getString(R.string.self);
	}
}
