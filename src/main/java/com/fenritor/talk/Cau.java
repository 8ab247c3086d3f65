/*
 * Holds a cau number, a posItem position that setposItem can change later, and the lines array
 * passed in.
 */
package com.fenritor.talk;

public class Cau {
	int cau;
	int posItem;
	String lines[];
	
	public Cau(int ct, String line[], int posItem) {
		this.cau = ct;
		this.lines = line;
		this.posItem = posItem;
	}
	
	public int getcau() {
		return this.cau;
	}
	
	public int getposItem() {
		return posItem;
	}
	
	public void setposItem(int position) {
		posItem = position;
	}
}
