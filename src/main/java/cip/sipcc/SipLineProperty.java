/*
 * Holds the configuration of one SIP line as a persisted property, registered under a name built
 * from its instance number. Values come in from an XML config line (updateSipLineProperty), from
 * another line property (copySipLineProperty) or from single-field setters. Every change path
 * except clearAllWithoutCommit marks the property changed and then calls commit. readAttributes
 * and writeAttributes serialize the fields in one fixed order. writeAttributes also pushes digest
 * credentials to the native device layer when they differ from the pair last sent, which is kept
 * in two static fields shared by every instance.
 */
package cip.sipcc;

import cip.logger.Level;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.xml.XmlSipConfigObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class SipLineProperty extends Property
{	
	/**
	 * Returned by getClassVersion; it is the version of the layout that readAttributes and
	 * writeAttributes share.
	 */
	private static final int PROPERTY_VERSION = 1;
	
    /**
     * Line number that forms the property name. update, copy and clear never change it, so a line
     * keeps its registry key.
     */
    public int instance;	
	public short button;
	public int featureID;
	public int index;
	public int featureOptionMask;
	public String featureLabel;
	public String speedDialNumber;
	public int abbreviatedIndex;
	public String serviceURI;
	public String proxy;
	public int port;
	public String name;
	public String displayName;
	/**
	 * This nested object is changed in place by the update, copy and read paths, so every
	 * constructor must create it before any of those run.
	 */
	public XmlSipConfigObject.AutoAnswer autoAnswer;	
	public byte callWaiting;
	/**
	 * Authentication fields are not part of the serialized stream; writeAttributes only hands them
	 * to the native layer.
	 */
	public String authName = "";
	public String authPassword = "";
	// Credentials last handed to the native device layer
	private static String deviceAuthName = "";
	/**
	 * Static, so one pair is shared by every line and records what was last sent to the device,
	 * whichever line sent it.
	 */
	private static String deviceAuthPassword = "";
	public boolean sharedLine;
	public byte msgWaitingLampPolicy;
	public byte messageWaitingAMWI;
	public byte ringSettingIdle;
	public byte ringSettingActive;
	public String contact;
	
	/**
	 * Named values for the ring behaviour of a line; ringSettingIdle and ringSettingActive are
	 * bytes stored as given.
	 */
	public static final int RING_SETTING_DISABLE = 1;
	public static final int RING_SETTING_FLASHONLY = 2;
	public static final int RING_SETTING_RINGONCE = 3;
	public static final int RING_SETTING_RING = 4;
	public static final int RING_SETTING_BEEPONLY = 5;
	
	/**
	 * Defaults of 4 and 2 are set by the numbered constructor and restored by both clear methods.
	 */
	public int maxnumcalls;
	public int busyTrigger;
	
	public XmlSipConfigObject.ForwardCallInfoDisplay fwdCallInfoDisplay;

    public String messagesNumber;
    public String retrievalPrefix;
	
	/**
	 * Creates only the two nested objects and leaves every String field null. readAttributes must
	 * therefore fill the fields before writeAttributes runs, because DataOutput.writeUTF rejects
	 * null.
	 */
	public SipLineProperty()
	{
		autoAnswer = new XmlSipConfigObject.AutoAnswer((byte)0, "auto answer with speakerphone");
		fwdCallInfoDisplay = new XmlSipConfigObject.ForwardCallInfoDisplay(true, true, true, true);
	}

	/**
	 * Builds a line with default values for the given instance. getInstance uses it when no stored
	 * property exists yet.
	 */
	public SipLineProperty(int inst)
	{
		this.instance = inst;
		this.button = 0;
		this.featureID = 255;
		this.index = 0;
		this.featureOptionMask = 0;
		this.abbreviatedIndex = 0;
		this.featureLabel = "";
		this.speedDialNumber = "";
		this.serviceURI = "";
		this.proxy = "USECALLMANAGER";
		// 5060 is the standard SIP port, also restored by both clear methods.
		this.port = 5060;
		this.name = "";
		this.displayName = "";
		this.autoAnswer = new XmlSipConfigObject.AutoAnswer((byte)0, "auto answer with speakerphone");
		this.callWaiting = 0;
		this.authName="";
		this.authPassword="";
		this.sharedLine = false;
		this.msgWaitingLampPolicy = 0;
		this.messageWaitingAMWI = 0;
		this.ringSettingIdle = 0;
		this.ringSettingActive = 0;
		this.contact = "";
		
		this.maxnumcalls = 4;
		this.busyTrigger = 2;
		
		fwdCallInfoDisplay = new XmlSipConfigObject.ForwardCallInfoDisplay(true, true, true, true);

        this.messagesNumber="";
        this.retrievalPrefix = "";
	}
	/**
	 * Copies each field of the XML line that differs, then commits once at the end if anything
	 * changed. A change to callWaiting or autoAnsEnabled also calls a helper that normalizes the
	 * value and commits on its own, so such an update can commit more than once.
	 */
	public void updateSipLineProperty(XmlSipConfigObject.SipLine sipLine)
	{
		boolean bModified = false;		
		if (this.button != sipLine.button) {
			this.button = sipLine.button;
			bModified = true;
		}

		if (this.featureID != sipLine.featureID) {
			this.featureID = sipLine.featureID;
			bModified = true;
		}

		if (this.index != sipLine.index) {
			this.index = sipLine.index;
			bModified = true;
		}
		if (this.featureOptionMask != sipLine.featureOptionMask) {
			this.featureOptionMask = sipLine.featureOptionMask;
			bModified = true;
		}

		if (this.featureLabel != sipLine.featureLabel) {
			this.featureLabel = sipLine.featureLabel;
			bModified = true;
		}
		// Without a label, the speed dial number is shown instead.
		if (this.speedDialNumber != sipLine.speedDialNumber) {
			this.speedDialNumber = sipLine.speedDialNumber;
			// The label was already taken from sipLine above, so an empty incoming label picks up
			// the new number. For example, label "" and number "1000" leave featureLabel as
			// "1000".
			if (this.featureLabel == null || this.featureLabel.equals(""))
				this.featureLabel = this.speedDialNumber;
			bModified = true;
		}
		
		if (this.abbreviatedIndex != sipLine.abbreviatedIndex) {
			this.abbreviatedIndex = sipLine.abbreviatedIndex;
			bModified = true;
		}
		if (this.serviceURI != sipLine.serviceURI) {
			this.serviceURI = sipLine.serviceURI;
			bModified = true;
		}
		if (this.proxy != sipLine.proxy) {
			this.proxy = sipLine.proxy;
			bModified = true;
		}
		if (this.port != sipLine.port) {
			this.port = sipLine.port;
			bModified = true;
		}
		if (this.name != sipLine.name) {
			this.name = sipLine.name;
			bModified = true;
		}
		if (this.displayName != sipLine.displayName) {
			this.displayName = sipLine.displayName;
			bModified = true;
		}
		if (this.callWaiting != sipLine.callWaiting) {
			this.callWaiting = sipLine.callWaiting;
			// Runs after the raw value is stored, so an incoming 3 is folded to 1 and committed
			// straight away.
			updateCallWaiting();			
			bModified = true;
		}		

		if (this.authName != sipLine.authName) {
			this.authName = sipLine.authName;
			bModified = true;
		}

		if (this.authPassword != sipLine.authPassword) {
			this.authPassword = sipLine.authPassword;
			bModified = true;
		}

		if (this.sharedLine != sipLine.sharedLine) {
			this.sharedLine = sipLine.sharedLine;
			bModified = true;
		}

		if (this.msgWaitingLampPolicy != sipLine.msgWaitingLampPolicy) {
			this.msgWaitingLampPolicy = sipLine.msgWaitingLampPolicy;
			bModified = true;
		}

		if (this.messageWaitingAMWI != sipLine.messageWaitingAMWI) {
			this.messageWaitingAMWI = sipLine.messageWaitingAMWI;
			bModified = true;
		}

		if (this.ringSettingIdle != sipLine.ringSettingIdle) {
			this.ringSettingIdle = sipLine.ringSettingIdle;
			bModified = true;
		}

		if (this.ringSettingActive != sipLine.ringSettingActive) {
			this.ringSettingActive = sipLine.ringSettingActive;
			bModified = true;
		}

		if (this.contact != sipLine.contact) {
			this.contact = sipLine.contact;
			bModified = true;
		}
		
		if (this.maxnumcalls != sipLine.maxnumcalls) {
			this.maxnumcalls = sipLine.maxnumcalls;
			bModified = true;
		}

		if (this.busyTrigger != sipLine.busyTrigger) {
			this.busyTrigger = sipLine.busyTrigger;
			bModified = true;
		}
		
		// Only the enabled flag is normalized through updateAutoAns; the mode string below is
		// stored as given.
		if (this.autoAnswer.autoAnsEnabled != sipLine.autoAnswer.autoAnsEnabled) {
			this.autoAnswer.autoAnsEnabled = sipLine.autoAnswer.autoAnsEnabled;			
			updateAutoAns();
			bModified = true;
		}

		if (this.autoAnswer.autoAnsMode != sipLine.autoAnswer.autoAnsMode) {
			this.autoAnswer.autoAnsMode = sipLine.autoAnswer.autoAnsMode;
			bModified = true;
		}
		
		if (this.fwdCallInfoDisplay.callerName != sipLine.fwdCallInfoDisplay.callerName) {
			this.fwdCallInfoDisplay.callerName = sipLine.fwdCallInfoDisplay.callerName;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.callerNumber != sipLine.fwdCallInfoDisplay.callerNumber) {
			this.fwdCallInfoDisplay.callerNumber = sipLine.fwdCallInfoDisplay.callerNumber;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.redirectedNumber != sipLine.fwdCallInfoDisplay.redirectedNumber) {
			this.fwdCallInfoDisplay.redirectedNumber = sipLine.fwdCallInfoDisplay.redirectedNumber;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.dialedNumber != sipLine.fwdCallInfoDisplay.dialedNumber) {
			this.fwdCallInfoDisplay.dialedNumber = sipLine.fwdCallInfoDisplay.dialedNumber;
			bModified = true;
		}
        if(this.messagesNumber != sipLine.messagesNumber) {
            this.messagesNumber = sipLine.messagesNumber;
            bModified = true;
        }
        if(!this.retrievalPrefix.equals(sipLine.retrievalPrefix))
        {
            this.retrievalPrefix = sipLine.retrievalPrefix;
            bModified = true;
        }
		// One commit covers every plain field change made above.
		if (bModified == true)
		{
			this.setPropertyChanged();
			commit();
		}
	}

    /**
     * Works like updateSipLineProperty but reads from another line property. It has no fallback
     * from speed dial number to label, and it does not copy instance, so the target keeps its own
     * property name.
     */
    public void copySipLineProperty(SipLineProperty sipLine, boolean isLineCopy)
	{
		boolean bModified = false;		
		if (this.button != sipLine.button) {
			this.button = sipLine.button;
			bModified = true;
		}

		if (this.featureID != sipLine.featureID) {
			this.featureID = sipLine.featureID;
			bModified = true;
		}

		if (this.index != sipLine.index) {
			this.index = sipLine.index;
			bModified = true;
		}
		if (this.featureOptionMask != sipLine.featureOptionMask) {
			this.featureOptionMask = sipLine.featureOptionMask;
			bModified = true;
		}

		if (this.featureLabel != sipLine.featureLabel) {
			this.featureLabel = sipLine.featureLabel;
			bModified = true;
		}
		if (this.speedDialNumber != sipLine.speedDialNumber) {
			this.speedDialNumber = sipLine.speedDialNumber;
			bModified = true;
		}
		if (this.abbreviatedIndex != sipLine.abbreviatedIndex) {
			this.abbreviatedIndex = sipLine.abbreviatedIndex;
			bModified = true;
		}
		if (this.serviceURI != sipLine.serviceURI) {
			this.serviceURI = sipLine.serviceURI;
			bModified = true;
		}
		if (this.proxy != sipLine.proxy) {
			this.proxy = sipLine.proxy;
			bModified = true;
		}
		if (this.port != sipLine.port) {
			this.port = sipLine.port;
			bModified = true;
		}
		if (this.name != sipLine.name) {
			this.name = sipLine.name;
			bModified = true;
		}
		if (this.displayName != sipLine.displayName) {
			this.displayName = sipLine.displayName;
			bModified = true;
		}
		if (this.callWaiting != sipLine.callWaiting) {
			this.callWaiting = sipLine.callWaiting;
			updateCallWaiting();
			bModified = true;
		}		

		if (this.authName != sipLine.authName) {
			this.authName = sipLine.authName;
			bModified = true;
		}

		if (this.authPassword != sipLine.authPassword) {
			this.authPassword = sipLine.authPassword;
			bModified = true;
		}
		if (this.sharedLine != sipLine.sharedLine) {
			this.sharedLine = sipLine.sharedLine;
			bModified = true;
		}
		
		if (this.msgWaitingLampPolicy != sipLine.msgWaitingLampPolicy) {
			this.msgWaitingLampPolicy = sipLine.msgWaitingLampPolicy;
			bModified = true;
		}
		
		if (this.messageWaitingAMWI != sipLine.messageWaitingAMWI) {
			this.messageWaitingAMWI = sipLine.messageWaitingAMWI;
			bModified = true;
		}
		
		if (this.ringSettingIdle != sipLine.ringSettingIdle) {
			this.ringSettingIdle = sipLine.ringSettingIdle;
			bModified = true;
		}
		
		if (this.ringSettingActive != sipLine.ringSettingActive) {
			this.ringSettingActive = sipLine.ringSettingActive;
			bModified = true;
		}
		
		if (this.contact != sipLine.contact) {
			this.contact = sipLine.contact;
			bModified = true;
		}
		
		if (this.maxnumcalls != sipLine.maxnumcalls) {
			this.maxnumcalls = sipLine.maxnumcalls;
			bModified = true;
		}
		
		if (this.busyTrigger != sipLine.busyTrigger) {
			this.busyTrigger = sipLine.busyTrigger;
			bModified = true;
		}
		
		if (this.autoAnswer.autoAnsEnabled != sipLine.autoAnswer.autoAnsEnabled) {
			this.autoAnswer.autoAnsEnabled = sipLine.autoAnswer.autoAnsEnabled;
			updateAutoAns();
			bModified = true;
		}
		
		if (this.autoAnswer.autoAnsMode != sipLine.autoAnswer.autoAnsMode) {
			this.autoAnswer.autoAnsMode = sipLine.autoAnswer.autoAnsMode;
			bModified = true;
		}
		
		if (this.fwdCallInfoDisplay.callerName != sipLine.fwdCallInfoDisplay.callerName) {
			this.fwdCallInfoDisplay.callerName = sipLine.fwdCallInfoDisplay.callerName;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.callerNumber != sipLine.fwdCallInfoDisplay.callerNumber) {
			this.fwdCallInfoDisplay.callerNumber = sipLine.fwdCallInfoDisplay.callerNumber;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.redirectedNumber != sipLine.fwdCallInfoDisplay.redirectedNumber) {
			this.fwdCallInfoDisplay.redirectedNumber = sipLine.fwdCallInfoDisplay.redirectedNumber;
			bModified = true;
		}
		if (this.fwdCallInfoDisplay.dialedNumber != sipLine.fwdCallInfoDisplay.dialedNumber) {
			this.fwdCallInfoDisplay.dialedNumber = sipLine.fwdCallInfoDisplay.dialedNumber;
			bModified = true;
		}
        if(this.messagesNumber != sipLine.messagesNumber) {
            this.messagesNumber = sipLine.messagesNumber;
            bModified = true;
        }
        if(!this.retrievalPrefix.equals(sipLine.retrievalPrefix))
        {
            this.retrievalPrefix = sipLine.retrievalPrefix;
            bModified = true;
        }

		if (bModified == true)
		{
			this.setPropertyChanged();
			commit();
		}
	}
    /**
     * Reads fields in exactly the order writeAttributes writes them, so any field added or moved
     * must change both methods together. Note that maxnumcalls and busyTrigger sit between
     * featureOptionMask and abbreviatedIndex rather than in declaration order. A stream that ends
     * early raises EOFException partway through, leaving the earlier fields already overwritten.
     */
    public void readAttributes(DataInput dataInput) throws IOException, EOFException 
	{    
		instance = dataInput.readInt();

    	button = dataInput.readShort();

		featureID = dataInput.readInt();

    	index = dataInput.readInt();

    	featureOptionMask = dataInput.readInt();

		maxnumcalls = dataInput.readInt();
		busyTrigger = dataInput.readInt();


    	abbreviatedIndex = dataInput.readInt();

    	featureLabel = dataInput.readUTF();

    	speedDialNumber = dataInput.readUTF();

    	serviceURI = dataInput.readUTF();

    	proxy = dataInput.readUTF();

    	port = dataInput.readInt();

    	name = dataInput.readUTF();

    	displayName = dataInput.readUTF();
		
    	// Writes into the existing autoAnswer object, which both constructors create.
    	autoAnswer.autoAnsEnabled = dataInput.readByte();

    	autoAnswer.autoAnsMode = dataInput.readUTF();

    	callWaiting = dataInput.readByte();

		sharedLine = dataInput.readBoolean();
		msgWaitingLampPolicy = dataInput.readByte();
		messageWaitingAMWI = dataInput.readByte();
		ringSettingIdle = dataInput.readByte();
		ringSettingActive = dataInput.readByte();
		
		contact = dataInput.readUTF();
		
		// The stream order is callerName, callerNumber, dialedNumber, redirectedNumber;
		// writeAttributes keeps the same order.
		fwdCallInfoDisplay.callerName = dataInput.readBoolean();
		fwdCallInfoDisplay.callerNumber = dataInput.readBoolean();
		fwdCallInfoDisplay.dialedNumber = dataInput.readBoolean();
		fwdCallInfoDisplay.redirectedNumber = dataInput.readBoolean();

        // These two strings come last, so they are the final fields of the layout.
        this.messagesNumber = dataInput.readUTF(); 
        this.retrievalPrefix = dataInput.readUTF();
	}

	/**
	 * Emits the same field sequence that readAttributes consumes, then sends the credentials to
	 * the device as a side effect. Every persist therefore also updates the native layer when the
	 * credentials differ.
	 */
	public void writeAttributes(DataOutput dataoutput) throws IOException 
	{  
		dataoutput.writeInt(this.instance);

    	dataoutput.writeShort(this.button);

		dataoutput.writeInt(this.featureID);

    	dataoutput.writeInt(this.index);

    	dataoutput.writeInt(this.featureOptionMask);

		dataoutput.writeInt(this.maxnumcalls);
    	dataoutput.writeInt(this.busyTrigger);


    	dataoutput.writeInt(this.abbreviatedIndex);

    	dataoutput.writeUTF(this.featureLabel);

    	dataoutput.writeUTF(this.speedDialNumber);

    	dataoutput.writeUTF(this.serviceURI);

    	dataoutput.writeUTF(this.proxy);

    	dataoutput.writeInt(this.port);

    	dataoutput.writeUTF(this.name);
		
    	dataoutput.writeUTF(this.displayName);
		
    	dataoutput.writeByte(this.autoAnswer.autoAnsEnabled);
		
    	dataoutput.writeUTF(this.autoAnswer.autoAnsMode);
		
    	dataoutput.writeByte(this.callWaiting);
		dataoutput.writeBoolean(this.sharedLine);
		dataoutput.writeByte(this.msgWaitingLampPolicy);
		dataoutput.writeByte(this.messageWaitingAMWI);
		dataoutput.writeByte(this.ringSettingIdle);
		dataoutput.writeByte(this.ringSettingActive);
		
		dataoutput.writeUTF(this.contact);
		
		
		dataoutput.writeBoolean(this.fwdCallInfoDisplay.callerName);
		dataoutput.writeBoolean(this.fwdCallInfoDisplay.callerNumber);
		dataoutput.writeBoolean(this.fwdCallInfoDisplay.dialedNumber);
		dataoutput.writeBoolean(this.fwdCallInfoDisplay.redirectedNumber);

        dataoutput.writeUTF(this.messagesNumber);

        dataoutput.writeUTF(this.retrievalPrefix);

		// Push changed credentials to the native device layer
		if (this.authName != null && this.authPassword != null)
		{
			// The static pair is shared by all lines. When two lines hold different credentials,
			// each write sends the credentials of the line being written and replaces the stored
			// pair.
			if ( (this.authName != deviceAuthName) || (this.authPassword != deviceAuthPassword) )
			{
				deviceAuthName = this.authName;
				deviceAuthPassword = this.authPassword;
				// The device ID is looked up on each push rather than cached in this class.
				NativeCCAPIDeviceJni.CCAPIDevicesetDigestCredentials(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), deviceAuthName, deviceAuthPassword);
			}
		}
	}

	/**
	 * Lets the property framework check which layout version was serialized.
	 */
	public int getClassVersion() 
	{
		return PROPERTY_VERSION;
	}

	/**
	 * Resets the line to defaults and commits, keeping instance. autoAnswer and fwdCallInfoDisplay
	 * are left as they were, and proxy becomes "" instead of the constructor's "USECALLMANAGER".
	 */
	public void clearAll()
	{
		this.instance = this.instance;
		this.button = 0;
		this.featureID = 255;
		this.index = 0;
		this.featureOptionMask = 0;
		this.abbreviatedIndex = 0;
		this.featureLabel = "";
		this.speedDialNumber = "";
		this.serviceURI = "";
		this.proxy = "";
		this.port = 5060;
		this.name = "";
		this.displayName = "";
		this.callWaiting = 0;
		this.authName="";
		this.authPassword="";
		this.sharedLine = false;
		this.msgWaitingLampPolicy = 0;
		this.messageWaitingAMWI = 0;
		this.ringSettingIdle = 0;
		this.ringSettingActive = 0;
		this.contact = "";

		this.maxnumcalls = 4;
		this.busyTrigger = 2;

        this.messagesNumber="";
        this.retrievalPrefix="";
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Same reset as clearAll, but it only marks the property changed. The caller must commit later
	 * for the reset to persist.
	 */
	public void clearAllWithoutCommit()
	{
		this.instance = this.instance;
		this.button = 0;
		this.featureID = 255;
		this.index = 0;
		this.featureOptionMask = 0;
		this.abbreviatedIndex = 0;
		this.featureLabel = "";
		this.speedDialNumber = "";
		this.serviceURI = "";
		this.proxy = "";
		this.port = 5060;
		this.name = "";
		this.displayName = "";
		this.callWaiting = 0;
		this.authName="";
		this.authPassword="";
		this.sharedLine = false;
		this.msgWaitingLampPolicy = 0;
		this.messageWaitingAMWI = 0;
		this.ringSettingIdle = 0;
		this.ringSettingActive = 0;
		this.contact = "";
		
		
		this.maxnumcalls = 4;
		this.busyTrigger = 2;

        this.messagesNumber="";
        this.retrievalPrefix="";

		this.setPropertyChanged();
	}
	/**
	 * Builds the registry key from the fixed prefix plus the instance number. For example,
	 * instance 3 gives "device.settings.config.sipprofile.sipline3".
	 */
	public static String createPropertyName(int instance) {
		
		StringBuffer sb = new StringBuffer(256);

		int inst = instance;
				
		sb.append("device.settings.config.sipprofile.sipline");
		sb.append(inst);
		return sb.toString();
	}
	/**
	 * Looks the line up in the property manager. If no property exists, it builds a default line
	 * and registers it.
	 */
	public static SipLineProperty getInstance(int instance) {
		
		SipLineProperty sipLineProperty = null;
		
		try {

			sipLineProperty = (SipLineProperty)SystemManager.getPropertyManager().getProperty(createPropertyName(instance));

		} 
		catch(NoSuchPropertyException ex) { 
			try {
				if(TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.tr.debug("SipLineProperty.getInstance()", " ", "Creating property" + 
							" for inst=" + instance);
				
				// Assigned before addProperty, so if registration fails the caller still receives
				// this new object, which is not in the registry.
				sipLineProperty = new SipLineProperty(instance);

				SystemManager.getPropertyManager().addProperty(sipLineProperty, SipLineProperty.createPropertyName(instance), true);

			}catch(PropertyException pex) { 
				if(TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.tr.error("SipLineProperty.getInstance()", " ", "Create property failed" + 
							" for inst=" + instance);
			}
		}
		catch(PropertyException pex) { 
			// Any other property error leaves sipLineProperty null, which is returned to the
			// caller.
			TraceDefaults.tr.notice("SipLineProperty.getInstance()", " ",  "Exception in creating the property" + 
					instance);
		}
		return sipLineProperty;
	}
	/**
	 * Sets both values and commits unconditionally, even when nothing differs. Unlike
	 * updateSipLineProperty, it applies no label fallback.
	 */
	public void updatelabelnum(String fl,String sn)
	{	
		this.featureLabel = fl;
		this.speedDialNumber = sn;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Maps 2 to 0 and 3 to 1, keeps 0 and 1, and leaves any other value unchanged. It commits in
	 * every case.
	 */
	public void updateCallWaiting()
	{
		// Values 2 and 3 fold back onto 0 and 1.
		switch (this.callWaiting)
		{
		case 0:
			this.callWaiting = 0;
			break;
		case 1:
			this.callWaiting = 1;
			break;
		case 2:
			this.callWaiting = 0;
			break;
		case 3:
			this.callWaiting = 1;
			break;
		default:
			break;
		}
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Applies the same folding to autoAnsEnabled as updateCallWaiting applies to callWaiting, and
	 * it also always commits.
	 */
	public void updateAutoAns()
	{
		// Values 2 and 3 fold back onto 0 and 1.
		switch (this.autoAnswer.autoAnsEnabled)
		{
		case 0:
			this.autoAnswer.autoAnsEnabled = 0;
			break;

		case 1:
			this.autoAnswer.autoAnsEnabled = 1;
			break;

		case 2:
			this.autoAnswer.autoAnsEnabled = 0;
			break;

		case 3:
			this.autoAnswer.autoAnsEnabled = 1;
			break;
		default:
			break;
		}
		this.setPropertyChanged();
		commit();
	}
	
	/**
	 * Commits only when the value changes. The current proxy must be non-null, because equals is
	 * called on it.
	 */
	public void updateProxy(String str)
	{
		if(this.proxy.equals(str) == true)
			return;
		this.proxy = str;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Skips the commit when the name is unchanged; name must be non-null.
	 */
	public void updateName(String str)
	{
		if(this.name.equals(str) == true)
			return;
		this.name = str;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Same pattern for the label. This setter does not touch speedDialNumber.
	 */
	public void updateFeatLabel(String str)
	{
		if(this.featureLabel.equals(str) == true)
			return;
		this.featureLabel = str;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Compares ints, so an unchanged id returns without committing.
	 */
	public void updateFeatureID(int id)
	{
		if(this.featureID == id)
			return;
		
		this.featureID = id;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Commits only on a real change of port.
	 */
	public void updatePort(int port)
	{
		if(this.port == port)
			return;		
		this.port = port;
		this.setPropertyChanged();
		commit();
	}
	/**
	 * Unlike getInstance, this never creates a line. It returns null when the property is missing
	 * or any property error occurs.
	 */
	public static SipLineProperty getLineProperty(int linenum)
	{	
		SipLineProperty linePrpty=null;
		try
		{
		linePrpty =(SipLineProperty)SystemManager.getPropertyManager().getProperty(SipLineProperty.createPropertyName(linenum));
		}
		catch(PropertyException pex){
		}
		return linePrpty;
	}
}
