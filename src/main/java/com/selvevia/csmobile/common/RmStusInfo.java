/*
 * Plain holder of a room's status strings with no logic or validation; every field starts null.
 * Two accessor styles coexist: some fields use get_X and set_X, while the core status fields are
 * read by a bare-named method and written by SetX.
 */
package com.selvevia.csmobile.common;

public class RmStusInfo {

	private String _RmStus;
	private String _ClearStus;
	private String _RmNum;
	private String _RmTyp;
	private String _Yulai;
	private String _Yuli;
	private String _Suofang;
	private String _Jiewu ;
	private String _AcctTypDrpt;
	private String _RmStusDrpt;
	private String _RmDrpt;
	private String _Vip;
	/**
	 * The date is kept as a plain string, with no parsing or format check.
	 */
	private String _inroom_date;
	public String get_inroom_date( )
	{
		return this._inroom_date;
	}
	public void set_inroom_date( String value )
	{
		this._inroom_date = value;
	}

	private String _UserTyp;
	private String _UserTypNotice;
	private String _Service_typ;
	public String get_Vip( )
	{
		return this._Vip;
	}
	public void set_Vip( String value )
	{
		this._Vip = value;
	}
	public String get_Service_typ( )
	{
		return this._Service_typ;
	}
	public void set_Service_typ( String value )
	{
		this._Service_typ = value;
	}
	private String _KyNm;
	private String _KyNmNotice;
	private String _MarketNm;
	private String _MarketNmNotice;
	public String get_AcctTypDrpt( )
	{
		return this._AcctTypDrpt;
	}
	public void set_AcctTypDrpt( String value )
	{
		this._AcctTypDrpt = value;
	}
	public String get_RmStusDrpt( )
	{
		return this._RmStusDrpt;
	}
	public void set_RmStusDrpt( String value )
	{
		this._RmStusDrpt = value;
	}
	public String get_RmDrpt( )
	{
		return this._RmDrpt;
	}
	public void set_RmDrpt( String value )
	{
		this._RmDrpt = value;
	}
	public String get_UserTyp( )
	{
		return this._UserTyp;
	}
	public void set_UserTyp( String value )
	{
		this._UserTyp = value;
	}
	public String get_UserTypNotice( )
	{
		return this._UserTypNotice;
	}
	public void set_UserTypNotice( String value )
	{
		this._UserTypNotice = value;
	}
	public String get_KyNm( )
	{
		return this._KyNm;
	}
	public void set_KyNm( String value )
	{
		this._KyNm = value;
	}
	public String get_KyNmNotice( )
	{
		return this._KyNmNotice;
	}
	public void set_KyNmNotice( String value )
	{
		this._KyNmNotice = value;
	}
	public String get_MarketNm( )
	{
		return this._MarketNm;
	}
	public void set_MarketNm( String value )
	{
		this._MarketNm = value;
	}
	public String get_MarketNmNotice( )
	{
		return this._MarketNmNotice;
	}
	public void set_MarketNmNotice( String value )
	{
		this._MarketNmNotice = value;
	}
	/**
	 * A reflective lookup of "get" plus the field name, as CsSpinnerAdapter does, finds get_Vip
	 * for property _Vip. It finds no get_RmNum for _RmNum, so these bare-named readers yield an
	 * empty string there.
	 */
	public String ClearStus( )
	{
		return this._ClearStus;
	}
	public String RmStus( )
	{
		return this._RmStus;
	}
	public String RmNum( )
	{
		return this._RmNum;
	}
	public String RmTyp( )
	{
		return this._RmTyp;
	}
	public String Yulai( )
	{
		return this._Yulai;
	}
	public String Yuli( )
	{
		return this._Yuli;
	}
	public String Suofang( )
	{
		return this._Suofang;
	}
	public String Jiewu( )
	{
		return this._Jiewu;
	}
	/**
	 * Each setter stores the value as given, null or empty included.
	 */
	public void SetClearStus( String value )
	{
		this._ClearStus = value;
	}
	public void SetRmStus( String value )
	{
		this._RmStus = value;
	}
	public void SetRmNum( String value )
	{
		this._RmNum = value;
	}
	public void SetRmTyp( String value )
	{
		this._RmTyp = value;
	}
	public void SetYulai( String value )
	{
		this._Yulai = value;
	}
	public void SetYuli( String value )
	{
		this._Yuli = value;
	}
	public void SetSuofang( String value )
	{
		this._Suofang = value;
	}
	public void SetJiewu( String value )
	{
		this._Jiewu = value;
	}
	
}
