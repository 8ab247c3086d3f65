package com.fenritor.engine;

public class VieUtil {

	// Lấy thứ tự chữ cái : a ăâ b c d đ e êf gh i jk l m n o ôơ p q r s t uư vw x y z
	public static int AlphabetIndex(char c) {
		return VieALPHABETFULL.indexOf(c);
	}

	public static String VieORIGINAL  ="A\u0102\u00c2E\u00caIO\u00d4\u01a0U\u01afYa\u0103\u00e2e\u00eaio\u00f4\u01a1u\u01b0y";
	// Các dấu thanh dạng tổ hợp: huyền, sắc, hỏi, ngã, nặng
	private static String ACCENT      ="\u0300\u0301\u0309\u0303\u0323";
	public static String VieACCENTED  ="\u00c0\u00c1\u1ea2\u00c3\u1ea0\u1eb0\u1eae\u1eb2\u1eb4\u1eb6\u1ea6\u1ea4\u1ea8\u1eaa\u1eac\u00c8\u00c9\u1eba\u1ebc\u1eb8\u1ec0\u1ebe\u1ec2\u1ec4\u1ec6\u00cc\u00cd\u1ec8\u0128\u1eca\u00d2\u00d3\u1ece\u00d5\u1ecc\u1ed2\u1ed0\u1ed4\u1ed6\u1ed8\u1edc\u1eda\u1ede\u1ee0\u1ee2\u00d9\u00da\u1ee6\u0168\u1ee4\u1eea\u1ee8\u1eec\u1eee\u1ef0\u1ef2\u00dd\u1ef6\u1ef8\u1ef4\u00e0\u00e1\u1ea3\u00e3\u1ea1\u1eb1\u1eaf\u1eb3\u1eb5\u1eb7\u1ea7\u1ea5\u1ea9\u1eab\u1ead\u00e8\u00e9\u1ebb\u1ebd\u1eb9\u1ec1\u1ebf\u1ec3\u1ec5\u1ec7\u00ec\u00ed\u1ec9\u0129\u1ecb\u00f2\u00f3\u1ecf\u00f5\u1ecd\u1ed3\u1ed1\u1ed5\u1ed7\u1ed9\u1edd\u1edb\u1edf\u1ee1\u1ee3\u00f9\u00fa\u1ee7\u0169\u1ee5\u1eeb\u1ee9\u1eed\u1eef\u1ef1\u1ef3\u00fd\u1ef7\u1ef9\u1ef5";

	public static String VieALPHABET  ="Aa\u0102\u0103\u00c2\u00e2BbCcDd\u0110\u0111Ee\u00ca\u00eaFfGgHhIiJjKkLlMmNnOo\u00d4\u00f4\u01a0\u01a1PpQqRrSsTtUu\u01af\u01b0VvWwXxYyZz";
	
	// Danh sách từ chữ cái có độ ưu tiên thấp->cao
	public static String VieALPHABETFULL="Aa\u00c0\u00e0\u00c1\u00e1\u1ea2\u1ea3\u00c3\u00e3\u1ea0\u1ea1\u0102\u0103\u1eb0\u1eb1\u1eae\u1eaf\u1eb2\u1eb3\u1eb4\u1eb5\u1eb6\u1eb7\u00c2\u00e2\u1ea6\u1ea7\u1ea4\u1ea5\u1ea8\u1ea9\u1eaa\u1eab\u1eac\u1eadBbCcDd\u0110\u0111Ee\u00c8\u00e8\u00c9\u00e9\u1eba\u1ebb\u1ebc\u1ebd\u1eb8\u1eb9\u00ca\u00ea\u1ec0\u1ec1\u1ebe\u1ebf\u1ec2\u1ec3\u1ec4\u1ec5\u1ec6\u1ec7FfGgHhIi\u00cc\u00ec\u00cd\u00ed\u1ec8\u1ec9\u0128\u0129\u1eca\u1ecbJjKkLlMmNnOo\u00d2\u00f2\u00d3\u00f3\u1ece\u1ecf\u00d5\u00f5\u1ecc\u1ecd\u00d4\u00f4\u1ed2\u1ed3\u1ed0\u1ed1\u1ed4\u1ed5\u1ed6\u1ed7\u1ed8\u1ed9\u01a0\u01a1\u1edc\u1edd\u1eda\u1edb\u1ede\u1edf\u1ee0\u1ee1\u1ee2\u1ee3PpQqRrSsTtUu\u00d9\u00f9\u00da\u00fa\u1ee6\u1ee7\u0168\u0169\u1ee4\u1ee5\u01af\u01b0\u1eea\u1eeb\u1ee8\u1ee9\u1eec\u1eed\u1eee\u1eef\u1ef0\u1ef1VvWwXxYy\u1ef2\u1ef3\u00dd\u00fd\u1ef6\u1ef7\u1ef8\u1ef9\u1ef4\u1ef5Zz";
	public static String VieALPHABETUPPER  ="A\u00c0\u00c1\u1ea2\u00c3\u1ea0\u0102\u1eb0\u1eae\u1eb2\u1eb4\u1eb6\u00c2\u1ea6\u1ea4\u1ea8\u1eaa\u1eacBCD\u0110E\u00c8\u00c9\u1eba\u1ebc\u1eb8\u00ca\u1ec0\u1ebe\u1ec2\u1ec4\u1ec6FGHI\u00cc\u00cd\u1ec8\u0128\u1ecaJKLMNO\u00d2\u00d3\u1ece\u00d5\u1ecc\u00d4\u1ed2\u1ed0\u1ed4\u1ed6\u1ed8\u01a0\u1edc\u1eda\u1ede\u1ee0\u1ee2PQRSTU\u00d9\u00da\u1ee6\u0168\u1ee4\u01af\u1eea\u1ee8\u1eec\u1eee\u1ef0VWXY\u1ef2\u00dd\u1ef6\u1ef8\u1ef4Z";
	public static String VieALPHABETLOWER  ="a\u00e0\u00e1\u1ea3\u00e3\u1ea1\u0103\u1eb1\u1eaf\u1eb3\u1eb5\u1eb7\u00e2\u1ea7\u1ea5\u1ea9\u1eab\u1eadbcd\u0111e\u00e8\u00e9\u1ebb\u1ebd\u1eb9\u00ea\u1ec1\u1ebf\u1ec3\u1ec5\u1ec7fghi\u00ec\u00ed\u1ec9\u0129\u1ecbjklmno\u00f2\u00f3\u1ecf\u00f5\u1ecd\u00f4\u1ed3\u1ed1\u1ed5\u1ed7\u1ed9\u01a1\u1edd\u1edb\u1edf\u1ee1\u1ee3pqrstu\u00f9\u00fa\u1ee7\u0169\u1ee5\u01b0\u1eeb\u1ee9\u1eed\u1eef\u1ef1vwxy\u1ef3\u00fd\u1ef7\u1ef9\u1ef5z";

	public static boolean IsVieChar(char c)
	{
		return VieALPHABETFULL.indexOf(c) != -1;
	}
	/**
	 * Chuyển chuỗi có dấu thanh dạng tổ hợp (mã 1258) sang ký tự dựng sẵn
	 */
	public static String ConvertFrom1258(String s)
	{
		if(s.length()<=1) return s;
		String ss="";
		char bi=' ';
		char c=s.charAt(0);
		int i=1;
		int index;
		boolean change=false;

		while(i<s.length())
		{
			bi=s.charAt(i);
			i++;
			if(change)
			{
				// Ký tự này đã được ghép dấu ở bước trước
				change=false;
				c=bi;
				continue;
			}
			index=ACCENT.indexOf(bi);
			int vindex=VieORIGINAL.indexOf(c);
			if(index!=-1)
			{
				if(vindex!=-1)
				{
					ss+=VieACCENTED.charAt(vindex*5+index);
					change=true;
				}
				else ss+=c;
			}
			else ss+=c;
			c=bi;
		}
		if(!change) ss+=bi;
		return ss.trim();
	}
   
	/**
	 *    Bỏ dấu thanh cho cả cụm, giữ nguyên chữ hoa/thường
	 */
	public static String RemoveAccent(String s)
	{
        char[] result=s.toCharArray();
		for(int i=0;i<result.length;i++)
		{
		  int index=VieACCENTED.indexOf(s.charAt(i));
		  if(index!=-1) result[i]= VieORIGINAL.charAt(index/5);
		}
		
		s= new String(result);
		
		return s;
	}
	
	// Chuyển chữ hoa tiếng Việt sang chữ thường
	public static String ToLower(String s) {
		char[] result = s.toCharArray();
		for (int i = 0; i < result.length; i++) {
			int index = VieALPHABETUPPER.indexOf(s.charAt(i));
			if (index != -1)
				result[i] = VieALPHABETLOWER.charAt(index);
		}
		return new String(result);
	}
}
