/*
 * Lists the user's saved favorite words and narrows them by a chosen dictionary and a typed
 * substring. Every filter change (spinner pick, quick-action pick or text edit) updates the shared
 * fields mCurrentDictionaryPath, mSearchText and selectedType and then calls reload. reload builds
 * a SQL selection, asks the favorite engine for a cursor, rebinds the list and refreshes the
 * dictionary-type label. Tapping a row opens the word's definition, or returns it to a calling
 * definition screen, and the delete menu hands the current filter to a separate screen.
 */
package com.fenritor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.engine.FavoriteEgine;
import com.fenritor.library.DictionaryFile;
import com.fenritor.ui.ActionItem;
import com.fenritor.ui.DictionarySpinnerAdapter;
import com.fenritor.ui.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends Activity implements TextWatcher, OnItemClickListener, OnItemSelectedListener 
{
	private EditText mSearchPhrase;
	private Spinner mChangeDictionary;
	private ListView mListWords;
	private SimpleCursorAdapter mAdapter;

	/**
	 * Trimmed search text; it is null until the first edit, and reload treats null and empty alike
	 * as no text filter.
	 */
	private String mSearchText;
	/**
	 * Path of the dictionary the list is restricted to; null means no dictionary condition in the
	 * query.
	 */
	private String mCurrentDictionaryPath;
		
	/**
	 * Cursor currently bound to the list, kept so the next reload can close it after the list has
	 * switched to a new adapter.
	 */
	private Cursor mCursor;
	
	private FavoriteEgine mFavoriteEngine;

	private static final int MNU_DELETE =1;
	
	// Quick Action
	ActionItem itemEnglishVietnamese;
	ActionItem itemVietnameseEnglish;
	ActionItem itemVietnameseVietnamese;
	ActionItem itemAllDictionaries;
	QuickAction quickAction;
	/**
	 * Short codes compared against each dictionary's Alt value and also shown as the menu label;
	 * index 3, "ALL", stands for no dictionary filter.
	 */
	String[] dictionaryTypes = {"T-V", "V-T" , "V-V", "ALL"};
	String selectedType = dictionaryTypes[3];// select default
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_search);
		( (TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.favorite_title_tuvungcuaban));
		// Open storage
		mFavoriteEngine = new FavoriteEgine(this);
		// Set up change dictionary button
		mChangeDictionary = (Spinner) findViewById(R.id.select_dictionary_spinner);
		// onItemSelected treats spinner position 0 as the all-dictionaries entry and casts every
		// other position to a DictionaryFile.
		DictionarySpinnerAdapter adapter = new DictionarySpinnerAdapter(this, true);
		mChangeDictionary.setAdapter(adapter);
		mChangeDictionary.setOnItemSelectedListener(this);
		// Set up search text
		mSearchPhrase = (EditText) findViewById(R.id.search_phrase);
		mSearchPhrase.addTextChangedListener(this);
		// Set up list words
		mListWords = (ListView) findViewById(R.id.word_list);
		mListWords.setOnItemClickListener(this);
		// Hide the library and translating buttons
		findViewById(R.id.ib_library).setVisibility(View.INVISIBLE);
		findViewById(R.id.ib_translating).setVisibility(View.INVISIBLE);
		// Runs with no filters set yet, so the first list holds every favorite; the quick-action
		// items built below do not affect it.
		reload();
		// Quick Action
		itemEnglishVietnamese = new ActionItem();
		itemVietnameseEnglish = new ActionItem();
		itemVietnameseVietnamese = new ActionItem();
		itemAllDictionaries = new ActionItem();
		
		itemAllDictionaries.setTitle(getResources().getString(R.string.all_dic));
		itemEnglishVietnamese.setTitle(getResources().getString(R.string.e_v));
		itemVietnameseEnglish.setTitle(getResources().getString(R.string.v_e));
		itemVietnameseVietnamese.setTitle(getResources().getString(R.string.v_v));	

		itemEnglishVietnamese.setIcon(getResources().getDrawable(R.drawable.dic_icon));
		itemVietnameseEnglish.setIcon(getResources().getDrawable(R.drawable.dic_icon));
		itemVietnameseVietnamese.setIcon(getResources().getDrawable(R.drawable.dic_icon));
		itemAllDictionaries.setIcon(getResources().getDrawable(R.drawable.dic_icon));
		
		itemAllDictionaries.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Clearing the path drops the dictionary condition from the selection in reload.
				mCurrentDictionaryPath= null;
				selectedType = dictionaryTypes[3];
				reload();
				if(quickAction != null) {
					quickAction.dismiss();
				}
			}
		});
		
		itemEnglishVietnamese.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				List<DictionaryFile> dictionaries = getApp().getLibrary().getAllDictionaries();
				// If no installed dictionary has Alt "T-V", getDicPath gives an empty string
				// rather than null, so reload still adds dictionary=? with an empty value instead
				// of showing all dictionaries.
				mCurrentDictionaryPath = getDicPath(dictionaries, dictionaryTypes[0]);
				selectedType = dictionaryTypes[0];
				reload();
				if(quickAction != null) {
					quickAction.dismiss();
				}
			}
		});
		
		itemVietnameseEnglish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				List<DictionaryFile> dictionaries = getApp().getLibrary().getAllDictionaries();
				mCurrentDictionaryPath = getDicPath(dictionaries, dictionaryTypes[1]);
				selectedType = dictionaryTypes[1];
				reload();
				if(quickAction != null) {
					quickAction.dismiss();
				}
			}
		});
		
		itemVietnameseVietnamese.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				List<DictionaryFile> dictionaries = getApp().getLibrary().getAllDictionaries();
				mCurrentDictionaryPath = getDicPath(dictionaries, dictionaryTypes[2]);
				selectedType = dictionaryTypes[2];
				reload();
				if(quickAction != null) {
					quickAction.dismiss();
				}
			}
		});
			
		// A new popup is built on each tap, anchored to the tapped view, and stored in quickAction
		// so the item handlers can dismiss it.
		findViewById(R.id.dictype_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				quickAction = new QuickAction(v);
				quickAction.setAnimStyle(1);
				quickAction.addActionItem(itemAllDictionaries);
				quickAction.addActionItem(itemEnglishVietnamese);
				quickAction.addActionItem(itemVietnameseEnglish);
				quickAction.addActionItem(itemVietnameseVietnamese);
				quickAction.show();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(0, MNU_DELETE, 0, R.string.delete_xoa);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId()) 
		{
		case MNU_DELETE:
			// Checks the list's row count so the delete screen is only opened when the current
			// filter shows something; otherwise a short toast is shown.
			if(mListWords.getCount()>0)
			{					
				Intent intent=new Intent(this,DeleteActivity.class);	
				intent.putExtra("what","favorite");
				// Passes the same dictionary path and search text that reload uses, so the delete
				// screen gets the current filter; either value may be null.
				intent.putExtra("dictionary",mCurrentDictionaryPath);
				intent.putExtra("filter", mSearchText);
				startActivity(intent);
			}
			else
				Toast.makeText(getBaseContext(), getString(R.string.no_item), Toast.LENGTH_SHORT).show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		if(mAdapter == null)return;
		Cursor cursor = mAdapter.getCursor();
		// Moves the adapter's cursor to the tapped row, then reads its word_id and dictionary
		// columns by name.
		cursor.moveToPosition(position);
		int wordID = cursor.getInt(cursor.getColumnIndex("word_id"));
		String dictionary = cursor.getString(cursor.getColumnIndex("dictionary"));
		launchWordForId(wordID,dictionary);
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		// Don't care

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		// Don't care

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Trimming makes whitespace-only input count as empty, which leaves the text filter off.
		mSearchText=s.toString().trim();
		reload();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Position 0 clears the dictionary filter; other positions take the dictionary's path for
		// the query and its Alt code for the label.
		if(position == 0)
		{
			mCurrentDictionaryPath = null;
			selectedType = dictionaryTypes[3];
		}
		else
		{
			DictionaryFile dictionary = (DictionaryFile)mChangeDictionary.getItemAtPosition(position);
			mCurrentDictionaryPath = dictionary.getPath();
			selectedType = dictionary.getDictionaryInfo().Alt;
		}
		reload();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token to close any soft keyboard still open when this
		// screen comes back to the front.
		imm.hideSoftInputFromWindow(mSearchPhrase.getWindowToken(), 0);
	}
	/*
	 * Show word definition
	 */
	private void launchWordForId(int wordID,String dictionary)
	{
		// Only goto word definition screen if dictionary selected
		if(getApp().getLibrary().isSelected(dictionary))
		{
			// getCallingActivity is null unless this screen was started for a result; when the
			// caller is DetailsActivity the chosen word is sent back as the result instead of
			// stacking another details screen.
			if (getCallingActivity() == null || getCallingActivity().getClassName().equalsIgnoreCase(DetailsActivity.class.getName()) == false)
			{
				// Not called from word definition screen, launch new activity
				Intent intent = new Intent(this, DetailsActivity.class);
				intent.putExtra("lookup_id", wordID);
				intent.putExtra("lookup_dictionary", dictionary);
				startActivity(intent);
			}
			else
			{
				// Called from word definition screen, just send back the result and finished
				Intent intent = new Intent();
				intent.putExtra("lookup_id", wordID);
				intent.putExtra("lookup_dictionary", dictionary);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/*
	 * Reload current list
	 */
	private void reload()
	{
		// Builds the WHERE clause and its argument list side by side, one ? per argument in order.
		// Example: path P and text "ab" give "dictionary=? AND raw_word LIKE ?" with args [P,
		// "%ab%"]; with neither filter the selection is empty and args is null.
		Cursor cursor = null;
		String selection = "";
		List<String> args = new ArrayList<String>();
		// dictionary
		if(mCurrentDictionaryPath != null )
		{
			selection = "dictionary=?";
			args.add(mCurrentDictionaryPath);
		}
		// search text
		if(mSearchText != null && mSearchText.equals("") == false)
		{
			if(selection.length()>0)
			{
				selection += " AND ";
				selection += "raw_word LIKE ?";
			}
			else
			{
				selection += "raw_word LIKE ?";
			}
			
			// Wrapping the text in % makes LIKE match it anywhere inside raw_word.
			args.add("%"+mSearchText+"%");
		}
		String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);
		cursor = mFavoriteEngine.getItemsBySelection(selection, selectionArgs);
		// Create adapter
		mAdapter = new SimpleCursorAdapter(this, R.layout.item_favorite_list, cursor, new String[]{"word","phatam","nghiatu"}, new int[]{ R.id.text1, R.id.text2, R.id.text3 });
		mListWords.setAdapter(mAdapter);
		// Release old cursor
		if(mCursor != null)
		{
			mCursor.close();
			stopManagingCursor(mCursor);
		}
		mCursor = cursor;
		startManagingCursor(mCursor);
		
		TextView tv_dic = ((TextView)findViewById(R.id.text_dictionary_menu));
		// The label is set only when selectedType is one of the four known codes; any other Alt
		// value leaves the previous label text.
		if(selectedType.equals(dictionaryTypes[0]) )
		{
			tv_dic.setText(dictionaryTypes[0]);
		}
		else if(selectedType.equals(dictionaryTypes[1]) )
		{
			tv_dic.setText(dictionaryTypes[1]);
		}
		else if(selectedType.equals(dictionaryTypes[2]) )
		{
			tv_dic.setText(dictionaryTypes[2]);
		}
		else if(selectedType.equals(dictionaryTypes[3]) )
		{
			tv_dic.setText(dictionaryTypes[3]);
		}
	}
	public App getApp()
	{
		return (App)getApplication();
	}
	/**
	 * Linear search that returns the first dictionary whose Alt equals TypeDic, or null if none
	 * matches; with duplicate codes the earlier entry wins.
	 */
	public DictionaryFile getDic(List<DictionaryFile> dictionaries,String TypeDic)
	{
		for(DictionaryFile i : dictionaries)
		{
			if(i.getDictionaryInfo().Alt.equals(TypeDic))
			{
				return i;
			}
		}
		return null;
	}

	public String getDicPath(List<DictionaryFile> dictionaries,String TypeDic)
	{
		DictionaryFile dictionary = getDic(dictionaries, TypeDic);
		return (dictionary == null) ? "" : dictionary.getPath();
	}
}
