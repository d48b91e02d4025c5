/*
 * Holds an SSID entry together with an optional user id and password. The one-argument constructor
 * leaves both as null.
 */
package cip.wlan;

public class WlanAuth {
	private WlanSsidInfo ssidInfo;
	private String uid;
	private String pwd;
	public WlanAuth(WlanSsidInfo ssidInfo){
		this(ssidInfo, null, null);
	}
	public WlanAuth(WlanSsidInfo ssidInfo, String uid, String pwd){
		this.ssidInfo = ssidInfo;
		this.uid = uid;
		this.pwd = pwd;
	}
	
	public WlanSsidInfo getSsidInfo() {
		return ssidInfo;
	}
	
	public String getUid(){
		return uid;
	}
	
	public String getPwd(){
		return pwd;
	}
}
