package cip.embracecc;

/**
 * Holds only int constants for softkey event codes; the private constructor keeps it from being
 * instantiated.
 */
public class SkEvents 
{
	private SkEvents(){}
	
	/**
	 * Zero means no event and is passed when no filter applies, so no real softkey event may reuse
	 * it.
	 */
	public static final int SK_EV_UNDEFINED = 0x00000000; /* value passed with no filter */
	public static final int SK_EV_REDIAL = 0x00000001; /* key=REDIAL, pi=No; da=DATA TO DIAL; ra=callref */
	public static final int SK_EV_NEWCALL = 0x00000002; /* key=NEWCALL, pi=No; da=0; ra=callref */
	public static final int SK_EV_HOLD	= 0x00000003;	/* key=HOLD, pi=No; da=0; ra=callref */
	public static final int SK_EV_TRANSFER = 0x00000004; /* key=TRANSFER, pi=No; da=0; ra=callref */
	public static final int SK_EV_CFALL	= 0x00000005;	/* key=CFALL, pi=YES; da=0; ra=callref */
	public static final int SK_EV_CFB		= 0x00000006;	/* key=CFB, pi=YES; da=0; ra=callref */
	public static final int SK_EV_CFNA	= 0x00000007;	/* key=CFNA, pi=YES; da=0; ra=callref */
	public static final int SK_EV_BKSPACE	= 0x00000008;	/* key=BKSPACE, pi=NO; da=0; ra=callref */
	public static final int SK_EV_ENDCALL	= 0x00000009;	/* key=ENDCALL, pi=NO; da=string; ra=callref */
	public static final int SK_EV_RESUME	= 0x0000000A;	/* key=RESUME, pi=NO; da=string; ra=callref */
	public static final int SK_EV_ANS  	= 0x0000000B;	/* key=ANS, pi=NO; da=string; ra=callref */
	public static final int SK_EV_INFO		= 0x0000000C;	/* key=INFO, pi=NO; da=string; ra=callref */
	public static final int SK_EV_B2BCONF	= 0x0000000D;	/* key=B2BCONF, pi=NO; da=0; ra=callref */
	public static final int SK_EV_PARK 	= 0x0000000E;	/* key=PARK, pi=NO; da=DATA TO PARK; ra=callref */
	public static final int SK_EV_JOIN 	= 0x0000000F;	/* key=JOIN, pi=NO; da=0; ra=callref */
	public static final int SK_EV_MEETME	= 0x00000010;	/* key=MEETME, pi=NO; da=DATA TO MEETME; ra=callref */
	public static final int SK_EV_PICKUP	= 0x00000011;	/* key=PICKUP, pi=NO; da=0; ra=callref */
	public static final int SK_EV_GPICKUP	= 0x00000012;	/* key=GPICKUP, pi=NO; da=0; ra=callref */
	public static final int SK_EV_RMLSTC	= 0x00000013;	/* key=RMLSTC, pi=NO; da=0; ra=0 */
	public static final int SK_EV_CALLBACK	= 0x00000014;	/* key=CALLBACK, pi=NO; da=0; ra=*/
	public static final int SK_EV_BARGE	= 0x00000015;	/* key=BARGE, pi=NO; da=0; ra=*/
	public static final int SK_EV_QRT		= 0x00000016;	/* key=QRT, pi=NO; da=0; ra=*/
	public static final int SK_EV_INTERCOM	= 0x00000017;	/* key=INTERCOM, pi=NO; da=0; ra=*/

	/**
	 * Codes run in order up to 0x17, then resume at 0x1B; 0x18 to 0x1A are left unassigned here.
	 */
	public static final int SK_EV_MCID		= 0x0000001B;	/* key=MCID, pi=NO; da=0; ra=*/
	public static final int SK_EV_DIRTRANSFER=0x0000001C;	/* key=DIRTRANSFER, pi=NO; da=0; ra=*/
	public static final int SK_EV_SELECT	= 0x0000001D;	/* key=SELECT, pi=NO; da=0; ra=callref*/
	public static final int SK_EV_CONFLIST	= 0x0000001E;	/* key=CONFLIST, pi=NO; da=0; ra=0 */
	public static final int SK_EV_IDIVERT	= 0x0000001F;	/* key=IDIVERT, pi=NO; da=0; ra=callref*/
	public static final int SK_EV_CBARGE	= 0x00000020;	/* key=CBARGE, pi=NO; da=0; ra=callref*/
	public static final int SK_EV_VIDMODE	= 0x00000021;	/* key=VIDMODE, pi=NO; da=mode; ra=callref*/
	public static final int SK_EV_OPICKUP	= 0x00000022;	/* key=OPICKUP, pi=NO; da=-; ra=callref*/
	public static final int SK_EV_HLOG		= 0x00000023;	/* key=HLOG, pi=NO; da=NULL; ra=callref*/
	/**
	 * 0x24 is skipped, and the block after this is not in numeric order, so take care when adding
	 * a code that it does not collide with one already defined.
	 */
	public static final int SK_EV_MOBILITY	= 0x00000025;	/* key=MOBILITY, pi=NO; da=NULL; ra=callref*/
	public static final int SK_EV_ABBRDIAL	= 0x00000047;	/* key=ABBRDIAL, pi=NO; da=DATA TO DIAL; ra=callref*/
	/**
	 * This and the following codes carry no key/pi/da/ra note, so their payload layout cannot be
	 * read from this file.
	 */
	public static final int SK_EV_BLIND_XFER_WITH_DIALSTRING	= 0x0000002F;
	public static final int SK_EV_IPMA_DND                      = 0x00000045;	
	public static final int SK_EV_RECORD = 0x0000004A;
	public static final int SK_EV_STOP_RECORD = 0x0000004B;
	public static final int SK_EV_SEND_GENERIC_SOFTKEY_EVENT	= 0x00000052;	


/* Extension package events */
	public static final int SK_EV_TRANSMANAGE = 0x000C0041; /* key=TRANSMANAGE, pi=NO; da=0; ra=callref*/
	/**
	 * Extension package codes share the 0x000C0000 upper half and are numbered upward from 0x41 in
	 * the low byte.
	 */
	public static final int SK_EV_INTERCEPT = 0x000C0042; /* key= INTERCEPT, pi=NO; da=0; ra=callref*/

	public static final int SK_EV_SETWATCH = 0x000C0043; /* key= SETWATCH */
	/**
	 * The constant name reads TANSTOVMAIL while its key is TRANSTOVMAIL; callers have to use the
	 * name as spelled.
	 */
	public static final int SK_EV_TANSTOVMAIL = 0x000C0044; /* key=TRANSTOVMAIL, pi=NO; da=0; ra=callref */
	public static final int SK_EV_TRANSFASSIST= 0x000C0045; /* key=TRANSFASSIST, pi=NO; da=0; ra=callref */
	public static final int SK_EV_DIV_ALL = 0x000C0046;     /* key=DIVALL, pi=NO; da=0; ra=callref */

/*
** Private Events
*/
	public static final int SK_EV_DIAL	= 0x00000064;	/* key=DIAL, pi=NO; da=DATA TO DIAL;*/
	/**
	 * Private events start at 0x64 (100 decimal), above the standard codes shown.
	 */
	public static final int SK_EV_CONFRN	= 0x00000065;	/* key=CONFRN, pi=NO; da=0; ra=callref*/
	/**
	 * Same key and payload as SK_EV_CFALL, but a separate code so the two events can be told
	 * apart.
	 */
	public static final int SK_EV_NONCCM_CFALL= 0x00000066;	/* key=CFALL, pi=YES; da=0; ra=callref*/
	public static final int SK_EV_CME_CONF= 0x00000068; /* key= EvConf, pi=NO; da=ConfData; ra=callref*/
	/**
	 * 0x67 is skipped between CONFRN and CME_CONF.
	 */
	public static final int SK_EV_PRECLEVEL= 0x00000069; /* key= EvPrecedenceLevelOk, pi=NO; da=0 ra=0 */
	/**
	 * The five MLPP dial events take consecutive codes 0x6A to 0x6E.
	 */
	public static final int SK_EV_MLPPDIAL1= 0x0000006A; /* key= EvMlppDial1, pi=NO; da=0 ra=0 */
	public static final int SK_EV_MLPPDIAL2= 0x0000006B; /* key= EvMlppDial2, pi=NO; da=0 ra=0 */
	public static final int SK_EV_MLPPDIAL3= 0x0000006C; /* key= EvMlppDial3, pi=NO; da=0 ra=0 */
	public static final int SK_EV_MLPPDIAL4= 0x0000006D; /* key= EvMlppDial4, pi=NO; da=0 ra=0 */
	public static final int SK_EV_MLPPDIAL5= 0x0000006E; /* key= EvMlppDial5, pi=NO; da=0 ra=0 */

/* HFU app status key event */
	public static final int SK_EV_HFU_IGNORE = 0x00001194;
	/**
	 * HFU codes are consecutive from 0x1194 through 0x1198.
	 */
	public static final int SK_EV_HFU_DECLINE = 0x00001195;
	public static final int SK_EV_HFU_VOICE = 0x00001196;
	public static final int SK_EV_HFU_MOVEAUDIO = 0x00001197;
	public static final int SK_EV_HFU_ENDANSWER = 0x00001198;
	
}
