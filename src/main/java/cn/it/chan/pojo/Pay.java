/*
 * Holds one payment record as public fields with pass-through accessors. Like Data it carries a
 * billno string, but nothing here ties the two classes together or validates any value.
 */
package cn.it.chan.pojo;

public class Pay {

	public String billno;
	/**
	 * Because this is a float, an amount set from a decimal is stored as the nearest binary value.
	 */
	public float payamt;
	public String appname;
	public String  appserverid;
	public String  appservername;
	
	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}
	public float getPayamt() {
		return payamt;
	}
	public void setPayamt(float payamt) {
		this.payamt = payamt;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppserverid() {
		return appserverid;
	}
	public void setAppserverid(String appserverid) {
		this.appserverid = appserverid;
	}
	public String getAppservername() {
		return appservername;
	}
	public void setAppservername(String appservername) {
		this.appservername = appservername;
	}
}
