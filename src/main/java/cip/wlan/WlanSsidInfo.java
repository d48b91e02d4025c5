package cip.wlan;

import cip.l10n.PhraseTags;
import cip.setg.WlanSecurityMode;
import cip.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WlanSsidInfo implements Cloneable {
	/**
	 * Source for data of SsidInfo
	 */
	private int source = SSID_FROM_SCAN_RESULT;	
	private String connected;
	/**
	 * The SSID. Scanned entries with an empty ssid (hidden or unsupported charset) are dropped while parsing.
	 */
	private String ssid;
	private String bssid;
	private String capabilities;
	private String frequency;//frequency in MHz
	/**
	 * NOTE: level could be empty if CUCM wlan profile is used as the information source.
	 * There is no value for the "level" attribute when the wlan profile is parsed into SsidInfo. 
	 */
	private String level;
	private List sameSSIDList;
	
	//parse wlan profile into WlanSsidInfo
	private RemoteWlanProfile remoteWlanProfile;
	
	
	public static final int SSID_FROM_SCAN_RESULT = 0;
	public static final int SSID_FROM_CUCM_WLAN_PROFILE = 1; 
	
	//security type keywords found in the scanned capabilities
	public static final String WLAN_SECURITY_WEP = "WEP";
	public static final String WLAN_SECURITY_PSK = "PSK";
	public static final String WLAN_SECURITY_EAP = "EAP";
	public static final String WLAN_SECURITY_CCKM = "CCKM";	
	
	private static final int HEX_RADIX = 16;//hex
	
	WlanSsidInfo(String connected, String bssid, String frequency, String level, String capabilities, String ssid) {				
		this.connected = connected;
		this.ssid = ssid;
		this.bssid = bssid;
		this.capabilities = capabilities;
		this.frequency = frequency;
		this.level = level;	
		this.sameSSIDList = new ArrayList();
		this.source = SSID_FROM_SCAN_RESULT;		
	}
	
	WlanSsidInfo(RemoteWlanProfile remoteWlanProfile) {		
		// Profile entries start disconnected with empty bssid, frequency, level and capabilities;
		// the SSID is empty when no profile is given.
		this("0", "", "", "", "", (remoteWlanProfile != null) ? remoteWlanProfile.getSsid() : "");
		this.remoteWlanProfile = remoteWlanProfile;
		this.source = SSID_FROM_CUCM_WLAN_PROFILE;
	}
	
	public void addDuplicatedSSID(WlanSsidInfo item) {
		if(item != null)
			sameSSIDList.add(item);
	}
	

	public String getConnected() {
		return connected;
	}

	public String getBssid() {
		return bssid;
	}

	public String getFrequency() {
		return frequency;
	}

	/* In case of ssid info is from CUCM wlan-profile, there isn't such value 
	 * to present "level". So 'level' could be empty when the "source" is "SSID_FROM_CUCM_WLAN_PROFILE".
	 */
	public String getLevel() {
		return level;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public String getSSID() {
		return ssid;
	}

	public void setConnected(boolean connected) {
		this.connected = connected ? "1" : "0";		
	}

	public boolean isConnected() {
		// Only "1" counts as connected; any other value, including "0", is not connected.
		if(connected.equals("1"))
			return true;
		
		return false;
	}

	
	/* security modes: 0 none, 1 WEP, 2 PSK, 3 EAP */
	public int getSecurityMode() {
		if( this.isFromWlanProfile() ) {
			return remoteWlanProfile.getSecurityMode(); 
		} else {
			if(capabilities != null) {
				//in case of PSK2WPA, the security mode shall be PSK
				if(capabilities.indexOf(WLAN_SECURITY_WEP) != -1)
					return 1;
				else if(capabilities.indexOf(WLAN_SECURITY_PSK) != -1)
					return 2;
				//in case of EAP2WPA, the security mode shall be EAP
				else if(capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1)
					return 3;
				else
					return 0;			
			}
		}
		//no capabilities known
		return 0;		
	}
	
	public boolean isEAPSecurityMode() {
		if(this.isFromWlanProfile()) {			
			return remoteWlanProfile.isEAPSecurityMode();			
		} else {
			return capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1;
		}
	}
	
	/* band: 0 unknown, 1 below 5G, 2 5G and above */
	public int getBand() {
		int band_ = 0;
		
		if( this.isFromWlanProfile() ) {
			band_= remoteWlanProfile.getFrequencyBand();
		} else {
			try {
				//if frequency is more than 5000 we think it`s above 5G
				int frequency_ = Integer.valueOf(frequency).intValue();
				// 5000 MHz itself counts as band 1; for example 2412 gives 1 and 5180 gives 2. A
				// frequency that is not a number gives 0.
				if(frequency_ > 5000 )
					band_ = 2;
				else
					band_ = 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return band_;
	}
	
	public String getNote() {
		
		if( this.isFromWlanProfile() ) {
						
			if( remoteWlanProfile.isNone() ) {
				return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);
			}
			if( remoteWlanProfile.isWEP() ) {
				return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP);
			}
			if( remoteWlanProfile.isPSK() ) {
				return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK);
			}
			if( remoteWlanProfile.isEAPSecurityMode() ) {
				return PhraseTags.getPhraseText(PhraseTags.WLAN_SSID_NOTE_SECURITY_MODE_EAP);
			}
			
			return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);
			
		} else {
			if(capabilities != null) {
				if(capabilities.indexOf(WLAN_SECURITY_WEP) != -1)
					return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_WEP);
				else if(capabilities.indexOf(WLAN_SECURITY_PSK) != -1)
					return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_PSK);
				else if(capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1)
					return PhraseTags.getPhraseText(PhraseTags.WLAN_SSID_NOTE_SECURITY_MODE_EAP);
				else
					return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);			
			}
		}
		//no capabilities known
		return PhraseTags.getPhraseText(PhraseTags.WLAN_SECURITY_MODE_NONE);		
	}

	public boolean isSecurity() {
		
		if( this.isFromWlanProfile() ) {
			
			return remoteWlanProfile.isSecure();
			
		} else {
		
			if(capabilities != null) {
				if(capabilities.indexOf(WLAN_SECURITY_WEP) != -1)
					return true;
				else if(capabilities.indexOf(WLAN_SECURITY_PSK) != -1)
					return true;
				else if(capabilities.indexOf(WLAN_SECURITY_EAP) != -1 || capabilities.indexOf(WLAN_SECURITY_CCKM) != -1)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * NOTE: level could be null if CUCM wlan profile is used as the information source.
	 * There is no value for the "level" attribute when the wlan profile is parsed into SsidInfo. 
	 */
	public int getSignalLevel() {
		
		// The image ids keep 10 to 14 for open networks and add 10 for secured ones, so 11 is also
		// the default when level cannot be read.
		int image = 11;
		
		boolean isSecurity = this.isSecurity();
		try {
				int value = (Integer.valueOf(level)).intValue();		
				// For example -68 gives 21 or 11, -67 and -60 give 22 or 12, -59 and -50 give 23
				// or 13, and -49 gives 24 or 14.
				if( value < -67) {
					image = isSecurity ? 21 : 11;			
						
				} else if( value >= -67 && value <=-60 ) { 
					image = isSecurity ? 22 : 12;
				} else if( value >= -59 && value <= -50) {
					image = isSecurity ? 23 : 13;
				} else if( value > -50 ) {
					image = isSecurity ? 24 : 14;
				} 
		} catch (NumberFormatException e) {
			
			//in case it is from CUCM wlan-profile, level should be empty
			if( this.isFromWlanProfile() && (level == null || level.trim().length() == 0 )) {
				
				// Profile entries have an empty level, which makes valueOf fail; they get their
				// own image 20 or 10 instead of a level image.
				image = isSecurity ? 20 : 10;
				
			} else {
				System.out.println("NumberFormatException for " + level);
				e.printStackTrace();
			}
			
		} catch (NullPointerException e) {
			
			//in case it is from CUCM wlan-profile, level should be empty
			if( this.isFromWlanProfile() && (level == null || level.trim().length() == 0 )) {
				
				image = isSecurity ? 20 : 10;
				
			}
		}
		
		return image;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
				
		if( source == SSID_FROM_SCAN_RESULT ) {
			
			buffer.append("bssid:");
			buffer.append(getBssid());
			buffer.append(",");
			
			buffer.append("ssid:");
			buffer.append(getSSID());
			buffer.append(",");
			
			buffer.append("frequency:");
			buffer.append(getFrequency());
			buffer.append(",");
			
			buffer.append("capabilities:");
			buffer.append(getCapabilities());
			buffer.append(",");
			
			buffer.append("level:");
			buffer.append(level);
			buffer.append(",");
			
			buffer.append("connected:");
			buffer.append(connected);
			buffer.append(",");
			
			buffer.append("fromWlanProfile:false");
			
		} else if(source == SSID_FROM_CUCM_WLAN_PROFILE) {
			buffer.append("fromWlanProfile:true,");
			buffer.append(remoteWlanProfile.toString());
		}
		
		if( hasDuplicatedSsid() ) {
			
			buffer.append(", duplicated ssids=> ");
			
			for(int i=0; i< sameSSIDList.size(); i++) {
				
				WlanSsidInfo duplicatedSsidInfo = (WlanSsidInfo) sameSSIDList.get(i);
				buffer.append("[");
				buffer.append(duplicatedSsidInfo.toString());
				buffer.append("]");
			}
		}
		
		return buffer.toString();

	}	
	
	/** Extract WLAN informations from the specified scan file.
	 * 
	 * @param scanFile
	 * @return raw data list
	 */
	private static ArrayList getSsidInfoFromFile(String scanFile){
		if(scanFile == null)
			return null;
		
		File file = new File(scanFile);
		ArrayList ssidList = new ArrayList();
		
		if (file.exists() && file.isFile()) {
            BufferedReader bufferedReader = null;
            try {
            	//for multi-byte codes process when read from the file
                InputStreamReader inReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                String lineString = null;
                String ssidString = null;
                bufferedReader = new BufferedReader(inReader);
                while ((lineString = bufferedReader.readLine()) != null) {
                	String trimString = lineString.trim();
                	// ssidString keeps the value from the previous line if convertToBytes ever
                	// returns null.
                	ByteArrayOutputStream baos = convertToBytes(trimString);
                	if(baos != null) {
                		//in case it is 2 or 3 bytes codes
                		ssidString = new String(baos.toByteArray(),"UTF-8");
                	}
                	TraceDefaults.debug("WlanSsidInfo","getSsidInfoFromFile","afterConvert to String: " + ssidString);
                	if(ssidString != null)
                		ssidList.add(ssidString);
                }
            } catch (FileNotFoundException e) {
            	TraceDefaults.traceInterface.printStackTrace(e);
            } catch (IOException e) {
            	TraceDefaults.traceInterface.printStackTrace(e);
            } finally {
            	
            	try {
                    if (bufferedReader != null) {
                    	bufferedReader.close();
                        bufferedReader = null;
                    }
                } catch (Exception e) {
                	TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
		}
		if(ssidList == null || ssidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo","getSsidInfoFromFile","ssidList is empty");
        }else {
        	TraceDefaults.debug("WlanSsidInfo","getSsidInfoFromFile","ssidList is not empty,size:" + ssidList.size());
        }
		
		return ssidList;
	}
	
	/**
	 * Parse the specified WLAN scan list file into a WlanSsidInfo list.
	 * 
	 * @param ssidListPath
	 * @return the parsed ssid list, or null if the path is null	
	 */
	public static ArrayList parse(String ssidListPath) 
	{
		if(ssidListPath == null)
			return null;
		
		ArrayList ssidList = getSsidInfoFromFile(ssidListPath);
		ssidList = WlanSsidInfo.parseSsidList(ssidList);
		ssidList = WlanSsidInfo.moveDuplicatedSsidsAsChilds(ssidList);

		// Sorting by level first and then by connect state relies on Collections.sort being
		// stable: the connected entry goes first and the others keep their strongest-first order.
		if( ssidList != null && !ssidList.isEmpty()) {
			WlanSsidInfo.sortBySignalLevel(ssidList);
			WlanSsidInfo.sortByConnectState(ssidList);
		}
		
		//get remote wlan profile if there is one
		RemoteWlanProfile remoteWlanProfile = WlanProvider.getRemoteWlanProfile();
		// Runs even when the scan gave an empty list, so a remote profile alone can still yield
		// one entry.
		ssidList = WlanSsidInfo.mergeWlanProfileIntoScanResult(ssidList, remoteWlanProfile);
		
		return ssidList;
	}
	
	/**
	 * Parse WlanSsidInfo and CUCM wlan-profile into one ssid list.
	 * 
	 * @param ssidList
	 * @param remoteWlanProfile
	 * @return validate ssid list which could be null or empty or contains wlan-profile 
	 */
	public static ArrayList mergeWlanProfileIntoScanResult(ArrayList ssidList, RemoteWlanProfile remoteWlanProfile) 
	{
		//if it does not support remote wlan-profile, return the parsed ssid list
		if( !WlanProvider.supportsRemoteWlanProfile() ) {
			return ssidList;
		}
		
		//return old ssid list if specified CUCM wlan-profile is null or it`s ssid is null or empty 
		if(remoteWlanProfile == null || remoteWlanProfile.getSsid() == null || remoteWlanProfile.getSsid().length() == 0) {
			return ssidList;
		}
		
		//it could be empty if there is only CUCM wlan-profile specified
		if( ssidList == null || ssidList.size() == 0) {
			TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult",
					"ssid-list is empty, to add Remote Wlan Profile:" + remoteWlanProfile.toString());
			ArrayList newSsidList = new ArrayList();
			newSsidList.add(new WlanSsidInfo(remoteWlanProfile));
			return newSsidList;
		}

		int connectedSsidPos = -1;
		int sameCucmSsidPos = -1;
		for(int i=0; i< ssidList.size(); i++) {
			WlanSsidInfo ssidInfo = (WlanSsidInfo) ssidList.get(i);
			
			// After sortByConnectState a connected entry sits at index 0, so the profile is placed
			// at index 1 to keep the connected entry on top.
			if(connectedSsidPos == -1 && ssidInfo.isConnected())
				connectedSsidPos = i;
			
			// The profile is matched to a scanned entry only when both SSID and security mode
			// agree; otherwise it is inserted as its own entry.
			if(sameCucmSsidPos == -1 && 
					ssidInfo.getSSID().equals(remoteWlanProfile.getSsid()) && 
					WlanSecurityMode.compareSecuirtyMode(ssidInfo.getSecurityMode(), remoteWlanProfile.getSecurityMode())			) 
			{
				sameCucmSsidPos = i;
			}
		}
			
		
		if(sameCucmSsidPos == -1) {
			
			if(connectedSsidPos == -1) {
				TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult",
						"to add Remote Wlan Profile into 1st-position:" + remoteWlanProfile.toString());
				ssidList.add(0, new WlanSsidInfo(remoteWlanProfile));
			} else {
				TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult",
						"to add Remote Wlan Profile into 2nd-position:" + remoteWlanProfile.toString());
				ssidList.add(1, new WlanSsidInfo(remoteWlanProfile));
			}
			
		} else {

			WlanSsidInfo wlanSsidInfo = (WlanSsidInfo) ssidList.get(sameCucmSsidPos);
			
			if(connectedSsidPos == -1) {
				TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult",
						"to move ssid \"" + wlanSsidInfo.toString() + "\" from " + sameCucmSsidPos + " to 1st-position " +
						"and merge with CUCM-wlan-profile:" + remoteWlanProfile.toString());
				moveSsidAndMergeWithProfile(ssidList, remoteWlanProfile, sameCucmSsidPos, 0);
			} else {				
				TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult",
						"to move ssid \"" + wlanSsidInfo.toString() + "\" from " + sameCucmSsidPos + " to 2nd-position " +
						"and merge with CUCM-wlan-profile:" + remoteWlanProfile.toString());
				// If the connected entry is also the matching one it stays at index 0 and is only
				// turned into a profile entry.
				if(connectedSsidPos != sameCucmSsidPos) {
					moveSsidAndMergeWithProfile(ssidList, remoteWlanProfile, sameCucmSsidPos, 1);
				} else {
					//wlanSsidInfo's position needn't be changed, just change it`s internal attributes
					wlanSsidInfo.source = WlanSsidInfo.SSID_FROM_CUCM_WLAN_PROFILE;
					wlanSsidInfo.remoteWlanProfile = remoteWlanProfile;
				}
			}
		}
		
		if(ssidList == null || ssidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo","mergeWlanProfileIntoScanResult","list is empty");
        }else {
        	TraceDefaults.debug("WlanSsidInfo","mergeWlanProfileIntoScanResult","list is not empty, size:" + ssidList.size());
        }
		
		return ssidList;
	}

	/* moving a ssid into new position and integrate it with remote wlan-profile */	
	private static void moveSsidAndMergeWithProfile(ArrayList ssidList, RemoteWlanProfile remoteWlanProfile, int oldPosition, int newPosition) 
	{
		// Bad positions leave the list unchanged.
		if(ssidList == null || oldPosition < 0 || oldPosition > ssidList.size() || newPosition < 0) {
			//fail, old ssid list is better
			return;
		}
		
		
		try{
			
			// The entry keeps its scanned bssid, level and capabilities; only its source and
			// profile change.
			WlanSsidInfo wlanSsidInfo = (WlanSsidInfo)ssidList.remove(oldPosition);
			wlanSsidInfo.source = WlanSsidInfo.SSID_FROM_CUCM_WLAN_PROFILE;
			wlanSsidInfo.remoteWlanProfile = remoteWlanProfile;
			ssidList.add(newPosition, wlanSsidInfo);
			
		} catch(Throwable e) {
			TraceDefaults.printStackTrace(e);
		}
	}
	
	/**
	 * Parse the specified string list read from the scan file into
	 * a WlanSsidInfo list.
	 * 
	 * @param rawSsidInfoList
	 * 
	 * @return null if something wrong with the parameter; else return
	 * an ArrayList contains parsed WlanSsidInfo instances
	 */
	public static ArrayList parseSsidList(ArrayList rawSsidInfoList)
	{
		if(rawSsidInfoList == null){
			return null;
		}
		
		ArrayList ssidList = new ArrayList();
		
		for (int i = 0; i < rawSsidInfoList.size(); i++)
		{
			String ssidInfoItem = (String)rawSsidInfoList.get(i);
			WlanSsidInfo ssidInfo = parseSsidItem(ssidInfoItem);
			
			if(ssidInfo != null)
				ssidList.add(ssidInfo);
		}
		
		if(ssidList == null || ssidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo","parseSsidList","ssidList is empty");
        }else {
        	TraceDefaults.debug("WlanSsidInfo","parseSsidList","ssidList is not empty, size:" + ssidList.size());
        }
		
		return ssidList;
	}
	
	/**
	 * Entries sharing the same SSID and security mode are attached as child entries
	 * to one top-level entry, the stronger one unless the existing entry is connected.
	 * For example, one scanned ssid list may contain LET-TEST-1 with 2 APs,
	 * and LET-TEST-2 with only 1 AP. Entries with the same SSID but another security
	 * mode stay in the top level.
	 * 
	 * @param ssidList
	 * @return never be null; but could be empty list if ssidList is empty
	 */
	public static ArrayList moveDuplicatedSsidsAsChilds(ArrayList ssidList) {
		
		if(ssidList == null || ssidList.isEmpty()) {
			return new ArrayList();
		}
		
		ArrayList filteredSsidList = new ArrayList();	
		for(int i=0; i< ssidList.size(); i++) {
			
			WlanSsidInfo ssidInfo = (WlanSsidInfo) ssidList.get(i);
			
			if(ssidInfo == null) {
				continue;
			}
			
			//if doesn't exist in the new list, insert it
			if(!filteredSsidList.contains(ssidInfo)) {
				filteredSsidList.add(ssidInfo);
				continue;
			}				

			// equals compares only the SSID, so contains and indexOf find the first top-level
			// entry with the same SSID whatever its bssid or security.
			WlanSsidInfo result = (WlanSsidInfo) filteredSsidList.get(filteredSsidList.indexOf(ssidInfo));
			
			//don't attach all-equals wlan-ssid, it means they have the same bssid
			if (result.allequals(ssidInfo)) {
				continue;
			}
						
			//same security type leaded to one ssid should be poped up, might have 2 or more
			if (result.getSecurityMode() == ssidInfo.getSecurityMode()) {
				//replace if result's signal level is weak
				if (Integer.parseInt(result.getLevel()) < Integer.parseInt(ssidInfo.getLevel()) && !result.isConnected()) {
					// After the swap the new master is appended at the end of the list, so the
					// list order here does not follow scan order; parse sorts afterwards.
					swapSsid(filteredSsidList, result, ssidInfo);
				} else {
					//attach ssidInfo as duplicated ssid
					result.addDuplicatedSSID(ssidInfo);
				}
			} else {	
				//this ssid would be displayed in the top level
				filteredSsidList.add(ssidInfo);
			}		
		}
		if(filteredSsidList == null || filteredSsidList.size() == 0) {
			TraceDefaults.notice("WlanSsidInfo","moveDuplicatedSsidsAsChilds","filteredSsidList is empty");
        }else {
        	TraceDefaults.debug("WlanSsidInfo","moveDuplicatedSsidsAsChilds","filteredSsidList is not empty, size:" + filteredSsidList.size());
        }
		//it could be empty
		return filteredSsidList;
	}
	
	/** swap 2 SsidInfo but reattach SsidInfo's childs. */
	private static void swapSsid(ArrayList doubleList, WlanSsidInfo ssid1, WlanSsidInfo ssid2){
		//make ssid2 the master, reattach ssid1's childs and ssid1 itself to it
		moveChildSsids(ssid1,ssid2);
		ssid2.addDuplicatedSSID(ssid1);
		// remove uses equals, which matches by SSID, so it removes the first entry with that SSID,
		// which is ssid1 as the one found by indexOf.
		doubleList.remove(ssid1);
		doubleList.add(ssid2);
	}
	
	/** attach firsSsid's childs into secondItem and clear them from firsSsid */
	private static void moveChildSsids(WlanSsidInfo firsSsid, WlanSsidInfo secondItem)
	{
		if(firsSsid.hasDuplicatedSsid()){
			for( int i = 0; i< firsSsid.sameSSIDList.size(); i++ ) {
				secondItem.addDuplicatedSSID((WlanSsidInfo)firsSsid.sameSSIDList.get(i));
			}
			
			for (Iterator iterator = firsSsid.sameSSIDList.iterator();
		    iterator.hasNext();
		) {
					iterator.next();
					iterator.remove();
		}
			// After this hasDuplicatedSsid returns false for firsSsid, since it checks for null.
			firsSsid.sameSSIDList = null;
		}
	}

	/**
	 * Only compare 'SSID' attribute.
	 * 
	 * @return true if both 'SSID' matches, false otherwise
	 */
	public boolean equals(Object otherObj) {
		
		if(otherObj == null || !(otherObj instanceof WlanSsidInfo))
			return false;
		
		WlanSsidInfo otherSsid = (WlanSsidInfo)(otherObj);
		
		// Only the SSID is compared, which is what lets moveDuplicatedSsidsAsChilds group access
		// points by SSID; allequals compares the other fields.
		return getSSID().equals(otherSsid.getSSID());
	}
	
	/**
	 * Compare ssid, bssid, security mode, frequency and level, or the inside 'WlanProfile'
	 * if both come from a wlan profile.
	 * 
	 * @return true if all attributes are identical, false otherwise
	 */
	public boolean allequals(Object otherObj)
	{
		if(otherObj == null || !(otherObj instanceof WlanSsidInfo))
			return false;
		
		WlanSsidInfo otherSsid = (WlanSsidInfo)(otherObj);
		
		// A profile entry only equals another profile entry, compared by its profile.
		if( this.isFromWlanProfile() || otherSsid.isFromWlanProfile() ) {
			if( this.isFromWlanProfile() && otherSsid.isFromWlanProfile() ) {
				return remoteWlanProfile.equals(otherSsid.remoteWlanProfile);
			} else {
				return false;
			}
		}
		
		return (ssid.equals(otherSsid.ssid) && 
				bssid.equals(otherSsid.bssid) && 
				getSecurityMode() == otherSsid.getSecurityMode() &&
				frequency.equals(otherSsid.frequency) && 
				level.equals(otherSsid.level));
	}

	/**
	 * Compare all the attributes except the 'connect' and 'level'.
	 * 
	 * @return true if all attributes are identical, false otherwise
	 */
	public boolean allequalsExceptLevel(Object otherObj)
	{
		if(otherObj == null || !(otherObj instanceof WlanSsidInfo)) {
			return false;
		}
		
		WlanSsidInfo otherSsid = (WlanSsidInfo)(otherObj);
		
		return (ssid.equals(otherSsid.ssid) && 
				bssid.equals(otherSsid.bssid) && 
				capabilities.equals(otherSsid.capabilities) &&
				frequency.equals(otherSsid.frequency));	
	}
	
	/**
	 * sort item's list on the WIFI signal level. 
	 * 
	 * Items without a level come first, the others follow with descending signal levels,
	 * the strongest first and the weakest last.
	 * 
	 * @param itemList
	 */
	public static void sortBySignalLevel(ArrayList itemList) {
		
		if(itemList == null)
			return;
		
		Collections.sort(itemList, new Comparator() {
			
			public int compare(Object item1, Object item2) {
				
				String level1 = ((WlanSsidInfo)item1).getLevel();
				String level2 = ((WlanSsidInfo)item2).getLevel();
				
				// Entries with no level, such as profile entries, sort before all entries with a
				// level.
				boolean empty1 = (level1 == null || level1.length() == 0) ? true : false;
				boolean empty2 = (level2 == null || level2.length() == 0) ? true : false;
				
				if( empty1 && !empty2 ) {
					
					//level1 is less than level2
					return -1;
					
				} else if ( !empty1 && empty2 ) {
					
					//level1 is greater than level2
					return 1;
					
				} else if ( empty1 && empty2 ) {
					
					//level1 equals to level2
					return 0;
					
				} else {
					
					//level's value can have number string format, so parse it
					int intLevel1 = Integer.parseInt(((WlanSsidInfo)item1).getLevel());
					int intLevel2 = Integer.parseInt(((WlanSsidInfo)item2).getLevel());
					
					// Returning 1 when intLevel1 is lower puts higher levels first, for example
					// -40 before -70.
					if(intLevel1 < intLevel2) {
						return 1;
					} else if(intLevel1 == intLevel2) {
						return 0;
					} else {
						return -1;
					}
				}
			}
		});
	}
    
    /**
	 * sort item's list determined by the WIFI connect state. 
	 * 
	 * If any item is sorted by this method, the connected item will be placed at the first position,
	 * which makes it convenient to handle the case that no WIFI is managed to be connected.
	 * 
	 * @param itemList
	 */
	public static void sortByConnectState(ArrayList itemList) {
		
		if(itemList == null)
			return;
		
        Collections.sort(itemList, new Comparator() {
			
			public int compare(Object item1, Object item2) {
				
				boolean state1 = ((WlanSsidInfo)item1).isConnected();
				boolean state2 = ((WlanSsidInfo)item2).isConnected();
				
				// Connected entries move before all others; entries in the same state keep their
				// order because the sort is stable.
				if(state1 && !state2) {
					//first greater
					return -1;
				} else if(!state1 && state2) {
					//second greater
					return 1;
				} else {
					//same state
					return 0;
				}
			}
		});
	}
	
	
	/**
	 * Parse an one-line WIFI info data into a WlanSsidInfo object.
	 * At least, a 6-item info list should be included:
	 * 1) connect state, 2) bssid, 3) frequency in MHz, 4) signal level,
	 * 5) security capabilities, 6) ssid
	 * 
	 * @param ssidInfoItem
	 */
	public static WlanSsidInfo parseSsidItem(String ssidInfoItem){
		if( ssidInfoItem == null )
		{
			return null;
		}
		
		WlanSsidInfo ssid = null;

		String[] resutList = StringUtil.split(ssidInfoItem, ',');
				
		int listNum = resutList.length;
		// Lines with fewer than 6 fields are logged and give null, so parseSsidList drops them.
		if(listNum < 6)
		{
			TraceDefaults.debug("WlanSsidInfo", "parse", "invalid line "+ ssidInfoItem);
			
		}else if(listNum == 6){
			//in case it contains special characters such as chinese character
			if(resutList[5] == null || resutList[5].length() == 0) {
				TraceDefaults.warn("WlanSsidInfo","parseSsidItem","ssid is null, may be hidden or unsupported charset, ignore");
				return null;
			}
			ssid = new WlanSsidInfo(resutList[0],resutList[1],resutList[2],
					resutList[3],resutList[4],resutList[5]);
			
		}else if(listNum > 6)// having some ',' but not separators,such as ssid info.
		{
			// With more than 6 fields the SSID itself held commas; only the first five fields are
			// taken from the split and the SSID is cut from the raw line.
			String[] resultList2 = new String[6]; //ssid info is not processed by parsing,it will be moved to WlanSsidInfo.
			int length = 0;
			for(int i =0; i <5; i++)
			{
				resultList2[i] = resutList[i];
				// For "1,aa,2412,-55,[PSK],my,net" the lengths give 2+3+5+4+6 = 20, so the
				// substring from 20 is "my,net" with its comma kept.
				length += resutList[i].length() + 1;//1 for "," .
			}
			resultList2[5] = ssidInfoItem.substring(length, ssidInfoItem.length());
			
			//in case it contains special characters such as chinese character
			if(resultList2[5] == null || resultList2[5].length() == 0) {
				TraceDefaults.warn("WlanSsidInfo","parseSsidItem","ssid is null, may be hidden or unsupported charset, ignore");
				return null;
			}
			
            ssid = new WlanSsidInfo(resultList2[0],resultList2[1],resultList2[2],resultList2[3],resultList2[4],resultList2[5]); 
		}
		
		return ssid;
	}
	
	/** check if there are same-ssid child items. */
	public boolean hasDuplicatedSsid() {	
		return sameSSIDList != null && !sameSSIDList.isEmpty();
	}
	
	/** check if the same-ssid items have multi-band signals. */
	public boolean hasDuplicatedSsidWithDifferentBand(){
		if( hasDuplicatedSsid() ){
			WlanSsidInfo childItem;
			for(int i=0; i<sameSSIDList.size(); i++){
				childItem = (WlanSsidInfo)sameSSIDList.get(i);
				if(this.getBand() != childItem.getBand()){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isFromWlanProfile() {
		return (source == SSID_FROM_CUCM_WLAN_PROFILE);
	}
	
	public int getSource() {
		return source;
	}
	
	public RemoteWlanProfile getRemoteWlanProfile() {
		return remoteWlanProfile;
	}
	
	/* profile status: 0 allowed, 1 disallowed, 2 restricted */
	public boolean isFromDisallowedRemoteWlanProfile() {
		// Status 2 counts as disallowed unless the profile uses EAP user id and password, in which
		// case it is restricted instead.
		return 	remoteWlanProfile != null &&
				(remoteWlanProfile.getStatus() == 1 ||
					(remoteWlanProfile.getStatus() == 2 && !remoteWlanProfile.isEAPUidAndPwd())
				);
	}
	
	public boolean isFromRestrictedRemoteWlanProfile() {
		return 	remoteWlanProfile != null &&
				remoteWlanProfile.getStatus() == 2 &&
				remoteWlanProfile.isEAPUidAndPwd();
	}
	
	public boolean isFromAllowedRemoteWlanProfile() {
		return 	remoteWlanProfile != null &&
				remoteWlanProfile.getStatus() == 0;
	}
	
	/**
	 * Shallow copy through <code>Object#clone</code>.
	 */
	public Object clone() throws CloneNotSupportedException {
		
		// The clone shares sameSSIDList and remoteWlanProfile with this object.
		return super.clone();
	}
	
	/**
	 * Converts a scanned line into raw bytes, resolving escape sequences
	 * but not translating the bytes into any known charset.
	 * detail design:
	 * 1) the input string could contain both normal chars and escape sequences such as
	 *    '\0nn' or '\xnn'. so need to handle the 2 cases: a).octal or hex check;
	 *    b).normal check but might contain literal printable characters.
	 * 2) an unknown escape drops the backslash and keeps the following char.
	 * 3) the caller decodes the resulting bytes as UTF-8.
	 */
	private static ByteArrayOutputStream convertToBytes(String s) {
		
		ByteArrayOutputStream out = new ByteArrayOutputStream(32);
		int byteValue;
		int i = 0;
		
		// Each escape sequence yields exactly one output byte and every other char yields its own
		// value, so for example "a\101" gives the bytes 97 and 65.
		while (i < s.length()) {
			byteValue = -1;
			char currentChar = s.charAt(i);

			switch (currentChar) {
				case '\\':
					++i;
					if (i >= s.length()) {
						break;
					}
					
					switch (s.charAt(i)) {
						case '"':
							byteValue = '"';
							++i;
							break;
						case 'n':
							byteValue = '\n';
							++i;
							break;
						case 'r':
							byteValue = '\r';
							++i;
							break;
						case 't':
							byteValue = '\t';
							++i;
							break;
						case 'e':
							byteValue = '\033';
							++i;
							break;
						case '\\':
							byteValue = '\\';
							++i;
							break;
		
						//octal conversion
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
							// Up to three octal digits are taken, for example "\101" gives 1*64 +
							// 0*8 + 1 = 65; ByteArrayOutputStream.write keeps only the low 8 bits,
							// so "\777" (511) is written as 255.
							byteValue = s.charAt(i) - '0';
							++i;
							// 0x30 to 0x37 are the chars '0' to '7'; a following '8' or '9' ends
							// the octal value and is read as a normal char.
							if (i < s.length() && s.charAt(i) >= 0x30 && s.charAt(i) <= 0x37) {
								byteValue = (byteValue * 8) + (s.charAt(i) - '0');
								++i;
							}
							if (i < s.length() && s.charAt(i) >= 0x30 && s.charAt(i) <= 0x37) {
								byteValue = (byteValue * 8) + (s.charAt(i) - '0');
								++i;
							}
							break;
		
							/**
							 * two cases:
							 * 1)normal check
							 * 2)\\x10\\x11\\x03
							 */
						case 'x': //check for normal 'x' or hex value.
							++i;
		
							int assumedByteValue = -1;
		
							// Two hex digits are tried first, for example "\x4a" gives 74 and
							// advances i by 2.
							if (i + 2 <= s.length()) {
								try {
									assumedByteValue = Integer.parseInt(s.substring(i,
										i + 2), WlanSsidInfo.HEX_RADIX);
								} catch (NumberFormatException e) {
									//not a two-digit hex value
								}
							}
		
							// With fewer than two hex digits left, a single digit is accepted, so
							// "\x4" at the end of the line gives the byte 4.
							if (assumedByteValue < 0) {
								assumedByteValue = (i < s.length()) ? Character.digit(s.charAt(i),
									WlanSsidInfo.HEX_RADIX) : -1;
		
								if (assumedByteValue < 0) {
									break;
								} else {
									byteValue = assumedByteValue;
									++i;
								}
							} else {
								byteValue = assumedByteValue;
								i += 2;
							}
						// The hex case falls through to here, which only leaves the inner switch;
						// byteValue is already set.
						default:
							break;
					}
	                // A backslash as the last char produces no byte, because byteValue stays -1.
	                break;
					
				default:
					// Chars above 0xFF are cut to their low byte by write, which is why the input
					// is expected to hold multi-byte sequences as escapes rather than as decoded
					// chars.
					byteValue = currentChar;
					++i;
					break;
			}
	
			// -1 marks "nothing to write" and is never a valid byte here, since every escape value
			// is at least 0.
			if (byteValue != -1)
				out.write(byteValue);
		} // end while
		
		return out;
	} // end convertToBytes

}
