/*
 * Encrypts and decrypts text with a keyed stream cipher made of three shift registers. setKey
 * loads twelve key characters into registers B, C and D. transformChar then steps the registers
 * eight times per character and XORs the low byte with the bits produced, so the same key stream
 * undoes its own output. The registers keep their state between calls, so setKey must run before
 * each message; transformString and transformStringToHex call it themselves.
 */
package com.fenritor.lic;

public class Cryptor
{
	/**
	 * Each tap mask is used shifted right by one and is XORed into a register whose low bit is
	 * set.
	 */
	protected static final long TAP_A         = 0xffffffff80000062L;
	protected static final long TAP_B         = 0x40000020L;
	protected static final long TAP_C         = 0x10000002L;

	/**
	 * Each register has its own width: a plain shift clears bits above 31, 30 or 28 with these
	 * masks, and a tap step sets them with the matching high mask.
	 */
	protected static final long LOW_31_MASK   = 0x7fffffffL;
	protected static final long LOW_30_MASK   = 0x3fffffffL;
	protected static final long LOW_28_MASK   = 0x0fffffffL;

	protected static final long HIGH_BIT_1    = 0xffffffff80000000L;
	protected static final long HIGH_BITS_2   = 0xffffffffc0000000L;
	protected static final long HIGH_BITS_4   = 0xfffffffff0000000L;

	/**
	 * Default contents. setKey shifts the key in on top of them, and a register that ends at zero
	 * is reset to its default.
	 */
	protected        long    registerB        = 0x13579bdfL;
	protected        long    registerC        = 0x2468ace0L;
	protected        long    registerD        = 0xfffffffffdb97531L;
	protected        String  key;

	public void setKey(String key)
	{
//	   pad keys that are too short by repeating their characters

		int    index2 = 0;
		String filler = "Default Seed";

		this.key = key;

		String inKey = this.key;

		// An empty key is replaced by the filler text; a null key throws at length().
		inKey = (0 == inKey.length()) ? filler
		                              : inKey;

		// Pads to twelve characters by appending from the front of the growing string, so "abc"
		// becomes "abcabcabcabc".
		while (inKey.length() < 3 * 4)
		{
			inKey = inKey + inKey.charAt(index2);
			index2++;
		}

		// Characters 0–3 go into B, 4–7 into C and 8–11 into D, with the first character ending
		// highest; characters past twelve are ignored.
		for (int index = 0; index < 4; index++)
		{
			registerB = (registerB << 8) | inKey.charAt(index + 0 * 4);
			registerC = (registerC << 8) | inKey.charAt(index + 1 * 4);
			registerD = (registerD << 8) | inKey.charAt(index + 2 * 4);
		}

		// A zero register would never yield a set low bit, so zero falls back to the default.
		registerB = (0 == registerB) ? 0x13579bdfL : registerB;
		registerC = (0 == registerC) ? 0x2468ace0L : registerC;
		registerD = (0 == registerD) ? 0xfffffffffdb97531L : registerD;
	}

	public char transformChar(char binValue)
	{
		char outChar = '\0';
		// Whichever of C and D is not stepped in a round keeps its last recorded bit, starting
		// from its current low bit.
		long regCBit = (registerC & 0x1);
		long regDBit = (registerD & 0x1);

		for (int index = 0; index < 8; index++)
		{
			// B's low bit chooses the round. If it is set, B takes its tap step and C steps; if it
			// is clear, B shifts and D steps. A stepped register records its low bit from before
			// the step.
			if (0 != (registerB & 0x1))
			{
				registerB = (registerB ^ (TAP_A >> 1)) | HIGH_BIT_1;

				if (0 != (registerC & 0x1))
				{
					registerC = (registerC ^ (TAP_B >> 1)) | HIGH_BITS_2;
					regCBit = 1;
				}
				else
				{
					registerC = (registerC >> 1) & LOW_30_MASK;
					regCBit = 0;
				}
			}
			else
			{
				registerB = (registerB >> 1) & LOW_31_MASK;

				if (0 != (registerD & 0x1))
				{
					registerD = (registerD ^ (TAP_C >> 1)) | HIGH_BITS_4;
					regDBit = 1;
				}
				else
				{
					registerD = (registerD >> 1) & LOW_28_MASK;
					regDBit = 0;
				}
			}

			// Eight rounds fill bits 7 to 0 only, so the upper byte of a 16-bit char passes
			// through the XOR unchanged.
			outChar = (char) ((outChar << 1) | ((regCBit ^ regDBit)));
		}

		return (char) (binValue ^ outChar);
	}

	public String transformString(String key,String in)
	{
		String result;

		// A null input gives an empty string and leaves the registers untouched.
		if (null == in)
		{
			result = "";
		}
		else
		{
			StringBuffer sb = new StringBuffer();

			setKey(key);

			for (int i=0; i<in.length(); i++)
				sb.append(transformChar(in.charAt(i)));

			result = sb.toString();
		}
		return result;
	}

	public String transformStringFromHex(String key,String in)
	{
		String result;

		if (null == in)
		{
			result = "";
		}
		else
		{
			StringBuffer sb1 = new StringBuffer();
			int count=0;
			
			while(count<in.length()/2){
				// Each pair of hex digits becomes one character, e.g. "4A" becomes 'J' (74). A
				// trailing odd digit is ignored, and a non-hex pair throws NumberFormatException.
				sb1.append((char)Integer.valueOf(in.substring(count*2,count*2+2), 16).intValue());
				count++;
			}
			
			StringBuffer sb = new StringBuffer();
			
			// The parsed characters are returned without transformChar. getDateFromCandidate
			// applies transformChar itself on this same instance, after this setKey call.
			setKey(key);

			for (int i=0; i<sb1.length(); i++)
				sb.append(sb1.charAt(i));

			result = sb.toString();
		}
		return result;
	}
	
	public String transformStringToHex(String key,String in)
	{
		StringBuffer sb1 = new StringBuffer();
			
			setKey(key);

			for (int i=0; i<in.length(); i++)
				sb1.append(transformChar(in.charAt(i)));

			StringBuffer sb = new StringBuffer();
			for (int i=0;i<sb1.length();i++){
				// A value below 0x10 gets a leading zero, e.g. 0x0A becomes "0A", so each
				// byte-sized char takes two digits.
				String temp = Integer.toHexString(sb1.charAt(i)).toUpperCase();
				if(temp.length()==1){
					temp = "0"+temp;
				}
				sb.append(temp);				
			}
		return sb.toString();
	}

	// A weaker variant that only steps register B

	public char weakTransformChar(char binValue)
	{
		char outChar = '\0';

		for (int index = 0; index < 8; index++)
		{
			long bitMask = 0;

			if (0 != (registerB & 0x1))
			{
				registerB = (registerB ^ (TAP_A >> 1)) | HIGH_BIT_1;
				// The output bit is B's low bit from before the step.
				bitMask = 1;
			}
			else
			{
				registerB = (registerB >> 1) & LOW_31_MASK;
				bitMask = 0;
			}

			outChar = (char) ((outChar << 1) | (bitMask));
		}

		return (char) (binValue ^ outChar);
	}
}
