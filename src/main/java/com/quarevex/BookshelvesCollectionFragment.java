/*
 * Shows a ranking ListView filled with twenty entries that all refer to one new Book. The host
 * MainActivity, stored in onAttach, is the adapter's context, so onAttach must run before
 * onCreateView.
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

public class BookshelvesCollectionFragment extends Fragment {
	public View rootView = null;
	private MainActivity activity;
	//排行榜ListView
	private ListView listView = null;
	//排行榜适配器
	private RankingBangAdapter adapter = null;
	//书籍数据
	private ArrayList<Book> books = new ArrayList<Book>();
	// 排行榜类型
	private int rankType = -1;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is expected to be assigned before the view is created
		initListView();
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means only a MainActivity host works; any other Activity throws
		// ClassCastException.
		this.activity = (MainActivity) activity;
	}
	
	
	/** 初始化ListView 加载数据**/
	public void initListView(){
		// Nothing here inflates rootView, so it must be set before onCreateView calls this.
		listView = (ListView) rootView.findViewById(R.id.listview);
		rankType = 0;
		Book book =  new Book();
		// Clearing first keeps the list at exactly 20 items if this runs again after the view is
		// recreated.
		books.clear();
		for (int i= 0; i<20; i++){
			// Every slot holds the same Book object, so a change to one item shows in all rows.
			books.add(book);
		}
		
		adapter = new RankingBangAdapter(activity, books, rankType);
		listView.setAdapter(adapter);
	}
	
	
}
