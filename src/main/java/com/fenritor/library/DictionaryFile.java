/*
 * Defines the shared descriptor for a dictionary file, made up of its parsed info, file name and
 * path, along with a factory that picks the concrete type by extension and an abstract hook for
 * opening its SQLite data.
 */
package com.fenritor.library;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Dictionary;

/**
 * @Description: 用于抽象zip和db两种词库存储方式。 
 */
public abstract class DictionaryFile {
	/**
	 * Extensions accepted by the library's file filter when it scans a directory.
	 */
	public static String[] FileExts = { "db", "zip" };
	
	//**************************************************两种文件类型
	public enum FileType {
		DB,
		ZIP
	}
	
	/** 获得文件扩展名 **/
	public static String getExt(String name) {
		// Lowercased text after the last dot, e.g. "EN.DB" gives "db"; a name with no dot gives an
		// empty string.
		int pos = name.lastIndexOf('.');
		return ( pos == -1 )? "" : name.substring(pos + 1).toLowerCase();
	}

	/**
	 * 从SQLite文件库获取DictFile实例
	 * @param file
	 * @return
	 */
	public static DictionaryFile obtains(File file) {
		// Only a db extension yields an instance; a null file, a zip file or any other extension
		// gives null.
		return ( file == null )?
				null : (getExt(file.getName()).equals("zip"))? 
					null
					: (getExt(file.getName()).equals("db"))?
					DbFile.obtains(file)
					: null;
	}
	
	public static class DictionaryInfo {
		public DictionaryInfo(String id, Dictionary<String, String> title, String alt, String src, String dst, int count) {
			Id = id;
			Title = title;
			Alt = alt;
			Src = src;
			Dst = dst;
			Count = count;
		}
		public final String Id;
		public final Dictionary<String, String> Title;
		public final String Alt;
		public final String Src;
		public final String Dst;
		public final int Count;
	}
	
	protected DictionaryInfo dictionaryInfo;
	
	public DictionaryInfo getDictionaryInfo() {
		return dictionaryInfo;
	}
	
	protected String fileName;
	
	public String getFileName() {
		return fileName;
	}
	
	protected String path;
	
	public String getPath() {
		return path;
	}
	
	public String getTitle(String lang) {
		// Null when the title map has no entry for that language.
		return getDictionaryInfo().Title.get(lang);
	}
	
	//**************************************************抽象函数
	public abstract SQLiteDatabase openDb();
	
}
