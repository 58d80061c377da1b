/*
 * Holds one transaction record as a plain mutable object. Every field is public, and each getter
 * and setter reads or writes it directly with no checks, so null strings and any numeric value are
 * kept as given. Response collects these records in its data list.
 */
package cn.it.chan.pojo;

public class Data {

	// 游戏id
	public String appid;
	// 帐务服务器id
	public String appserverid;
	// 交易号
	public String billno;
	//游戏玩家id
	public String appuserid;
	//游戏玩家昵称
	public String appusername;
	//联运金额
	public float  amt;
	// 币种类型
	public int  currenttype;
	//计费点编号 
	public String  prcid;
	//计费点名称
	public String  prcname;
	// 联运时间
	public long  time;
	
	
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppserverid() {
		return appserverid;
	}
	public void setAppserverid(String appserverid) {
		this.appserverid = appserverid;
	}
	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}
	/**
	 * Accepts any long, including zero or negative values, and enforces no unit or range.
	 */
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getAppuserid() {
		return appuserid;
	}
	public void setAppuserid(String appuserid) {
		this.appuserid = appuserid;
	}
	public String getAppusername() {
		return appusername;
	}
	public void setAppusername(String appusername) {
		this.appusername = appusername;
	}
	/**
	 * The amount stays a float exactly as it was set. Nothing here rounds it or converts it by
	 * currenttype, which is stored separately.
	 */
	public float getAmt() {
		return amt;
	}
	public void setAmt(float amt) {
		this.amt = amt;
	}
	public int getCurrenttype() {
		return currenttype;
	}
	public void setCurrenttype(int currenttype) {
		this.currenttype = currenttype;
	}
	public String getPrcid() {
		return prcid;
	}
	public void setPrcid(String prcid) {
		this.prcid = prcid;
	}
	public String getPrcname() {
		return prcname;
	}
	public void setPrcname(String prcname) {
		this.prcname = prcname;
	}

}
