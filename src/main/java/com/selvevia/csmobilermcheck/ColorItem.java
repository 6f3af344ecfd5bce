package com.selvevia.csmobilermcheck;

/**
 * Plain holder for one labelled value; every field is public and may be null, since no constructor
 * or default sets them.
 */
public class ColorItem {

	public String FieldDrpt;//名称
	
	public String FieldValue;//值
	
	public Integer DisplayColor;//图标
	
	public String FieldType;//类型
}
