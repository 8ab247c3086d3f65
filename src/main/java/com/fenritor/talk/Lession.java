/*
 * Holds one title row as Engine reads it: the title_id plus the title_a and title_b strings. The
 * constructor sets each one through its setter.
 */
package com.fenritor.talk;

public class Lession {
	private int titleid;

	private String titlea;

	private String titleb;
	
	public Lession(int id, String titlea, String titleb) {
		setTitleId(id);
		setTitleA(titlea);
		setTitleB(titleb);
	}

	public String getTitleA() {
		return titlea;
	}
	
	public String getTitleB() {
		return titleb;
	}
	
	public int getTitleId() {
		return titleid;
	}
	
	public void setTitleA(String titlea) {
		this.titlea = titlea;
	}
	
	public void setTitleB(String titleb) {
		this.titleb = titleb;
	}
	
	public void setTitleId(int titleid) {
		this.titleid = titleid;
	}
}
