/*
 * Feeds a Spinner with the library's dictionaries, ordered in the T-V, V-T, V-V groups by each
 * file's Alt code, with an optional "all" row at position 0 that maps to null. The constructor
 * synchronizes the library before reading it, and every position-based method shifts by one when
 * that row is present. The collapsed view shows the Alt code, the dropdown the title in the app's
 * language.
 */
package com.fenritor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.library.DictionaryFile;

import java.util.LinkedList;
import java.util.List;

public class DictionarySpinnerAdapter extends ArrayAdapter<DictionaryFile> {
	private boolean mIsAllowAll;
	private List<DictionaryFile> mChoices;	
	public String[] dictionaryTypes = {"T-V","V-T","V-V"};

	public DictionarySpinnerAdapter(Context context, boolean allowAll) {
		super(context, android.R.layout.simple_spinner_item);
		App app = (App) context.getApplicationContext();
		app.getLibrary().synchronize();
		List<DictionaryFile> choices=app.getLibrary().getAllDictionaries();
		mChoices = new LinkedList<DictionaryFile>();
		// Grouping by type keeps library order within each group; a file whose Alt is none of the
		// three codes is left out.
		for(int i=0;i<dictionaryTypes.length;i++){
			for(DictionaryFile file :choices){
				if(file.getDictionaryInfo().Alt.equals(dictionaryTypes[i])){
					mChoices.add(file);
				}
			}
		}
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIsAllowAll = allowAll;
	}
	
	public App getApp(){
		return (App) getContext().getApplicationContext();
	}
	
	@Override
	public int getCount() {
		// The extra row is the "all" entry at position 0.
		if (mIsAllowAll) {
			return mChoices.size() + 1;
		} else {
			return mChoices.size();
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View resultView;
		TextView selector;
		DictionaryFile dict;

		if (convertView == null) {
			resultView = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent, false);
		} else {
			resultView = convertView;
		}
		
		selector = (TextView) resultView.findViewById(android.R.id.text1);
		
		if (mIsAllowAll) {
			if (position != 0) {
				dict = getItem(position);
				selector.setText(dict.getDictionaryInfo().Title.get(getApp().getLanguage()));
			} else {
				selector.setText(getContext().getString(R.string.all));
			}
		} else {
			dict = getItem(position);
			selector.setText(dict.getDictionaryInfo().Title.get(getApp().getLanguage()));
		}
		
		return resultView;
	}

	@Override
	public DictionaryFile getItem(int position) {
		DictionaryFile dict = null;
		if (mIsAllowAll) {			
			if (position != 0) {
				dict = mChoices.get(position - 1);
			}			
		} else {
			dict = mChoices.get(position);
		}
		return dict;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView;
		TextView selector;
		DictionaryFile dict;
		
		if (convertView == null) {
			resultView = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		} else {
			resultView = convertView;
		}
		
		selector = (TextView) resultView.findViewById(android.R.id.text1);
		
		if (mIsAllowAll) {
			if (position != 0) {
				dict = getItem(position);
				selector.setText(dict.getDictionaryInfo().Alt);
			} else {
				selector.setText(getContext().getString(R.string.all));
			}
		} else {
			dict = getItem(position);
			selector.setText(dict.getDictionaryInfo().Alt);
		}
		
		return resultView;
	}
	
	/**
	 * A file not in the list yields -1, or 0 under allowAll, which is the "all" row.
	 */
	public int indexOf(DictionaryFile file) {
		int index = mChoices.indexOf(file);
		if (mIsAllowAll) {
			return index + 1;
		}
		return index;
	}
}
