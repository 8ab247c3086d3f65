/*
 * Shows the dictionaries in the app's library as a checkable list and lets the user pick which
 * ones are selected. onCreate puts this screen's layout into the base content area, calls
 * synchronize on the library, then orders its dictionaries by direction into one list.
 * DictionaryListAdapter draws each row from the library's selection state. A tap toggles that
 * state in the library and marks the screen as changed. On back, the activity returns RESULT_OK if
 * any row was tapped and RESULT_CANCELED otherwise; createTabContent builds a similar list for a
 * tab tag.
 */
package com.fenritor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.library.DictionaryFile;
import com.fenritor.library.Library;

import java.util.LinkedList;
import java.util.List;

public class LibraryActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener,
TabHost.TabContentFactory{
	private static final String DEBUG_TAG = "[LibraryActivity]";
	private static final int DLG_WAITING = 1;
	
	private ImageButton mMinimize;
	private ImageButton mExit;
	
	private ListView mDictionaryList;
	
	private Library mLibrary;
	
	/**
	 * Set by any tap, even one that toggles a dictionary back to its first state, so RESULT_OK
	 * means "touched", not "different".
	 */
	private boolean mChange = false;

    /**
     * The order here is the order of groups in the main list; a dictionary whose Alt matches none
     * of these is not shown there.
     */
    public String[] dictionaryTypes= {"T-V", "V-T", "V-V"};

	
	
	private TabHost getTabHost() {
		return (TabHost) findViewById(android.R.id.tabhost);
	}

	@Override
	public View createTabContent(String tag) {
		ListView listView = new ListView(this);
		listView.setTag(tag);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		DictionaryListAdapter adapter = null;
		// An unknown tag yields an empty ListView with no adapter or click listener.
		if (tag.equals("all")) {
			adapter = new DictionaryListAdapter(getApp().getLibrary().getAllDictionaries());
		} else if (tag.equals("memory-card")) {
			adapter = new DictionaryListAdapter(getApp().getLibrary().getDictionaryOnMemoryCard());
		} else if (tag.equals("memory-phone")) {
			adapter = new DictionaryListAdapter(getApp().getLibrary().getDictionaryOnPhone());
		}
		
		if (adapter != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
		}
		return listView;
	}

	@Override
	public App getApp() {
		return (App)getApplication();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		ViewGroup content = (ViewGroup) findViewById(R.id.content_layout);
		getLayoutInflater().inflate(R.layout.content_library, content);
		
		mLibrary = getApp().getLibrary();
		// Runs before any list is read from the library below.
		mLibrary.synchronize();
		
		mDictionaryList = (ListView) findViewById(R.id.lv_library);
		mDictionaryList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		
		List<DictionaryFile> mList = getApp().getLibrary().getAllDictionaries();
	
		List<DictionaryFile> list2 = new LinkedList<DictionaryFile>();
		
		// Group the dictionaries by direction in the order of dictionaryTypes
		for (int j=0;j<dictionaryTypes.length;j++){
	     for (DictionaryFile item : mList) {
	    	 if (item.getDictionaryInfo().Alt.equals(dictionaryTypes[j]))
	    	 {
	    		 list2.add(item);
	    	 }
	    	 
	     };
		
		}
		
		DictionaryListAdapter adapter = new DictionaryListAdapter(list2);

		mDictionaryList.setAdapter(adapter);
		mDictionaryList.setOnItemClickListener(adapter);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case DLG_WAITING:
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage(getString(R.string.please_wait));
				((ProgressDialog) dialog).setIndeterminate(true);
				((ProgressDialog) dialog).setCancelable(false);
				
				break;
		}
		
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// A tap sets mChange without the back key, so the caller learns of changes only
			// through this result.
			if (mChange) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onTabChanged(String tag) {
		// Finds the tab's list by the tag createTabContent stored on it, then redraws it so its
		// checkmarks reflect the library's current selection.
		ListView lv = (ListView) getTabHost().getTabContentView().findViewWithTag(tag);
		BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	
	
	
	class DictionaryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<DictionaryFile> mList;

		public DictionaryListAdapter(List<DictionaryFile> mList) {
			super();

			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            
            // Recycled rows are reused, so every field below must be set on each call.
            if(contentView == null) {
            	contentView = inflater.inflate(R.layout.item_dictionary_list, null);
            }
			final CheckedTextView checkedText = (CheckedTextView) contentView.findViewById(R.id.text1);
			String title = mList.get(position).getTitle(getApp().getLanguage());
			// A blank or whitespace-only title, such as "  ", trims to "" and the file name is
			// shown instead.
			title = title.trim().equals("") ? mList.get(position).getFileName() : title;
			String extraInfo = mList.get(position).getDictionaryInfo().Count + " " + getString(R.string.words);
			checkedText.setText(title);
	

			// The check state is read from the library, not from the ListView's own choice state,
			// so it stays right when rows are recycled.
			checkedText.setChecked(mLibrary.isSelected(mList.get(position)));
			
			TextView text2 = (TextView) contentView.findViewById(R.id.text2);
			text2.setText(extraInfo);
			// The word count is filled in but the view is hidden.
			text2.setVisibility(View.GONE);
			
			return contentView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position,
				final long id) {


			
			// Flips the stored selection; notifyDataSetChanged then makes getView redraw the
			// checkmark from the new state.
			mLibrary.setSelected(mList.get(position), !mLibrary.isSelected(mList.get(position)));
			mChange = true;
			notifyDataSetChanged();
		}

		/**
		 * Swaps the backing list and redraws, so the same adapter can show another set of
		 * dictionaries.
		 */
		public void setList(List<DictionaryFile> list) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}
}
