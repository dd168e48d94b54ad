/*
 * Shows a list of twenty placeholder books through RankingBangAdapter with rank type 0. onAttach
 * keeps the host MainActivity, and onCreateView then builds the list from rootView.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activity.MainActivity;
import com.adapter.RankingBangAdapter;
import com.bean.Book;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;

public class BookshelvesGameListFragment extends Fragment {
	/**
	 * Never inflated in this class, so it must already hold a layout with R.id.listview before
	 * onCreateView runs.
	 */
	public View rootView = null;
	private MainActivity activity;
	private ListView listView = null;
	private RankingBangAdapter adapter = null;
	private ArrayList<Book> books = new ArrayList<Book>();
	private int rankType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setupList();
		return rootView;

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, so the adapter gets this activity; a host that is not a
		// MainActivity throws ClassCastException here.
		this.activity = (MainActivity) activity;
	}

	public void setupList() {
		listView = (ListView) rootView.findViewById(R.id.listview);
		rankType = 0;
		// Fill the list with 20 placeholder entries
		Book b = new Book();
		// Clearing first keeps the list at exactly 20 if setupList runs again.
		books.clear();
		// All 20 entries are the same Book object.
		for (int i = 0; i < 20; i++) {
			books.add(b);
		}
		adapter = new RankingBangAdapter(activity, books, rankType);
		listView.setAdapter(adapter);
	}
}
