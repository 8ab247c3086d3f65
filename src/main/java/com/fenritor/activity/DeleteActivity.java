/*
 * Lists history or favorite entries as a multiple-choice list and deletes the checked ones. The
 * "what" intent extra picks the source, both when the list is set up and when deleting. The
 * "dictionary" and "filter" extras narrow the query, plus "sort" for history. A header row acts as
 * a select-all checkbox, and onItemClick keeps it in step with the rows. Each adapter reports
 * database _ID values as item ids, so the checked ids go straight to the engine's removeItemsById.
 */
package com.fenritor.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.engine.FavoriteEgine;
import com.fenritor.engine.HistoryEngine;

import java.util.ArrayList;
import java.util.List;

public class DeleteActivity extends BaseActivity implements
		OnItemClickListener {

	private View mHeader;
	private ListView mDeleteList;
	private Button mDelete;
	private Button mCancel;
	private SimpleCursorAdapter mAdapter;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Flips the header checkbox and copies its new state to every position. Once a header is
		// added, the list's adapter count includes the header row.
		if (v == mHeader) {
			CheckedTextView check = (CheckedTextView) mHeader
					.findViewById(R.id.text1);
			check.setChecked(!check.isChecked());
			for (int i = 0; i < mDeleteList.getAdapter().getCount(); i++) {
				mDeleteList.setItemChecked(i, check.isChecked());
			}
		} else if (v.getId() == R.id.b_delete) {
			// Only the delete button changes stored data; both buttons close the screen.
			delete();
			finish();
		} else if (v.getId() == R.id.b_cancel) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup content = (ViewGroup) findViewById(R.id.content_layout);
		getLayoutInflater().inflate(R.layout.content_delete, content);
		mDeleteList = (ListView) findViewById(R.id.lv_delete);
		// Inflated with no parent so it can be a list header. It is added before setAdapter,
		// because the list wraps the adapter together with its headers.
		mHeader = LayoutInflater.from(this).inflate(R.layout.header_delete_list,
				null);
		mHeader.setOnClickListener(this);
		mDeleteList.addHeaderView(mHeader);
		// Rows cannot take focus, so a tap reaches onItemClick and toggles the row's check state.
		mDeleteList.setItemsCanFocus(false);
		mDeleteList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mDeleteList.setOnItemClickListener(this);
		mDelete = (Button) findViewById(R.id.b_delete);
		mDelete.setOnClickListener(this);
		mCancel = (Button) findViewById(R.id.b_cancel);
		mCancel.setOnClickListener(this);

		// The "what" extra must be "history" or "favorite"; any other value leaves the list
		// without an adapter.
		if (getIntent().getStringExtra("what").equals("history")) {
			setupForHistory();
		} else if (getIntent().getStringExtra("what").equals("favorite")) {
			setupForFavorite();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckedTextView check = (CheckedTextView) mHeader
				.findViewById(R.id.text1);

		// Positions here count the header, so data rows start at getHeaderViewsCount.
		SparseBooleanArray checked = mDeleteList.getCheckedItemPositions();
		// Unchecking a row always clears select-all. Checking a row sets it only when no other
		// data row is still unchecked. With three rows, rows 1 and 2 checked, checking row 3 turns
		// select-all on.
		if (!checked.get(position)) {
			check.setChecked(false);
		} else {
			for (int i = mDeleteList.getHeaderViewsCount(); i < mDeleteList.getCount(); i++) {
				if (!checked.get(i)) {
					check.setChecked(false);
					return;
				}
			}

			check.setChecked(true);
		}
	}

	private void setupForFavorite() {
		String dictionary = getIntent().getStringExtra("dictionary");
		String search = getIntent().getStringExtra("filter");
		String condition = "";
		List<String> args = new ArrayList<String>();

		// Only a null dictionary is skipped here, so an empty string still adds the dictionary
		// condition.
		if (dictionary != null) {
			condition += "dictionary=?";
			args.add(dictionary);
		}

		String[] selectionArgs = null;
		// Example: dictionary "en" and filter "cat" give "dictionary=? AND raw_word LIKE ?" with
		// the arguments "en" and "%cat%". With neither extra, the condition is empty and
		// selectionArgs stays null.
		if (search != null && !search.equals("")) {
			if (condition.length() > 0)
				condition += " AND ";
			condition += "raw_word LIKE ?";
			args.add("%" + search + "%");
		}
		if (!args.isEmpty()) {
			selectionArgs = args.toArray(new String[args.size()]);
		}


		Cursor c = new FavoriteEgine(this).getItemsBySelection(condition,
				selectionArgs);
		// The activity now manages the cursor, deactivating, requerying and closing it along with
		// its own lifecycle.
		startManagingCursor(c);
		mAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_multiple_choice, c,
				new String[] { "word" },
				new int[] { android.R.id.text1 }) {

			@Override
			public long getItemId(int position) {
				Cursor c = getCursor();
				c.moveToPosition(position);
				return c.getInt(c.getColumnIndex(BaseColumns._ID));
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView text = (TextView) v.findViewById(android.R.id.text1);
				text.setTextColor(getResources().getColor(R.color.black));
				text.setTextSize(((App) getApplication()).OptionTextSize
						.getValue());
				// Row height follows the text, which grows with the text-size option.
				v.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				return v;
			}
		};
		mDeleteList.setAdapter(mAdapter);
	}

	private void setupForHistory() {
		String dictionary = getIntent().getStringExtra("dictionary");
		String search = getIntent().getStringExtra("filter");
		String sort = getIntent().getStringExtra("sort");
		String condition = "";
		List<String> args = new ArrayList<String>();

		// Unlike the favorite setup, an empty dictionary is treated the same as a null one.
		if (dictionary != null && !dictionary.equals("")) {
			condition += "dictionary=?";
			args.add(dictionary);
		}

		String[] selectionArgs = null;
		if (search != null && !search.equals("")) {
			if (condition.length() > 0)
				condition += " AND ";
			// The filter matches either the word or the lookup date. Each placeholder needs its
			// own argument, so the same pattern is added twice.
			condition += "(raw_word LIKE ? OR "
					+ "lookup_date LIKE ?)";
			args.add("%" + search + "%");
			args.add("%" + search + "%");
		}
		if (!args.isEmpty()) {
			selectionArgs = args.toArray(new String[args.size()]);
		}

		Cursor c = new HistoryEngine(this).getItemsBySelection(condition,
				selectionArgs, sort);
		startManagingCursor(c);
		mAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_multiple_choice, c,
				new String[] { "word" },
				new int[] { android.R.id.text1 }) {

			@Override
			public long getItemId(int position) {
				Cursor c = getCursor();
				c.moveToPosition(position);
				return c.getInt(c.getColumnIndex(BaseColumns._ID));
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView text = (TextView) v.findViewById(android.R.id.text1);
				text.setTextColor(getResources().getColor(R.color.black));
				text.setTextSize(((App) getApplication()).OptionTextSize
						.getValue());
				v.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				return v;
			}
		};
		mDeleteList.setAdapter(mAdapter);
	}

	/**
	 * Reads the same "what" extra as onCreate, so the deletion targets the same list that was
	 * shown.
	 */
	private void delete() {
		if (getIntent().getStringExtra("what").equals("history")) {
			new HistoryEngine(this).removeItemsById(mDeleteList
					.getCheckItemIds());
		} else if (getIntent().getStringExtra("what").equals("favorite")) {
			new FavoriteEgine(this).removeItemsById(mDeleteList
					.getCheckItemIds());
		}
	}

}
