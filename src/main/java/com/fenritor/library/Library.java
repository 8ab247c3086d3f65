/*
 * Keeps the in-memory registry of dictionary files found in the data directories, together with
 * per-dictionary selection flags stored in boolean preferences. synchronize scans the memory-card
 * directory when it is mounted, turns each matching file into a descriptor, and files it three
 * ways: by directory and file name, by source language and by target language. A lookup by path
 * strips a known data-directory prefix and uses the rest as the file-name key. Selection and the
 * current dictionary are saved by path and checked against the registry when read.
 */
package com.fenritor.library;

import android.os.Environment;
import android.util.Log;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.BooleanPrefs;

import java.io.File;
import java.io.FilenameFilter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 词库管理库，该类为词库管理的中央。
 * 他将管理花费和内部词库下的字典集的关系
 */
public class Library {
	//**************************************************成员变量
	private App app;

	// 按扩展名过滤词库文件
	private FilenameFilter extFilter = new FilenameFilter() {
		// Case-insensitive suffix test against each entry of FileExts, so "EN.DB" passes as well
		// as "en.zip".
		@Override
		public boolean accept(File dir, String filename) {
			boolean t = false;
			for ( String s : DictionaryFile.FileExts ) {
				s = "." + s;
				if ( filename.toLowerCase().endsWith(s) ) {
					t = true;
					break;
				}
			}
			return t;
		}
	};
	
	// 词库文件数据定义
	// 词库文件数据使用
	private Hashtable<String, Hashtable<String, DictionaryFile>> mLibraries =
		new Hashtable<String, Hashtable<String, DictionaryFile>>();
	/**
	 * mSrc and mDst map a trimmed language code to dictionaries keyed by file name; mLibraries
	 * maps a data directory path to its dictionaries keyed by file name.
	 */
	private Hashtable<String, Dictionary<String, DictionaryFile>> mSrc = 
		new Hashtable<String, Dictionary<String, DictionaryFile>>();
	private Hashtable<String, Dictionary<String, DictionaryFile>> mDst =
		new Hashtable<String, Dictionary<String, DictionaryFile>>();
	
	
	//**************************************************构造函数
	public Library(App app) { this.app = app; }

	
	//**************************************************辅助函数
	private void addDict(Hashtable<String, DictionaryFile> dicts, DictionaryFile df) {
		// The same descriptor goes into all three maps; since the file name is the inner key, two
		// files with the same name under one language replace each other there.
		dicts.put(df.getFileName(), df);
		putDict(mSrc, df.getDictionaryInfo().Src, df);
		putDict(mDst, df.getDictionaryInfo().Dst, df);
	}

	//**************************************************辅助函数
	/**
	 * 开工收集字典
	 * @param memoryMode
	 */
	private void collectsDictionaries(int memoryMode) {
		// SDCard上词典的收集
		if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			// refresh sd card if mount available
			collectsFrom(app.getSDDataPath());
		}
		
		// 首次运行时所有词典被选择。
		BooleanPrefs firstTime = new BooleanPrefs(app, "first-time", true);
		// The flag is cleared only once at least one dictionary has been found, so a first scan of
		// an empty card leaves it set for the next synchronize.
		if ( firstTime.getValue() && !getAllDictionaries().isEmpty() ) {
			setSelectAll();
			firstTime.setValue(false);
		}
	}
	
	
	//**************************************************辅助函数
	private void collectsFrom(String path) {
		File directory = new File(path);
		// The directory's map is created on the first visit and reused afterwards, so repeated
		// scans add to the existing entries.
		Hashtable<String, DictionaryFile> npks = mLibraries.get(path);
		if ( npks == null ) {
			npks = new Hashtable<String, DictionaryFile>();
			mLibraries.put(path, npks);
		}
		if ( directory.isDirectory() ) {
			Log.i("[Library]", directory.getAbsolutePath());
			File[] candidates = directory.listFiles(extFilter);
			processCandidates(npks, candidates);
		} else {
			// A missing directory is created and keeps an empty map until a later scan.
			directory.mkdirs();
		}
	}
	
	//**************************************************辅助函数
	private boolean isContained(DictionaryFile df) {
		// Matches when a file with the same name is already registered under the same data
		// directory.
		String path = df.getPath();
		Object t = getDictionaryFrom(path);
		return t != null;
	}
	
	//**************************************************辅助函数
	/**
	 * 给定的词库语境中，处理从词库目录下返回的语境下的文件列表。
	 * @param npks 词库语境
	 * @param candidates 文件列表
	 */
	private void processCandidates(Hashtable<String, DictionaryFile> npks, File[] candidates) {
		for ( File c : candidates ) {
			DictionaryFile df = DictionaryFile.obtains(c);
			if ( df != null ) {
				// Skips files already registered, so a repeated scan keeps the earlier descriptor
				// instead of replacing it.
				if ( !isContained(df) ) { // 常见状态
					addDict(npks, df);
				}
			}
		}
	}
	
	//**************************************************辅助函数
	/**
	 * 哈希映射操作
	 * @param rc
	 * @param lang
	 * @param npk
	 */
	private void putDict(Hashtable<String, Dictionary<String, DictionaryFile>> rc, String lang, DictionaryFile npk) {
		// Null or blank languages go under the key unknown; other codes are trimmed, so " en" and
		// "en" share one bucket.
		if ( lang == null || lang.trim().equals("") ) {
			Dictionary<String, DictionaryFile> e = rc.get("unknown");
			if ( e == null ) {
				Dictionary<String, DictionaryFile> tt = new Hashtable<String, DictionaryFile>();
				tt.put(npk.getFileName(), npk);
				rc.put("unknown", tt);
			} else {
				e.put(npk.getFileName(), npk);
			}
		} else {
			Dictionary<String, DictionaryFile> e = rc.get(lang.trim());
			if ( e == null ) {
				Dictionary<String, DictionaryFile> tt = new Hashtable<String, DictionaryFile>();
				tt.put(npk.getFileName(), npk);
				rc.put(lang.trim(), tt);
			} else {
				e.put(npk.getFileName(), npk);
			}
		}
	}
	
	/**
	 * 检查数据卡数据是否存在
	 * @return
	 */
	public boolean checkData() {
		File file = new File(app.getSDDataPath());
		if ( file.exists() && file.isDirectory() ) {
			File[] files = file.listFiles(extFilter);
			// listFiles gives null when the directory cannot be read, which counts as no data.
			if ( files != null && files.length > 0 )
				return true;
		}
		return false;
	}
	
	//**************************************************访问函数
	/**
	 * 返回词库辞典列表
	 * @return
	 */
	public final List<DictionaryFile> getAllDictionaries() {
		List<DictionaryFile> list = new LinkedList<DictionaryFile>();
		// Hashtable enumeration has no defined order, so the list order is not guaranteed between
		// calls.
		for ( Enumeration<String> d = mLibraries.keys(); d.hasMoreElements(); ) {
			String dataPath = d.nextElement();
			for ( Enumeration<DictionaryFile> e = mLibraries.get(dataPath).elements(); e.hasMoreElements(); ) {
				DictionaryFile f = e.nextElement();
				list.add(f);
			}
		}
		return list;
	}

	//**************************************************访问函数
	public final List<DictionaryFile> getAllSelectedDictionaries() {
		List<DictionaryFile> list = new LinkedList<DictionaryFile>();
		for ( Enumeration<String> d = mLibraries.keys(); d.hasMoreElements(); ) {
			String dataPath = d.nextElement();
			for ( Enumeration<DictionaryFile> e = mLibraries.get(dataPath).elements(); e.hasMoreElements(); ) {
				DictionaryFile f = e.nextElement();
				if ( isSelected(f) )
					list.add(f);
			}
		}
		return list;
	}
	
	//**************************************************访问函数
	public DictionaryFile getCurrentDictionary() {
		// A stored path that is not registered or not selected gives null, and a null stored value
		// makes getDictionaryFrom throw InvalidParameterException.
		DictionaryFile f = getDictionaryFrom(app.OptionCurrentDictionary.getValue());
		if ( !isSelected(f) )
			f = null;
		return f;
	}
	
	//**************************************************访问函数
	/**
	 * 获得指定目录下的全部词库
	 * @param dataPath
	 * @return
	 */
	public final Hashtable<String, DictionaryFile> getDictionariesFrom(String dataPath) {
		return mLibraries.get(dataPath);
	}
	
	//**************************************************访问函数
	/**
	 * 用于通过指定路径查询词典
	 * @param path 查询路径
	 * @return 查询结果
	 */
	public DictionaryFile getDictionaryFrom(String path) {
		if ( path == null )
			throw new InvalidParameterException();
		String prefix;
		Hashtable<String, DictionaryFile> dicts = null;
		// With card path /sdcard/dict and path /sdcard/dict/en.db, prefix becomes /en.db and then
		// en.db once the slash is removed, which is the file-name key addDict used.
		if ( path.startsWith(app.getPhoneDataPath()) ) {
			dicts = mLibraries.get(app.getPhoneDataPath());
			prefix = path.substring(app.getPhoneDataPath().length());
		} else if ( path.startsWith(app.getSDDataPath()) ) {
			dicts = mLibraries.get(app.getSDDataPath());
			prefix = path.substring(app.getSDDataPath().length());
		} else {
			// A path under neither data directory leaves dicts null, so the result is null.
			prefix = "";
		}
		if ( prefix.startsWith("/") )
			prefix = prefix.substring(1);
		return ( dicts != null )? dicts.get(prefix) : null;
	}
	
	//**************************************************访问函数
	public final List<DictionaryFile> getDictionaryOnMemoryCard() {
		Hashtable<String, DictionaryFile> dict = getDictionariesFrom(app.getSDDataPath());
		// Gives null, not an empty list, until collectsFrom has created a map for the memory-card
		// path.
		List<DictionaryFile> list = null;
		if ( dict != null ) {
			Enumeration<DictionaryFile> e = dict.elements();
			list = new ArrayList<DictionaryFile>(dict.size());
			while ( e.hasMoreElements() ) {
				DictionaryFile f = e.nextElement();
				list.add(f);
			}
		}
		return list;
	}
	
	//**************************************************访问函数
	public final List<DictionaryFile> getDictionaryOnPhone() {
		Hashtable<String, DictionaryFile> dict = getDictionariesFrom(app.getPhoneDataPath());
		// Null unless collectsFrom has created a map for the phone data path.
		List<DictionaryFile> list = null;
		if ( dict != null ) {
			Enumeration<DictionaryFile> e = dict.elements();
			list = new ArrayList<DictionaryFile>(dict.size());
			while ( e.hasMoreElements() ) {
				DictionaryFile f = e.nextElement();
				list.add(f);
			}
		}
		return list;
	}
	
	//**************************************************访问函数
	public boolean isSelected(DictionaryFile dict) {
		boolean f = false;
		if ( dict != null ) {
			// Selection is stored per full path with a default of false, so dictionaries start out
			// unselected.
			String pref = "select-dict:" + dict.getPath();
			BooleanPrefs pse = new BooleanPrefs(app, pref, false);
			f = pse.getValue();
		}
		return f;
	}


	//**************************************************访问函数
	public boolean isSelected(String dictPath) {
		boolean f = false;
		if ( dictPath != null ) {
			String pref = "select-dict:" + dictPath;
			BooleanPrefs pse = new BooleanPrefs(app, pref, false);
			f = pse.getValue();
		}
		return f;
	}
	
	//**************************************************赋值函数
	public void setCurrentDictionary(DictionaryFile df) {
		if ( df == null ) {
			throw new InvalidParameterException();
		}
		// Only the path is stored; getCurrentDictionary still gives null until that dictionary is
		// registered and selected.
		app.OptionCurrentDictionary.setValue(df.getPath());
	}
	
	//**************************************************赋值函数
	public void setSelectAll() {
		// Affects only the dictionaries registered now; files found in later scans keep the
		// unselected default.
		for ( DictionaryFile df : getAllDictionaries() ) {
			setSelected(df, true);
		}
	}
	
	//**************************************************赋值函数
	public void setSelected(DictionaryFile df, boolean selected) {
		// Same key that isSelected reads, so a change shows up on the next isSelected call for
		// that path.
		String pref = "select-dict:" + df.getPath();
		BooleanPrefs pse = new BooleanPrefs(app, pref, false);
		pse.setValue(selected);
	}
	
	public void synchronize() {
		// Rescans and registers new files; no entry is removed, so descriptors for files gone from
		// the card stay in the maps.
		collectsDictionaries(app.OptionMemoryMode.getValue());
	}
}
