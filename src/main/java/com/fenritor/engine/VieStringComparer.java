package com.fenritor.engine;

public class VieStringComparer {
	// So sánh hai ký tự theo thứ tự bảng chữ cái tiếng Việt,
	// ký tự không có trong bảng thì so sánh theo mã
	private int CompareChar(char c1,char c2)
	{
		if(c1==c2) return 0;
		else
			// Thử so sánh với 1 bảng chữ cái mới này
		{
			int index1=VieUtil.AlphabetIndex(c1);
			int index2=VieUtil.AlphabetIndex(c2);
			if(index1 != -1 && index2 != -1) return index1-index2;
			else return c1-c2;
		}
	}
	
	// So sánh hai từ đơn theo từng ký tự, bằng nhau thì so sánh theo độ dài
	// Trường hợp so sánh base, baa
	private int CompareWord(String word1,String word2)
	{
		// Đầu tiên, so sánh như thường
		int ib=0;
		int result=0;
		int k=Math.min(word1.length(), word2.length());
		while(ib <k && result==0)
		{
			result=CompareChar(word1.charAt(ib),word2.charAt(ib));
			ib++;
		}
		
		// Khi các ký tự đầu bằng nhau => xét dựa vào độ dài từng cụm
		if(result==0) //Thử so sánh theo độ dài
		{
			if(word1.length()==word2.length()) return 0;
			else if(word1.length()> word2.length()) return 1;
			else return -1;
		}
		else // Không bằng nhau thì thôi ko cần so sánh nữa
		{
			return result;
		}
	}
	
	
	/**
	 *   So sánh 2 cụm từ Tiếng Việt có quan tâm đến dấu
	 *    @param s1: từ thứ nhất
	 *    @param s2: từ thứ 2
	 *    @return số âm, 0 hoặc số dương
	 */
	public int Compare(String s1, String s2){
		return CompareString(s1, s2);
	}
	
	/**
	 *   So sánh 2 cụm từ Tiếng Việt có quan tâm đến dấu
	 *    @param s1: từ thứ nhất
	 *    @param s2: từ thứ 2
	 *    @return số âm, 0 hoặc số dương
	 */
	public int CompareString(String s1,String s2)
	{
		// Tách thành từng cụm ra
		String[] array1=s1.split(" ");
		String[] array2=s2.split(" ");
		int len1=array1.length;
		int len2=array2.length;
		int leng=Math.min(len1, len2);		
		int result=0;
		// So sánh lần lượt từng cặp cụm cho đến khi khác nhau
		for(int i=0;i <leng && result==0;i++)
		{
			// Từng cặp so sánh (bỏ qua khoảng trắng)
			String ss1=array1[i];
			String ss2=array2[i];
			
			// Trường hợp giống nhau thì không cần so sánh
			if(!ss1.equals(ss2))
			{
				// Tách dấu đi và so sánh tiếp
				String ss1WithoutAccent=VieUtil.RemoveAccent(ss1);
				String ss2WithoutAccent=VieUtil.RemoveAccent(ss2);
				// Bỏ dấu mà 2 cụm đã giống nhau rồi thì bỏ qua
				if(!ss1WithoutAccent.equals(ss2WithoutAccent))
				{
					result =CompareWord(ss1WithoutAccent,ss2WithoutAccent);
				}
				 //==> bỏ dấu mà bằng nhau thì phải xem xét dấu
				if(result==0)
				{
					result=CompareWord(ss1,ss2);
				}
			}
		}
		//If result is zero => compare by length
		if(result==0 && len1!=len2)//So sánh theo chiều dài
		{
			if(len1==len2) return 0;
			else if(len1 > len2) return 1;
			else return -1;
		}
		else return result;
	}
}
