package com.fenritor.bin_cvc;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	public final static int LESS= -2;
	public final static int LARGER= -3;
	public final static int NOT_FOUND= -1;
	private static String lowerLetters=   "aáàảãạăắằẳẵặâấầẩẫậbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklmno" +
													"óòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvwxy" +
													"ýỳỷỹỵz";
	private static String upperLetters=   "AÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHI" +
													"ÍÌỈĨỊJKLMNO" +
													"ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTU" +
													"ÚÙỦŨỤƯỨỪỬỮỰVWXY" +
													"ÝỲỶỸỴZ";
	
	public final static String Punctuations= "-'+(){}[]>=<\\,;:_&#!?%/\"$. ";
	public final static String Punctuations2= "+(){}[]>=<\\,;:_&#!?%/\"$. ";
	private static final String KEY_STRING = "YOUR_KEY";

	
	public static int charCmp(char a, char b) {
		a=Util.toLower(a);
		b=Util.toLower(b);
		if(a==b)
			return 0;
		if(Util.lowerLetters.indexOf(a)==-1) {
			//a is not in alphabet
			if(Util.lowerLetters.indexOf(b)==-1) {
				//b is not in alphabet
				return a<=b? -1: 1;
			} else {
				//b is in alphabet
				return a<='a'? -1: 1;
			}
		}
		//a is in alphabet
		if(Util.lowerLetters.indexOf(b)==-1) {
			//b is not in alphabet
			return b<='a'? 1: -1;
		} else {
			return Util.lowerLetters.indexOf(a)<=Util.lowerLetters.indexOf(b)? -1: 1;
		}
	}
	/**Return length of the common prefix of two strings, case sensitive
	 * @param s1
	 * @param s2
	 * @return number of leading characters that are same
	 */
	public static int commonCase(String s1, String s2) {
		int i;
		for (i= 0; i<Math.min(s1.length(), s2.length()); ++i) {
			if (s1.charAt(i)!=s2.charAt(i))
				break;
		}
		return i;
	}
	/**Return length of the common prefix of two strings, case insensitive
	 * @param s1
	 * @param s2
	 * @return number of leading characters that are same
	 */
	public static int commonNocase(String s1, String s2) {
		int i;
		s1= Util.toLower(s1);
		s2= Util.toLower(s2);
		for (i= 0; i<Math.min(s1.length(), s2.length()); ++i) {
			if (s1.charAt(i)!=s2.charAt(i))
				break;
		}
		return i;
	}
	/**Compare two strings in a case sensitive way. This way apply ASCII 
	 * table to compare two strings
	 * Sample:
	 * {"Ab", "ab", "Vx", "aa", "ăn"}
	 * comparing above array by normal compare method, we wil get the order:
	 * {"Ab", "Vx", "aa", "ab", "ăn"}
	 * 'A'<'V', so that "Ab" will be before "Vx"
	 * 'V'<'a', so "Vx" will be before "aa"
	 * the order in Vietnamese is 
	 * {"aa", "Ab", "ab", "ăn", "Vx"}
	 * @param s1
	 * @param s2
	 * @return 0 if same, negative if s1 <s2, positive otherwise
	 */
	public static int compare(String s1, String s2) {
		if(s1==null) {
			if(s2==null) {
				return 0;	
			} else {
				return -1;
			}
		}
		if(s2==null) {
			return 1;	
		}
		for(int i=0;i<s1.length();++i) {
			if(i>=s2.length())
				return 1;
			if(s1.charAt(i)!=s2.charAt(i))
				return s1.charAt(i)>s2.charAt(i)? 1: -1;
		}
		if(s1.length()==s2.length())//which means s1= s2
			return 0;
		else 
			return -1;
	}
	/**Compare two strings case insensitive, refer to method charCmp() for more
	 * description.
	 * Sample:
	 * {"ab", "ăn", "aa", "Ab", "Vx"}
	 * in Vietnamese, which we expected, order will be
	 * {"aa", "Ab", "ab", "ăn", "Vx"}
	 * @param s1: string to compare with
	 * @param s2: single string to compare with s1
	 * @return 0 if same, negative if s1 <s2, positive otherwise
	 */
	public static int compare3(String s1, String s2) {
		if(s1==null && s2==null) {
			return 0;
		}
		if(s1==null) {
			return -1;
		}
		if(s2==null) {
			return 1;//s1!=null
		}
		for(int i=0;i<s1.length();++i) {
			if(i>=s2.length())
				return 1;
			if(Util.charCmp(s1.charAt(i), s2.charAt(i))!=0)
				return Util.charCmp(s1.charAt(i), s2.charAt(i));
		}
		if(s1.length()==s2.length()) //which means s1= s2
			return 0;
		else 
			return -1;
	}
	/** Compare two strings case insensitive, refer to method charCmp() for more
	 * description. Strings that only differ in case are ordered by compare(),
	 * and a string is less than any longer string that starts with it.
	 * For example, we have a list
	 * {"Ab", "Vx", "ab", "aa", "ăn"}
	 * compare() will return order list
	 * {"Ab", "Vx", "aa", "ab", "ăn"}
	 * using compare2() we will receive order
	 * {"aa", "Ab", "ab", "ăn", "Vx"}
	 * which is the same with Vietnamese
	 * @param s1: string to compare with
	 * @param s2: single string to compare with s1
	 * @return 0 if same, negative if s1 <s2, positive otherwise
	 */
	public static int compare2(String s1, String s2) {
		if(s1==null && s2==null) {
			return 0;
		}
		if(s1==null) {
			return -1;
		}
		if(s2==null) {
			return 1;//s1!=null
		}
		for(int i=0;i<s1.length();++i) {
			if(i>=s2.length())
				return 1;
			if(Util.charCmp(s1.charAt(i), s2.charAt(i))!=0)
				return Util.charCmp(s1.charAt(i), s2.charAt(i));
		}
		//now we have s2 start with s1
		if(s1.length()==s2.length()) //which means s1= s2
			return Util.compare(s1, s2);
		else 
			return -1;
	}
	
	
	/**Convert a byte into integer unsigned
	 * @param b
	 * @return unsigned byte
	 */
	public static int USigned(byte b) {
		int ret= b;
		if (ret < 0)
			ret+= 256;
		return ret;
	}
	
	/**Decode utf8 string
	 * @param bs
	 * @param start
	 * @param length
	 * @return
	 */
	public static String UTF8Decode(byte[] bs, int start, int length) {
		char c;
		int end= start+length;
		StringBuffer s= new StringBuffer();
		for(int i= start; i<end; i++) {
			if((bs[i]&0x80)==0)
				c= (char)(bs[i]);
			else if((bs[i]&0xe0)==0xc0) {
				c= (char)(((bs[i]&0x1f)<<6)|((bs[++i]&0x3f)<<0));
			} else if((bs[i]&0xf0)==0xe0) {
				c= (char)(((bs[i]&0xf)<<12)|((bs[++i]&0x3f)<<6)|((bs[++i]&0x3f)<<0));
			} else if((bs[i]&0xf8)==0xf0) {
				int cp= ((bs[i]&0x07)<<18)|((bs[++i]&0x3f)<<12)|((bs[++i]&0x3f)<<6)
							|((bs[++i]&0x3f)<<0);
				s.append(Character.highSurrogate(cp));
				c= Character.lowSurrogate(cp);
			} else {
				c= '?';
			}
			s.append(c);
		}
		return s.toString();
	}
	/**Encode string to byte array in utf8 format
	 * @param s
	 * @return
	 */
	public static byte[] UTF8Encode(String s) {
		int c;
		int i;
		int n;
		ByteArrayOutputStream buf= new ByteArrayOutputStream();
		try {
			n= s.length();
			for(i= 0; i<n; i++) {
				c= s.charAt(i)&0xffff;
				if ((c>=0)&&(c<128))
					buf.write((byte)(c&0xff));
				else if ((c>127)&&(c<2048)) {
					buf.write((byte)(((c>>>6)&0x1f)|0xc0));
					buf.write((byte)(((c>>>0)&0x3f)|0x80));
				} else if ((c>2047)&&(c<65536)) {
					buf.write((byte)(((c>>>12)&0x0f)|0xe0));
					buf.write((byte)(((c>>>6)&0x3f)|0x80));
					buf.write((byte)(((c>>>0)&0x3f)|0x80));
				} else if ((c>65535)&&(c<1048575)) {
					buf.write((byte)(((c>>>18)&0x07)|0xf0));
					buf.write((byte)(((c>>>12)&0x3f)|0x80));
					buf.write((byte)(((c>>>6)&0x3f)|0x80));
					buf.write((byte)(((c>>>0)&0x3f)|0x80));
				}
			}
			buf.flush();
		} catch(Exception ex) {}
		return buf.toByteArray();
	}
	
	/**Convert integer value x into two bytes array
	 * @param x
	 * @return
	 */
	public static byte[] convertInt16ToBytes(int x) {
		byte[] rc= new byte[2];
		for (int i = 0; i < 2; ++i)
			rc[i]= (byte)(x>>(i*8));
		return rc;
	}
	/**Convert two bytes into an integer
	 * @param buffer
	 * @param index
	 * @return
	 */
	public static int convertBytesToInt16(byte[] buffer, int index) {
		int ret= 0;
		for (int i = 0; i < 2; ++i)
			ret+= USigned(buffer[i+index])<<(i*8);
		return ret;
	}
	/**Convert integer value x into four bytes array
	 * @param x
	 * @return
	 */
	public static byte[] convertInt32ToBytes(int x) {
		byte[] rc= new byte[4];
		for (int i = 0; i < 4; ++i)
			rc[i]= (byte)(x>>(i*8));
		return rc;
	}
	/**Convert four bytes into an integer
	 * @param buffer
	 * @param index
	 * @return
	 */
	public static int convertBytesToInt32(byte[] buffer, int index) {
		int ret= 0;
		for (int i = 0; i < 4; ++i)
			ret+= USigned(buffer[i+index])<<(i*8);
		return ret;
	}
	/**Convert long value x into eight bytes array
	 * @param x
	 * @return
	 */
	public static byte[] convertInt64ToBytes(long x) {
		byte[] rc= new byte[8];
		for (int i = 0; i < 8; ++i)
			rc[i]= (byte)(x>>(i*8));
		return rc;
	}
	/**Convert eight bytes into an long integer
	 * @param buffer
	 * @param index
	 * @return
	 */
	public static long convertBytesToInt64(byte[] buffer, int index) {
		long ret= 0;
		for (int i = 0; i < 8; ++i)
			ret+= (long)USigned(buffer[i+index])<<(i*8);
		return ret;
	}
	public static void copy(byte[] src, byte[] dst, int length) {
		for (int i = 0; i < length; i++) {
			dst[i]= src[i];
		}
	}
	/**Copy an array to another
	 * @param src: source array
	 * @param srcStart: start position on source array
	 * @param dst: destination array
	 * @param dstStart: destination start position
	 * @param length: number of byte needed for copy
	 */
	public static void copy(byte[] src, int srcStart, byte[]dst, int dstStart, int length) {
		for (int i = 0; i < length; i++) {
			dst[i+dstStart]= src[i+srcStart];
		}
	}
	/**Count the gaps between words in string
	 * @param st: string to count
	 * @return int: number of gaps between words
	 */
	public static int countWord(String st) {
		int n= 0;
		st= st.trim();
		while (st.indexOf(' ')!=-1) {
			++n;
			st= st.substring(st.indexOf(' ')).trim();
		}
		return n;
	}
	public static String decode(String source) {
		// convert " to '
		return source.replace('"','\'');
	}
	public static String encode(String source) {
		// convert ' to "
		return source.replace('\'','"');
	}
	/**Binary search of searchString in a sorted array of string, using compare2().
	 * @param searchString: string to search
	 * @param array: array of string
	 * @param start: start position on the array
	 * @param length: length of search space
	 * @return>=0: if string is found, this index match with the array
	 * otherwise return result<0, mean:
	 * 		-1: not found
	 * 		-2: string is less than array[start]
	 * 		-3: string is larger than array[start+length-1]
	 */
	public static int extQuickSearch(String searchString, String[] array,
												int start, int length) {
		int min= start;
		int max= start+length-1;
		int rc= NOT_FOUND;
		if (max < min)
			throw new NegativeArraySizeException("Please check array range!");
		if (Util.compare2(searchString, array[min])<0)
			rc= LESS;
		else if (Util.compare2(searchString, array[max])>0)
			rc= LARGER;
		else {
			boolean flag= false;
			int n= min;
			while(min<=max) {
		      n=(min+max)/2;
		      if(Util.compare2(searchString, array[n])>0)
		         min= n+1;
		      else if(Util.compare2(searchString, array[n])<0)
		         max= n-1;
		      else {
		         flag= true;
		         break;
		      }
			}
			if(!flag)
				return NOT_FOUND;
			rc= n;
		}
		return rc;
	}
	/**Find the position of searchString in a sorted array, or the position where
	 * it would be inserted. Returns -1 if the range is empty.
	 */
	public static int upperBoundSearch(String searchString, String[] array,
												int start, int length) {
		int rc= NOT_FOUND;
		int min= start;
		int max= start+length-1;
		if(max < min)
			return -1;
		if(Util.compare2(searchString, array[min])<0)
			rc= min;
		else if(Util.compare2(searchString, array[max])>0)
			rc= max+1;
		else {
			int n= min;
			boolean flag= false;
			while (min<=max) {
				n= (min+max)/2;
		      if(Util.compare2(searchString, array[n])>0)
		         min= n+1;
		      else if(Util.compare2(searchString, array[n])<0)
		         max= n-1;
		      else {
		         flag= true;
		         break;
		      }
			}
			if(!flag) 
				rc= min;
			else
				rc= n;
		}
		return rc;
	}
	/**find the first punctuation from start which is not in toFind,
	 * return index of that character else return -1
	 * @param st
	 * @param start
	 * @param toFind
	 * @return
	 */
	public static int indexOfPunc(String st, int start, String toFind) {
		if(start>=st.length() || start<0)
			return -1;
		if(toFind==null) {
			while(start<st.length() && Util.Punctuations.indexOf(st.charAt(start))==-1)
				++start;
		} else {
			while(start<st.length()){
				char c= st.charAt(start);
				if(Util.Punctuations.indexOf(c)!=-1 && toFind.indexOf(c)==-1)
					break;
				++start;
			}
		}
		if(start==st.length())
			return -1;
		return start;
	}
	/**find the last punctuation up to start which is not in toFind,
	 * return index of that character else return -1
	 * @param st
	 * @param start
	 * @param toFind
	 * @return
	 */
	public static int lastIndexOfPunc(String st, int start, String toFind) {
		if(start>=st.length() || start<0)
			return -1;
		if(toFind==null) {
			while(start>=0 && Util.Punctuations.indexOf(st.charAt(start))==-1)
				--start;
		} else {
			while(start>=0){
				char c= st.charAt(start);
				if(Util.Punctuations.indexOf(c)!=-1 && toFind.indexOf(c)==-1)
					break;
				--start;
			}
		}
		if(start==-1)
			return -1;
		return start;
	}
	
	
	public static char removeDiacritic(char c) {
		int pos= 0;
		if("âấầẩẫậêếềểễệôốồổỗộÂẤẦẨẪẬÊẾỀỂỄỆÔỐỒỔỖỘ".indexOf(c)>=0) {
			pos= "âấầẩẫậêếềểễệôốồổỗộÂẤẦẨẪẬÊẾỀỂỄỆÔỐỒỔỖỘ".indexOf(c);
			c= "aáàảãạeéèẻẽẹoóòỏõọAÁÀẢÃẠEÉÈẺẼẸOÓÒỎÕỌ".charAt(pos);
		} else if("ơớờởỡợưứừửữựƠỚỜỞỠỢƯỨỪỬỮỰ".indexOf(c)>=0) {
			pos= "ơớờởỡợưứừửữựƠỚỜỞỠỢƯỨỪỬỮỰ".indexOf(c);
			c= "oóòỏõọuúùủũụOÓÒỎÕỌUÚÙỦŨỤ".charAt(pos);
		} else if ("ăắằẳẵặĂẮẰẲẴẶ".indexOf(c)>=0) {
			pos= "ăắằẳẵặĂẮẰẲẴẶ".indexOf(c);
			c= "aáàảãạAÁÀẢÃẠ".charAt(pos);
		} else if ("đĐ".indexOf(c)>=0) {
			pos= "đĐ".indexOf(c);
			c= "dD".charAt(pos);
		}
		return c;
	}
	public static char removeTone(char c) {
		int pos= 0;
		if("áắấéếíóốớúứýÁẮẤÉẾÍÓỐỚÚỨÝ".indexOf(c)>=0) {
			pos= "áắấéếíóốớúứýÁẮẤÉẾÍÓỐỚÚỨÝ".indexOf(c);
			c= "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".charAt(pos);
		} else if("àằầèềìòồờùừỳÀẰẦÈỀÌÒỒỜÙỪỲ".indexOf(c)>=0) {
			pos= "àằầèềìòồờùừỳÀẰẦÈỀÌÒỒỜÙỪỲ".indexOf(c);
			c= "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".charAt(pos);
		} else if ("ăắằẳẵặĂẮẰẲẴẶ".indexOf(c)>=0) {
			pos= "ăắằẳẵặĂẮẰẲẴẶ".indexOf(c);
			c= "ăăăăăăĂĂĂĂĂĂ".charAt(pos);
		} else if ("ảẳẩẻểỉỏổởủửỷẢẲẨẺỂỈỎỔỞỦỬỶ".indexOf(c)>=0) {
			pos= "ảẳẩẻểỉỏổởủửỷẢẲẨẺỂỈỎỔỞỦỬỶ".indexOf(c);
			c= "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".charAt(pos);
		} else if ("ãẵẫẽễĩõỗỡũữỹÃẴẪẼỄĨÕỖỠŨỮỸ".indexOf(c)>=0) {
			pos= "ãẵẫẽễĩõỗỡũữỹÃẴẪẼỄĨÕỖỠŨỮỸ".indexOf(c);
			c= "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".charAt(pos);
		} else if ("ạặậẹệịọộợụựỵẠẶẬẸỆỊỌỘỢỤỰỴ".indexOf(c)>=0) {
			pos= "ạặậẹệịọộợụựỵẠẶẬẸỆỊỌỘỢỤỰỴ".indexOf(c);
			c= "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY".charAt(pos);
		}
		return c;
	}
	/**Remove all tone and diacritic
	 * Example:
	 * Chồng gãy lại gặp vợ gãy, gái mù lại gặp thằng mù sỏ
	 * In this case output string is "Chong gay lai gap vo gay, gai mu lai gap thang mu so"
	 * 
	 * @param decodedString: string to rawify
	 * @return rawed string
	 */
	public static String rawString(String decodedString) {
		StringBuilder rawBuiler= new StringBuilder(decodedString);
		char c;
		for(int i= 0; i<rawBuiler.length(); ++i) {
			c= decodedString.charAt(i);
			c= Util.removeDiacritic(c);
			c= Util.removeTone(c);
			rawBuiler.setCharAt(i, c);
		}
		return rawBuiler.toString();
	}
	
	/** Split string into array of words. A word is a contiguous char block, 
	 * separated by spaces. 
	 * word source: string to find words, may has leading, trailing and 
	 * 				continuous spaces
	 * @return: output words, will not contain any spaces
	 * Example:
	 * source string: "               The quick brown fox     jumped over the lazy dog.      "
	 */
	public static String[] extractWords(String word_source) {
		if (word_source == null) {
			throw new InvalidParameterException();
		}

		word_source = word_source.trim();
		LinkedList<String> words = new LinkedList<String>();
		int start = 0;
		while (start != word_source.length()) {
			int end = word_source.indexOf(' ', start);
			if (end == -1) {
				end = word_source.length();
			}
			if (end > start) {
				words.add(word_source.substring(start, end));
			}
			start = end;
			// Slide start over any spaces between words
			while (start != word_source.length()
					&& word_source.charAt(start) == ' ') {
				++start;
			}
		}
		String[] s = new String[words.size()];
		for (int i = 0; i < words.size(); i++) {
			s[i] = words.get(i);
		}
		return s;
	}
	
	public static byte[] encrypt(byte[] value){
		byte[] encryptedValue = null;
		try {
			if(value!=null){
				SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				encryptedValue = cipher.doFinal(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedValue;
	}
	public static byte[] decrypt(byte[] encryptedValue){
		byte[] decryptedValue = null;
		try {
			if(encryptedValue!=null){
				SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				decryptedValue = cipher.doFinal(encryptedValue);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return decryptedValue;
	}
	
	// true if c is neither a Vietnamese letter with marks nor a Latin letter
	public static boolean ischinese(char c) {
		if ("âấầẩẫậêếềểễệôốồổỗộÂẤẦẨẪẬÊẾỀỂỄỆÔỐỒỔỖỘ".indexOf(c)>=0) {
			return false;
		}
		if("ơớờởỡợưứừửữựƠỚỜỞỠỢƯỨỪỬỮỰ".indexOf(c)>=0) {
			return false;
		}
		if ("ăắằẳẵặĂẮẰẲẲẴẶ".indexOf(c)>=0) {
			return false;
		}
		if ("đĐ".indexOf(c)>=0) {
			return false;
		}
		if("áắấéếíóốớúứýÁẮẤÉẾÍÓỐỚÚỨÝ".indexOf(c)>=0) {
			return false;
		}
		if("àằầèềìòồờùừỳÀẰẦÈỀÌÒỒỜÙỪỲ".indexOf(c)>=0) {
			return false;
		}
		if ("ăắằẳẵặĂẮẰẲẲẴẶ".indexOf(c)>=0) {
			return false;
		}
		if ("ảẳẩẻểỉỏổởủửỷẢẲẨẺỂỈỎỔỞỦỬỶ".indexOf(c)>=0) {
			return false;
		}
		if ("ãẵẫẽễĩõỗỡũữỹÃẴẪẼỄĨÕỖỠŨỮỸ".indexOf(c)>=0) {
			return false;
		}		
		if ("ạặậẹệịọộợụựỵẠẶẬẸỆỊỌỘỢỤỰỴ".indexOf(c)>=0) {
			return false;
		}
    if ("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM".indexOf(c)>=0) {
      return false;
    }
		return true;
	}
	
	/**get lower case vietnamese character
	 * @param c
	 * @return
	 */
	public static char toLower(char c) {
		int pos= Util.upperLetters.indexOf(c);
		if(pos>-1)
			return Util.lowerLetters.charAt(pos);
		return c;
	}
	public static String toLower(String s) {
		int i;
		StringBuffer buffer= new StringBuffer();
		for(i=0;i<s.length();++i){
			buffer.append(Util.toLower(s.charAt(i)));
		}
		return buffer.toString();
	}
	
	/**get upper case vietnamese character
	 * @param c
	 * @return
	 */
	public static char toUpper(char c) {
		int pos= Util.lowerLetters.indexOf(c);
		if(pos>-1)
			return Util.upperLetters.charAt(pos);
		return c;
	}
	public static String toUpper(String s) {
		int i;
		StringBuffer buffer= new StringBuffer();
		for(i=0;i<s.length();++i){
			buffer.append(Util.toUpper(s.charAt(i)));
		}
		return buffer.toString();
	}
	
}
