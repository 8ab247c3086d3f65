package com.fenritor.talk;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

public class Util {
	public static int socau = 0;

	/**
	 * Splits a text into its sentences, each keeping its end mark '.', '?' or '!'
	 * and the spaces after it; their count is left in socau.
	 */
	public static String[] chiaCau(String text) {
		List<String> sentences = new ArrayList<String>();
		int from = 0;
		for (int i = 0; i < text.length(); i++) {
			if (".?!".indexOf(text.charAt(i)) >= 0) {
				while (i + 1 < text.length() && text.charAt(i + 1) == ' ') {
					i++;
				}
				sentences.add(text.substring(from, i + 1));
				from = i + 1;
			}
		}
		if (text.substring(from).trim().length() > 0) {
			sentences.add(text.substring(from));
		}
		socau = sentences.size();
		return sentences.toArray(new String[socau]);
	}

	public static byte[] decrypt(byte[] encryptedValue) {
		return com.fenritor.bin_cvc.Util.decrypt(encryptedValue);
	}

	public static int slen = 0;
    
	public static String[] handleStringItem(String itemStr) {
		String[] strArr = new String[3];
		String[] arrRs;
		slen = 0;
		int startInfoEnSpliter = itemStr.indexOf("<");
		int endInfoEnSpliter = itemStr.indexOf(">");
		int midInfoEnSpliter = itemStr.indexOf("|");
		String strVn = null;
		String strEn = null;
		if (startInfoEnSpliter > -1 && endInfoEnSpliter > 0 ) {
			if (startInfoEnSpliter > 0) {
				strVn = itemStr.substring(0, startInfoEnSpliter).trim();
			}
			slen++;
			if (endInfoEnSpliter < itemStr.length() - 1) {
				strEn = itemStr.substring(endInfoEnSpliter + 1, itemStr.length()).trim();
			}
			slen++;
			if (midInfoEnSpliter > 0) {
				if(midInfoEnSpliter-1  > startInfoEnSpliter && midInfoEnSpliter +1 < endInfoEnSpliter){
					strArr[0] = itemStr.substring(startInfoEnSpliter+1, midInfoEnSpliter);
					strArr[0] = strArr[0].trim();
					slen++;
					int temp = itemStr.indexOf("|", midInfoEnSpliter+1);
					if (temp == -1 || temp > endInfoEnSpliter) {
						strArr[1] = itemStr.substring(midInfoEnSpliter + 1, endInfoEnSpliter);
						strArr[1] = strArr[1].trim();
						slen++;
					}else {
						strArr[1] = itemStr.substring(midInfoEnSpliter + 1 , temp);
						strArr[1] = strArr[1].trim();
						slen++;
						strArr[2] = itemStr.substring(temp + 1, endInfoEnSpliter);
						strArr[2] = strArr[2].trim();
						slen++;
					}
					
				}
			}else {
				strArr[0] = itemStr.substring(startInfoEnSpliter + 1, endInfoEnSpliter);
				strArr[0] = strArr[0].trim();
				slen++;
			}
			arrRs = new String[slen];
			arrRs[0] = strVn;
			arrRs[slen - 1] = strEn;
			for (int i = 1; i < slen - 1; i++) {
				arrRs[i] = strArr[i - 1];
			}
		} else {
			slen = 1;
			arrRs = new String[slen];
			arrRs[0] = itemStr;
		}
		return arrRs;
	}
	
	public static SpannableString conString(final String[] StringSplitB, int partCountB, final int selectedB){
		 String StringSpannableB = new String();
		 
		 int SpannableLengthB = 0 ;
		 if(StringSplitB[0] != null) {
			 StringSpannableB += StringSplitB[0] + " ";
			 SpannableLengthB = StringSpannableB.length();}
		 StringSpannableB += StringSplitB[selectedB] + " " ;
		 final int SpannableLengthB1 = StringSpannableB.length();
		 if(StringSplitB[partCountB-1] != null){
			 StringSpannableB += StringSplitB[partCountB-1];
		 }
		 final SpannableString  spannableContentB = new SpannableString(StringSpannableB);
		 spannableContentB.setSpan(new UnderlineSpan(), SpannableLengthB, SpannableLengthB1-1, 0);
		 
		 return spannableContentB;
		 
	 }
}
