/*
 * Decides whether a 19-character license key fits this device and until when. The id from getImei
 * is encrypted with TRANSFORM_STRING_2 and reduced by CRC32.crc32_sz to an int. The int's four
 * bytes are encrypted with TRANSFORM_STRING_1 into eight hex digits. splitKey takes two
 * 8-character halves from the key: one must equal those digits, and the other is decrypted with
 * them into a date code read by getDateFromCandidate. checkLicense returns a REG_ code, and
 * get_date_expride repeats the same steps to return a message.
 */
package com.fenritor.lic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenritor.bin_cvc.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class License {
	public static final String LICENSED_PREF = "LICENSED";	
	public final static String LICENSE_KEY = "LICENSE_KEY";
	
	private static final String TRANSFORM_STRING_1   = "C1B5H5 H8-200683740qc";

	private static final String TRANSFORM_STRING_2   = "A1B2H5 c8-100693740qw";

	private Context mContext;

	/**
	 * A character's 1-based position gives the day of month (31 letters); in strAlphaMonth it
	 * gives the month (12 letters).
	 */
	public static String strAlphaDay = "qwertyuiopasdfghjklzxcvbnmQWERT";
	public static String strAlphaMonth = "YUIOPASDFGHJ";
	
	public License(Context mContext) {
		this.mContext = mContext;
	}
	public static int REG_SUCCESSFUL = 0;
	public static int REG_INVALID = 1;
	public static int REG_EXPIRED = 2;
	private static final int LICENSED_VALUE_OK = 167;

	/**
	 * Returns the epoch milliseconds of the coded day, the marker 5768, or 0 when nothing could be
	 * read.
	 */
	public static final long getDateFromCandidate(String xKey_1 ,String candidate){
		long result = 0;
		try {
		if(candidate!=null){
			Cryptor   cryptor   = new Cryptor();
			
			// The candidate is hex-decoded and then passed character by character through the
			// transformChar of the Cryptor keyed with xKey_1, giving the code string s.
			String    decrypted = cryptor.transformStringFromHex(xKey_1,candidate);
			String stemp="";
			for(int i=0;i<decrypted.length();i++){
				stemp=stemp+cryptor.transformChar(decrypted.charAt(i));
			}	
			String s = stemp;
			// Both callers accept 5768 without any date comparison.
			if(s.equals("5768"))
				result = 5768;
			else{
				// For example, the code "wY25" gives day 2, month 1 and year 2025. A letter
				// missing from its alphabet gives 0, which leaves the result 0.
				int day = strAlphaDay.indexOf(s.charAt(0))+1;
				int month = strAlphaMonth.indexOf(s.charAt(1)) + 1;
				int year = Integer.valueOf(s.substring(2,4)) + 2000;
				if(day!=0 && month!=0){
					// The hour, minute and second keep the current clock values, so the instant
					// falls on the coded day at the time of the check.
					Calendar c= Calendar.getInstance();
			    	c.set(Calendar.YEAR, year);
			    	c.set(Calendar.MONTH, month-1);
			    	c.set(Calendar.DATE, day);
			    	result = c.getTime().getTime();			
				}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return result;
	}
	/**
	 * Only a 19-character key is split; any other length returns false and leaves both arrays
	 * untouched. Each output gets 8 characters plus '\0' at index 8, so it needs at least 9 slots.
	 * Positions 4, 9 and 14 go to neither. Because of the parameter order, callers' keyPart1
	 * receives positions 0,2,5,8,11,12,16,18.
	 */
	private boolean splitKey(char[] key,char[] out2,char[] out1)
	{
		boolean result = false;

		if (19 == key.length)
		{
			out1[0] = key[1];
			out1[1] = key[3];
			out1[2] = key[6];
			out1[3] = key[7];
			out1[4] = key[10];
			out1[5] = key[13];
			out1[6] = key[15];
			out1[7] = key[17];
			out1[8] = '\0';

			out2[0] = key[0];
			out2[1] = key[2];
			out2[2] = key[5];
			out2[3] = key[8];
			out2[4] = key[11];
			out2[5] = key[12];
			out2[6] = key[16];
			out2[7] = key[18];
			out2[8] = '\0';				

			result = true;
		}
		return result;
	}

	public String Get_TRANSFORM_STRING_1(){
		return TRANSFORM_STRING_1;
	}

	public String Get_TRANSFORM_STRING_2(){
		return TRANSFORM_STRING_2;
	}
	
	public int checkLicense(String licenseKey) {
		String androidId = getImei();
		// check known list
		List<String> mActivatedIds = new ArrayList<String>();
		mActivatedIds.add("173156325313237");
		boolean listed = mActivatedIds.contains(androidId);		
		// An id in the built-in list is accepted before the key is examined.
		if (listed) {
			return REG_SUCCESSFUL;
		}
		
		char[] keyPart1 = new char[50];
        char[] keyPart2 = new char[50];
        
        if (!splitKey(licenseKey.toCharArray(), keyPart1, keyPart2))
        {
            return REG_INVALID;
        } else
        {        		
    		Cryptor cryptor = new Cryptor();
    		// The device id is encrypted with TRANSFORM_STRING_2 and reduced to an int by
    		// CRC32.crc32_sz.
    		int crc = CRC32.crc32_sz(cryptor.transformString(
    				TRANSFORM_STRING_2, androidId));
    		char[] crcString = new char[4];
    		long tmp = crc;
    		StringBuffer sb = new StringBuffer();
    		// The bytes are taken lowest first, e.g. 0x12345678 gives 0x78, 0x56, 0x34, 0x12.
    		for (int index = 0; index < 4; index++)
    		{
    			crcString[index] = (char)(tmp & 0x000000ffL);
    			tmp >>= 8;
    			sb.append(crcString[index]);
    		}
    		
    		// Each char here is below 256, so generated is always eight uppercase hex digits.
    		String generated = cryptor.transformStringToHex(TRANSFORM_STRING_1, sb.toString());     

            // generated is both the expected value for keyPart2 and the key that decrypts the date
            // code in keyPart1.
            long value = getDateFromCandidate(generated, new String(keyPart1, 0, 8).toUpperCase());
    		String candidate = new String(keyPart2, 0, 8).toUpperCase();
    		
    		if (candidate.equals(generated.toUpperCase()))
            {
            	// A value of 0 means the date code did not parse. Otherwise the coded day must lie
            	// after the current time.
            	if(value == 0)
    				return REG_INVALID;
    			if(value == 5768)
    				return REG_SUCCESSFUL;
    			if (value > System.currentTimeMillis())
    				return REG_SUCCESSFUL;
    			else
    				return REG_EXPIRED;
            	
            } else
            {
            	return REG_INVALID;
            }
        }
	}
	/**
	 * Returns the decimal value of each two-digit pair, joined, e.g. "4A0F" gives "7415". An odd
	 * final digit is skipped, and the result is also printed to standard output.
	 */
	public String convertHexToString(String hex) {
		 
		  StringBuilder sb = new StringBuilder();
		  StringBuilder temp = new StringBuilder();
		 
		  //49204c6f7665204a617661 split into two characters 49, 20, 4c...
		  int p = 0,k=0;
		  for( int i=0; i<hex.length()-1; i+=2 ){		 
		      //grab the hex in pairs
		      p = 0;
		      String output = hex.substring(i, (i + 2));
		      //convert hex to decimal
		       k = Integer.parseInt(output, 16);
		      p = p+k;
		      //convert the decimal to character
		      sb.append((char)k);
		 
		      temp.append(p);
		  }
		  System.out.println("Decimal : " + temp.toString());		 
		  return temp.toString();
		}
	
	
	@SuppressWarnings("deprecation")
	public String getAndroidId() {
		  String myAndroidDeviceId = Settings.Secure.getString(mContext.getContentResolver(), 
				    Settings.Secure.ANDROID_ID);
		  return myAndroidDeviceId;
	 }	
	
	public String getImei() {
		 final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		    final String tmDevice;
		    tmDevice = tm.getDeviceId();		   
		    
		    // The telephony device id is used when it is non-empty; otherwise a 15-digit id is
		    // derived from build properties.
		    if(tmDevice == null || tmDevice.equals("")){			    
			    // build a pseudo id from the digits of the build property lengths
			    String m_szImei = "76";
			    m_szImei += Build.BOARD.length()%10;
			    m_szImei += Build.BRAND.length()%10;
			    m_szImei += Build.CPU_ABI.length()%10;
			    m_szImei += Build.DEVICE.length()%10;
			    m_szImei += Build.DISPLAY.length()%10;
			    m_szImei += Build.HOST.length()%10;
			    m_szImei += Build.ID.length()%10;
			    m_szImei += Build.MANUFACTURER.length()%10;
			    m_szImei += Build.MODEL.length()%10;
			    m_szImei += Build.PRODUCT.length()%10;
			    m_szImei += Build.TAGS.length()%10;
			    m_szImei += Build.TYPE.length()%10;
			    m_szImei += Build.USER.length()%10;
			    
			    // The prefix and 13 single digits make a 15-character seed.
			    String m_szLongID = ""+m_szImei;
			    
	    		MessageDigest digest=null;
	    		try {
	    			digest = MessageDigest.getInstance("MD5");
	    		} catch (NoSuchAlgorithmException e) {			
	    			e.printStackTrace();
	    		}
	    		// MD5 gives 16 bytes, written as 32 hex digits, with a leading zero for values up
	    		// to 15.
	    		digest.update(m_szLongID.getBytes(),0,m_szLongID.length());	    		
	    		byte[] m_szUniqueID = digest.digest();    
			    
			    m_szLongID = new String();
		    
			    for (int i=0; i<m_szUniqueID.length; i++) {
			    	int in = (int) (m_szUniqueID[i] & 0xff);
			    	if(in<=15) m_szLongID+="0";
			    	m_szLongID += Integer.toHexString(in);
			    }
			    // Each of the 16 bytes becomes 1–3 decimal digits, so the string has at least 16
			    // characters and the last 15 can always be taken.
			    m_szLongID = convertHexToString(m_szLongID.toUpperCase());
			    m_szLongID = m_szLongID.substring(m_szLongID.length()-15, m_szLongID.length());
			    return m_szLongID;
		    }else{
		    	return tmDevice;
		    }
	  }  
	
	/**
	 * Follows the same steps as checkLicense, but returns a localized message instead of a code.
	 */
	public String get_date_expride(String licenseKey){
		String androidId = getImei();
		// check known list
		List<String> mActivatedIds = new ArrayList<String>(); 
		boolean listed = mActivatedIds.contains(androidId);
		
		if (listed) {
			return mContext.getString(R.string.register_invalid_content);
		}
		
		char[] keyPart1 = new char[50];
        char[] keyPart2 = new char[50];
        
        if (!splitKey(licenseKey.toCharArray(), keyPart1, keyPart2))
        {
            return mContext.getString(R.string.register_invalid_content);
        } else
        {        		
    		Cryptor cryptor = new Cryptor();
    		int crc = CRC32.crc32_sz(cryptor.transformString(
    				TRANSFORM_STRING_2, androidId));
    		char[] crcString = new char[4];
    		long tmp = crc;
    		StringBuffer sb = new StringBuffer();
    		for (int index = 0; index < 4; index++)
    		{
    			crcString[index] = (char)(tmp & 0x000000ffL);
    			tmp >>= 8;
    			sb.append(crcString[index]);
    		}
    		
    		String generated = cryptor.transformStringToHex(TRANSFORM_STRING_1, sb.toString());     

            long value = getDateFromCandidate(generated, new String(keyPart1, 0, 8).toUpperCase());
    		String candidate = new String(keyPart2, 0, 8).toUpperCase();
    		
    		if (candidate.equals(generated.toUpperCase()))
            {
            	if(value == 0)
    				return mContext.getString(R.string.register_invalid_content);
    			else if(value == 5768)
    				return mContext.getString(R.string.license_vothoihan);
    			else if (value > System.currentTimeMillis()){
    				Calendar cal = Calendar.getInstance();
    				cal.setTimeInMillis(value);
    				// The date is shown as day/month/year, with getMonth counted from zero and
    				// getYear from 1900, e.g. "2/1/2025".
    				return mContext.getString(R.string.license_expride)+" "+cal.getTime().getDate()+"/"+(cal.getTime().getMonth()+1)+"/"+(cal.getTime().getYear()+1900);
    			}
    			else
    				return mContext.getString(R.string.license_hethan);
            	
            } else
            {
            	return mContext.getString(R.string.register_invalid_content);
            }
        }
	}
}
