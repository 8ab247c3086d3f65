/*
 * Application object that holds app-wide state: typed preference options stored under string keys
 * with defaults, a Library and an Engine created in onCreate, one shared TextToSpeech instance,
 * and an in-memory key/value map reached through getState, putState and removeState. copyData
 * lists the asset root and cuts each .db asset name down to a seven-character base. When
 * checkExistFile finds no file of the expected size on the SD card, it joins that base's parts
 * through SplitFileInputStream into one database file. split does the reverse, cutting an existing
 * file into numbered parts.
 */
package com.fenritor.bin_cvc;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fenritor.engine.Engine;
import com.fenritor.library.Library;
import com.fenritor.lic.License;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class App extends Application {
	public final IntegerPrefs MoreApp = new IntegerPrefs(this, "more_app", 0);
	
	/**
	 * The default folder is binapp/data under the external storage root; getSDDataPath and
	 * checkExistFile read this value, while split builds the same path directly.
	 */
	private final StringPrefs SdcardDatabasePath = new StringPrefs(this, "sdcard_data_source", Environment.getExternalStorageDirectory().getAbsolutePath()+"/binapp/data");
	
	public final StringPrefs CurrentTime = new StringPrefs(this, "current_time", "");
	
	public final IntegerPrefs CurrentCount = new IntegerPrefs(this, "current_count", 0);

	
	/**
	 * Not a full path but a directory name handed to getDir, which places it under the app's
	 * private storage.
	 */
	private final StringPrefs PhoneDatabasePath = new StringPrefs(this, "phone_data_source", "data");
	public static String LANG_EN = "en";
	public static String LANG_VI = "vi";
	public static final int MaxCount = 20;
	/**
	 * Option of whether to use auto orientation mode.
	 */
	public final BooleanPrefs OptionAutoOrientation = new BooleanPrefs(this, "auto_orientation", true);
	
	/**
	 * Option of whether to show status bar.
	 */
	public final BooleanPrefs OptionShowStatusBar = new BooleanPrefs(this, "show_status_bar", true);
	
	/**
	 * Option to keep screen on
	 */
	public final BooleanPrefs OptionKeepScreenOn = new BooleanPrefs(this, "keep_screen_on", false);


	/**
	 * Option of current maximum count of items in history list.
	 */
	public final IntegerPrefs OptionMaxHistoryItem = new IntegerPrefs(this, "max_history_items", 100);

	/**
	 * Option of memory mode, a combination of MM_USING_PHONE and MM_USING_SDCARD flags.
	 */
	public static int MM_USING_PHONE = 0x01;
	public static int MM_USING_SDCARD = 0x02;
	/**
	 * Defaults to both flags set, 0x01 | 0x02 = 0x03; test a mode with a bitwise AND, e.g. 0x03 &
	 * MM_USING_SDCARD is nonzero.
	 */
	public final IntegerPrefs OptionMemoryMode = new IntegerPrefs(this, "memory_mode", MM_USING_SDCARD | MM_USING_PHONE);

	/**
	 * Option of current dictionary name
	 */
	public final StringPrefs OptionCurrentDictionary = new StringPrefs(this, "current_dict", "");
	
	/**
	 * Option of maximum size of phrase words
	 */
	public final IntegerPrefs OptionMaxPhraseWord = new IntegerPrefs(this, "max_phrase_words", 4);
	

	/**
	 * Option of text size using for details
	 */
	public final IntegerPrefs OptionTextSize = new IntegerPrefs(this, "details_text_size", 18);

	/**
	 * Option to disable TTS Reminder dialog box
	 */
	public final BooleanPrefs OptionShowTTSReminder = new BooleanPrefs(this, "show_TTS_dialog", true);

	public final StringPrefs OptionLicense = new StringPrefs(this, "license", "");
	
	public final BooleanPrefs IsFirstTime = new BooleanPrefs(this, "is_first_time", true);

	public final IntegerPrefs IsFirstTimeShow = new IntegerPrefs(this, "is_first_time_show", 0);

	/**
	 * Backs getState, putState and removeState; a plain HashMap, so its contents last only as long
	 * as the process and access is not synchronized.
	 */
	private final HashMap<String, Object> myData = new HashMap<String, Object>();

	/**
	 * Builds a new array on each call, so a caller that changes its copy does not alter what other
	 * callers get.
	 */
	public static String[] getLanguageAvailables() {
		return new String[] {
				LANG_EN,
				LANG_VI
		};
	}

	// Joins the split .db parts from the assets into database files on the SD card
	public void copyData()
	{
		AssetManager am = this.getAssets();
		
        String[] names = null;
		try
        {
			// An empty path lists the names at the root of the assets folder.
			names = am.list("");
        }
		catch(IOException e)
        {
                Log.e("tag", e.getMessage());
        }
		for(String str:names)
		{
			
// Matches any name containing .db anywhere, so every part of a split database enters this branch,
// not just one per database.
if(str.indexOf(".db")!=-1 )
{
    String filename =""; 
    try
            {
            	// Collects the characters before the first dot and then keeps the first seven: a
            	// name such as chi-vie3.db gives chi-vie3 and then chi-vie, so every part maps to
            	// the same database name.
            	for(int i =0;i<str.length();i++)
            	{
            		if(str.charAt(i)=='.') break;
            		else
            		{
            			filename+=str.charAt(i);
            		}
            		
            	}
            	filename = filename.substring(0,7);
            	// Once one pass has written a complete file of the expected length, the remaining
            	// parts of the same database find it present and skip the copy.
            	if(!this.checkExistFile(filename))
            	{
            		// The part count comes from getlen, e.g. 15 for chi-vie; the joined bytes go
            		// to <base>.db in the SD data folder, which getSDDataPath creates if it is
            		// missing.
            		SplitFileInputStream sfis = new SplitFileInputStream(filename, ".db", getlen(filename), this.getAssets());
            		OutputStream fos = new FileOutputStream(this.getSDDataPath()+"/"+filename+".db");
                    int count;

                    byte[] buffer = new byte[2072576];
                    while ((count = sfis.read(buffer)) != -1) {
                    	fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    sfis.close();
            	}
               
            }
            catch(Exception e)
            {
            	 // A failure is logged and the loop moves on to the next asset name.
            	 Log.e("tag", e.getMessage());
            }
}
}
	}
	 /**
	  * A file counts as present only if it exists in the SD data folder and its length equals the
	  * exact byte count listed for one of the four known names; a partly written chi-vie.db of
	  * another length returns false and is copied again, and any other name always returns false.
	  */
	 public boolean checkExistFile(String filename)
	    {
	 		File file = new File(this.SdcardDatabasePath.getValue(),filename+".db");
	 		
	 		if(filename.equals("chi-vie"))
	 		{
	 			return file.exists()&& file.length()==15695872;
	 		}
	 		else if(filename.equals("vie-chi"))
	 		{
	 			return file.exists()&& file.length()==15368192;
	 			
	 		}
	 		else if(filename.equals("vie-vie"))
	 		{
	 			return file.exists()&& file.length()==10682368;
	 			
	 		}
	 		else if(filename.equals("tal-tal"))
	 		{
	 			return file.exists()&& file.length()== 950272 ;
	 			
	 		}
	 		
	 		return false;
	 		
	 	}
	/**
	 * Always returns true; there is no condition.
	 */
	public boolean doMinimizing() {
		return true;
	}

	private Engine mEngine;

	public Engine getEngine() {
		return mEngine;
	}

	/**
	 * Creates a new License on each call and returns its IMEI value.
	 */
	public String getImei() {
		License lic = new License(this);
		return lic.getImei();
	}

	/**
	 * Uses the device's default locale: a language of vi yields LANG_VI, and any other, e.g. fr,
	 * falls back to LANG_EN.
	 */
	public String getLanguage() {
		String lang = Locale.getDefault().getLanguage().toLowerCase();

		if (lang.equals(LANG_VI)) {
			return LANG_VI;
		}
		
		return LANG_EN;
	}

	private Library mLibrary;

	public Library getLibrary() {
		return mLibrary;
	}

	public String getPhoneDataPath() {
		// getDir creates the private directory when needed and returns it, so the returned path
		// names an existing folder.
		File dir = this.getDir(PhoneDatabasePath.getValue(), Context.MODE_PRIVATE);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		return dir.getPath();
	}

	public String getSDDataPath() {
		// Creates the folder on first use so callers such as copyData can open files in it
		// directly.
		File dir = new File(SdcardDatabasePath.getValue());
		if(!dir.exists()) dir.mkdirs();
		
		return dir.getPath();
	}

	public Object getState(String key) {
		return myData.get(key);
	}

	private TextToSpeech mTts;

	public TextToSpeech getTts() {
		return mTts;
	}

	/**
	 * Runs before any activity; Library receives this Application as its context and is
	 * synchronized here, and a failure in synchronize is only printed, so startup continues.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		mLibrary = new Library(this);
		mEngine = new Engine();

		try {
			mLibrary.synchronize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putState(String key, Object value) {
		myData.put(key, value);
	}

	public void removeState(String key) {
		myData.remove(key);
	}

	/**
	 * Replacing the engine with a different instance shuts the old one down first; passing the
	 * same instance keeps it running, and passing null shuts down and clears the current one.
	 */
	public void setTts(TextToSpeech tts) {
		if (mTts != null && mTts != tts)
			mTts.shutdown();
		mTts = tts;
	}
	 /**
	  * Number of split parts per database, used by copyData to build the SplitFileInputStream;
	  * unknown names yield 0.
	  */
	 public int getlen(String filename)
	    {
	 		if(filename.equals("chi-vie"))
	 		{
	 			return 15;
	 		}
	 		else if(filename.equals("vie-chi"))
	 		{
	 			return 15;
	 			
	 		}
	 		else if(filename.equals("vie-vie"))
	 		{
	 			return 11;
	 			
	 		}
	 		else if(filename.equals("tal-tal"))
	 		{
	 			return 1;
	 			
	 		}
	 		
	 		return 0;
	 		
	 	}
	// Splits a file from the SD data folder into numbered 1 MB parts
	public void split(String input,String suffix)
	{
		// Reads binapp/data/<input><suffix> and writes the parts <input>1<suffix>,
		// <input>2<suffix> and so on; each part takes up to (1024*1024)/1024 = 1024 reads of this
		// 1024-byte buffer.
		byte[] buffer = new byte[1024]; 
		 
		try{ 
		  File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/binapp/data/"+input+suffix);
		  FileInputStream fis = new FileInputStream(file);
		  int count=1;
		  while(true)
		  {
		    FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/binapp/data/"+input+count+suffix); 
		    count++;
		    for(int i=0;i<(1024*1024)/buffer.length;i++)
		    {
		     int read = fis.read(buffer);
		     if(read > 0)
		      fos.write(buffer,0,read);
		     // A short read is taken as the end of the input: a 2.5 MB file gives two full parts
		     // and a third part of 0.5 MB, after which both streams close.
		     if(read < buffer.length)
		     {
		      fis.close();
		      fos.close();
		      return;
		     }
		    }
		    fos.close();
		   
		    Log.d("fplt", "file: "+input+"-" +count);
		   }
		 }catch(Exception err){}
	}
}
