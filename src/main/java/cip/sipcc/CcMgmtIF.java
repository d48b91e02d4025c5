/*
 * Declares the operations a call-control management object must provide, covering registration
 * mode and status, line, forwarding, privacy and DND updates, shutdown acknowledgement,
 * configuration file names and media port assignment; the interface holds no state and fixes no
 * call order.
 */
package cip.sipcc;

public interface CcMgmtIF {

	/**
	 * Both ints are unchecked here; CcMgmtConst declares registration modes -1 to 2 and
	 * registration statuses 0 to 2.
	 */
	void ccReady(int newMode, int regStatus);

	void skDnldDone();

	void lineNotify(int lineInstance, boolean lineListEnabled);

	void phoneHasNoCalls(boolean onlyVideoCalls);

	void setCcmConnStatus(String connName, int ccMode);

	void updateCfwdStatus(int lineInstance,
			boolean skinny, String remoteParty,
			boolean fwdAll);

	void setTime(long timeVal);

	void setPrivacy(int regLineInstance, boolean skinny);

	void setDND(boolean skinny, boolean updateMWI);

	/**
	 * Pairs with getCCMode below, so implementers must keep the mode they are given.
	 */
	void setCCMode(int CcMode);

	int getCCMode();

	void regFailoverInd(int CcMode);

	void regLogoutReset();

	void syncCfgVers(String cfgFileName,
			String adrFileName,
			String bdnFileName);

	void regFallbackInd(int srstCurrentUnet);

	void regAllFailed(boolean manualSwitchOver);

	void regFoFbCfm();

	int assignMediaPort();

	/**
	 * Overloaded with the boolean form below; every implementer must supply both.
	 */
	void shutdownAck();

	void shutdownAck(boolean funcError);

	void setIdlePromptSRST(String idleText);

	void clearIdlePromptSRST();

	void updateKpml(int sharedLine);

	void handleEndAllCallsTimer();

	void updateLabelNSpeedial(int line, int buttonNo, String label, String speedialNo);

	void updateHLogStatus(boolean disabledByUA);

	boolean isRegistered();

	boolean checkSpeakerHeadsetMode();

	void updateRegStateAllLines(boolean regStatus);

	void initializeLine(boolean regStatus, int line);

	String getDpFileName();

	boolean nativeSideInit();

	void setCurrDpVer(String string);

	boolean isSoftReseting();

	void deviceEvent_State_Cause(int deviceState, int cause);

	String getAdrFileName();

}
