package com.selvevia.csmobile.usercontrol;

/**
 * @FileName YSWPLXListInfo.java
 */
public class YSWPLXListInfo {
	
	/**
	 * Text and value pair for one list entry; both are null until set.
	 */
	private String _SelectText;
	private String _SelectValue;
	
	/**
	 * 构造函数
	 */
	public YSWPLXListInfo()
	{
		
	}
  
	
	/**  
	 * 获取SelectText
	 * @return SelectText  
	 */
	public String SelectText() {
		return _SelectText;
	}

	/**  
	 * 获取SelectValue
	 * @return SelectValue  
	 */
	public String SelectValue() {
		return _SelectValue;
	}

	/**  
	 * 设置SelectText
	 * @param selectText SelectText  
	 */
	public void SetSelectText(String selectText) {
		_SelectText = selectText;
	}

	/**  
	 * 设置SelectValue
	 * @param selectValue SelectValue  
	 */
	public void SetSelectValue(String selectValue) {
		_SelectValue = selectValue;
	}
}
