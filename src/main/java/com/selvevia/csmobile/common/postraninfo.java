/*
 * A plain bean with one getter and setter per field and no checks. Nothing here ties the amount to
 * price times quantity, and nothing ties trn_cd to trn_nm.
 */
package com.selvevia.csmobile.common;

/**
 * One chargeable item: its code, name and price, the quantity and amount chosen, and its sale
 * point (trn_cd, trn_nm) with the entered check number (trn_ref).
 */
public class postraninfo {

	private String positem_cd;
	private String positem_name;
	/**
	 * Price and amount are boxed Double, so they stay null until set, and unboxing them first
	 * throws. The int quantity starts at 0.
	 */
	private Double positem_price;
	private int positem_num;
	private Double positem_amount;
	private String trn_cd;
	private String trn_nm;
	private String trn_ref;

	public String getPositem_cd() {
		return positem_cd;
	}

	public void setPositem_cd(String positem_cd) {
		this.positem_cd = positem_cd;
	}

	public String getPositem_name() {
		return positem_name;
	}

	public void setPositem_name(String positem_name) {
		this.positem_name = positem_name;
	}

	public Double getPositem_price() {
		return positem_price;
	}

	public void setPositem_price(Double positem_price) {
		this.positem_price = positem_price;
	}

	public int getPositem_num() {
		return positem_num;
	}

	public void setPositem_num(int positem_num) {
		this.positem_num = positem_num;
	}

	public Double getPositem_amount() {
		return positem_amount;
	}

	public void setPositem_amount(Double positem_amount) {
		this.positem_amount = positem_amount;
	}

	public String getTrn_cd() {
		return trn_cd;
	}

	public void setTrn_cd(String trn_cd) {
		this.trn_cd = trn_cd;
	}

	public String getTrn_nm() {
		return trn_nm;
	}

	public void setTrn_nm(String trn_nm) {
		this.trn_nm = trn_nm;
	}

	public String getTrn_ref() {
		return trn_ref;
	}

	public void setTrn_ref(String trn_ref) {
		this.trn_ref = trn_ref;
	}
}
