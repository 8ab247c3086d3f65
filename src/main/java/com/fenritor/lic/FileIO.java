package com.fenritor.lic;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

/* A simple utility class that takes care of some common File IO tasks. */
public class FileIO {
	private static String absolutePath;
	private static Writer writer;
	
	public static String getFileContents(File file) throws IOException {
		/* The following code opens the file with a buffered reader and
		 * uses basic string operations to load the file.
		 */
		InputStream fis = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
		
		/* This string builder will be used to accumulate the file's
		 * contents; line separators are not kept.
		 */
		StringBuilder sb = new StringBuilder();
		boolean eof = false;
		
		while (!eof) {
			String line = reader.readLine();
			
			if (line == null)
				eof = true;
			else
				sb.append(line);
		}
		
		reader.close();
		fis.close();
		
		return sb.toString();
	}
	
	public static void write(String filePath, String text){
		try {			
			File destFile = new File(filePath);			
			writer = new BufferedWriter(new FileWriter(destFile));
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Log.w("eztt", e.getMessage(), e);
		}
	}
	
	public String getAbsolutePath() {
		return absolutePath;
	}
	
	public Writer getWriter() {
		return writer;
	}
}
