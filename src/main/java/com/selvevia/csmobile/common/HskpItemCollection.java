/*
 * Bean grouping a code and a name, both defaulting to empty strings, with a list of postraninfo
 * items that stays null until setItems is called.
 */
package com.selvevia.csmobile.common;

import java.util.ArrayList;

public class HskpItemCollection {
	
	private String trn_cd = "";
	
	private String trn_nm = "";
	
	private ArrayList<postraninfo> items;

	public String getTrn_cd() {
		return trn_cd;
	}

	public void setTrn_cd(String trn_cd) {
		this.trn_cd = trn_cd;
	}

	public ArrayList<postraninfo> getItems() {
		return items;
	}

	public void setItems(ArrayList<postraninfo> items) {
		this.items = items;
	}

	public String getTrn_nm() {
		return trn_nm;
	}

	public void setTrn_nm(String trn_nm) {
		this.trn_nm = trn_nm;
	}
}
