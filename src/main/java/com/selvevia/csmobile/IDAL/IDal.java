package com.selvevia.csmobile.IDAL;

import org.json.JSONException;

public interface IDal {
	
	public  String operLogin(String staffcd,String password,String htlcd );
	public  String getOperName(String staffcd);
	
	public String CheckWSConnection();
	
	public String GetUserRight(String staffCd, String htlCd);
	
	public String GetPadUseArea(String staffCd, String htlCd, String uType);
	public String GetRmStusInfo(String htlCd, String rmNo,String pad_cd);//得到房间当前卫生状态
	public String GetPadHouseCheckLog();//得到当前登录人最后一条终端查房记录
	public String GetRmStusInfoSame(String htlCd, String bld,String floor,String addr,String flag);//得到同一组房间当前卫生状态

	public String GetIniparagraph(String esy);//得到系统参数信息
	public String GetIniparagraphForGCB();//得到GCB参数信息
	public String GetCleanStatusColor(String clean_stus);//得到房间当前在卫生类别表中的颜色
	
	public String GetGuestInfo(String id);//得到当前ID客人信息
	public String GetGuestInfo(String htlCd, String rmno,String stusCd);//据房间状态查询原先客人/续住客人
	/**获取客人详细信息
	 * htlCd:酒店编号
	 * gsetId:客人编号（与rmNo选填一个）
	 * rmNo:当前房号（与gsetId选填一个）
	 */
	public String GetGuestDetailInfo(String htlCd,String gsetId,String rmNo);
	public String GetHtldt();//得到服务器时间
	
	public String GetRmCheckInfo(String htlCd, String rmNo);//得到房间当前查房状态
	public String GetRmLeaseInfo(String rmNo);//得到当前客人信息
	
	public String GetRmStatusColor(String roomStatus);//得到房间状态颜色
	public String GetRmSetStusReasons(String htlCd, String rmNo, String rmStus);//得到状态原因
	public String GetRmOppugnReasons();//得到状态异议原因
	public String GetRmInMerge(String htlCd, String rmNo, String staffCd);//得到合并房间信息
	public String GetCaorg();//得到机构信息
	
	public  int GetPadRmCheckWarn(String cshis_pad_cd,String cshis_prj_cd);//得到当前登录人是否允许跨区查房
	public  String PadDeleteUsi(String padCd,String rowId,String bldCd,String floor,String rmNo,String typ,String staffCd,String entime);//清除记录
	
	public String buildLostGoodsList(String htlCd, String rmNo, String lgno, String gsno, String qty, String operCd, String cmnt,String lgtm);//组建
	
	public String getLostGoodsList(String lgno, String rmno, String stus, String staffCd);//取得
	public  String getYSType();
	public  String GetHtlBldsInfo();  //得到酒店楼区
	public  String GetprjconfBytyp();  //得到终端配置参数
	
	public String getRoomLockList(String htlCd, String rmNo, String staffCd);//取得
	public String getIsConnected() throws JSONException;//取得
	public   String getMobileGetGoodList(String htlCd, String prjCd) throws JSONException;//取得
	public String GetHtlBldFlrInfo(String htlCd);//得到酒店楼层信息
	public  String PadUsiInf(String cshis_pad_cd,String cshis_prj_cd,String houseCheckRm,String type);//得到PAD上的保留查房
	public  int PadEditObject(String cshisPadCd,String cshisPrjCd,String cshisRmcheckNo,String cshisRmcheckRowstus,String cshisRmcheckRowtm,String cshisRmcheckBld,String cshisRmcheckFlr,String cshisHcRmno);//修改查房记录
	public  String GetRmTranGoods(String cshisHcRmno);//取得房间消耗品
	public String createNewTradeForm() throws JSONException;//新建交易单
	public String createNewTradeGoods(String cshis_car_no,String cshis_htl_cd,String cshis_hcaccount_rmno,String cshis_gscode_est_cmd) throws JSONException;//将消耗品与客人绑定
	public  String PadHouseCheck(String cshis_pad_cd,String cshis_prj_cd,String type);//得到查房情况
	public  String PadChangeUsi(String cshisPadCd,String cshisPrjCd,String oldRowId,String newRowId,String bld,String flr,String rmType,String staffCd,String entime);
	public int SendPic(String gs_pd_cfg,byte[] bitInfo);//发送图片
	public int  HouseCheckCancel(String rmno);//取消查房
 	/**
 	 * 开始查房，房间查房状态确认
 	 * @param cshisHtlCd 店编号
 	 * @param cshisHcRmno 被查房号
 	 * @param staffCd 操作工号
 	 */
 	public int SetRmCheckStus(String cshisHtlCd,String cshisHcRmno,String StrRmCheckMs,String staffCd,String cshisHcCheckCd)  ;
	   /**
     * 更改房间状态
     * @param cshisHtlCd    店代码
     * @param rmNo   房号 
     * @param rmStus    房态
     * @param staffCd    员工
     */
    public int SetRoomStus(String cshisHtlCd, String rmNo,String rmStus,String staffCd);
     /** 查房，房间状态确认。添加保留房
      * @param htlCd 酒店代码
      * @param rmNo  房号
      * @param rmStusText 状态
      * @param staffCd 员工
      */
     public int SetNewRmStus(String htlCd,String rmNo,String rmStusText,String rStatus,String fStatus,String staffCd,String homeUse,String lockRoom,boolean isFlag);
     
  
    /**
     * 删除房态
     * @param htlCd  酒店代码
     * @param rmNo  房号
     * @param StaffCd 操作员
     */
    public int SetDelRmStus(String htlCd,String rmNo,String rmStusTxt,String rStatus,String fStatus,String StaffCd,String lockRoom,String remark);
    /** 修改房态
     * @param htlCd 酒店代码
     * @param rmNo 房号
     * @param StaffCd 员工
     */
    public int SetModiRmStus(String htlCd,String rmNo,String rmStusTxt,String rStatus,String fStatus,String StaffCd,String lockRoom,String remark,String oldrstus);
   
    /**
     * 登记房间物品
     * @param htlCd 店编号
     * @param rmNo 房间号 
     * @param goodsCd 物品代码
     * @param num 数量
     * @param staffCd 操作员
     * @param remark 备注
     */
    public int RmGoodsPost(String htlCd,String rmNo,String goodsCd,int num,String staffCd,String remark);
    /**
     * 报修
     * @param htlCd 店编号
     * @param rmNo 房间号
     */
    public int SetBaoxiu(String htlCd,String rmNo);
	
}
