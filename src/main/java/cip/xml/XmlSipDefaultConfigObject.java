package cip.xml;

/**
  This class holds the SIP data of the default configuration: the load ids of XmlDefaultConfigObject
  and the auto-registration name and setting.
 */
public final class XmlSipDefaultConfigObject extends XmlDefaultConfigObject {

    /**
     * These start empty, not null. The setters store whatever they are given, null included.
     */
    public String autoRegistrationName = "";
    public String autoRegistrationConf = "";

    /**
     * Takes the load ids in the order in which ConfigFactory reads them, and hands them on in the
     * order of the XmlDefaultConfigObject constructor.
     */
    public XmlSipDefaultConfigObject(String loadIdTandun, String loadIdCommunicator, String loadIdMakaha61, String loadIdStCroix, String loadIdMakaha41, String loadIdTurboCharge, String loadIdGoped, String loadIdMakaha61GE, String loadIdMakaha41GE, String loadIdTurboProp, String loadIdCaffreys62G, String loadIdCaffreys42G, String loadIdBeamish65G, String loadIdBeamish45G, String loadIdMurphys75G, String loadIdBeignet, String loadIdBraavos, String loadIdSnoopyPlus22, String loadIdSnoopyPlus42, String loadIdSnoopyPlus62, String loadIdSnoopyPlus46, String loadIdBigeasy41, String loadIdBigeasy51, String loadIdBigeasy51NR, String loadIdBigeasy61, String loadIdBigeasy11, String loadIdSnoopyPlus21, String loadIdSnoopyPlus41, String loadIdSnoopyPlus61, String loadIdSnoopyPlus11, String loadIdBigeasyvideo71, String loadIdBigeasyvideo81, String loadIdBigeasyvideo45, String loadIdBigeasyvideo65, String loadIdBigeasyvideo65NR) {
        // Every id is a String, so a wrong order still compiles. There is one change of order:
        // loadIdBigeasy51NR, the third Bigeasy id here, goes after loadIdBigeasy11 in the super
        // call, 26th of the 35.
        super(loadIdTandun, loadIdCommunicator, loadIdMakaha61, loadIdStCroix, loadIdMakaha41, loadIdTurboCharge, loadIdGoped, loadIdMakaha61GE, loadIdMakaha41GE, loadIdTurboProp, loadIdCaffreys62G, loadIdCaffreys42G, loadIdBeamish65G, loadIdBeamish45G, loadIdMurphys75G, loadIdBeignet, loadIdBraavos, loadIdSnoopyPlus22, loadIdSnoopyPlus42, loadIdSnoopyPlus62, loadIdSnoopyPlus46, loadIdBigeasy41, loadIdBigeasy51, loadIdBigeasy61, loadIdBigeasy11, loadIdBigeasy51NR, loadIdSnoopyPlus21, loadIdSnoopyPlus41, loadIdSnoopyPlus61, loadIdSnoopyPlus11, loadIdBigeasyvideo71, loadIdBigeasyvideo81, loadIdBigeasyvideo45, loadIdBigeasyvideo65, loadIdBigeasyvideo65NR);
    }

    public void setAutoRegName(String name) {
        this.autoRegistrationName = name;
    }

    public void setAutoRegConf(String conf) {
        this.autoRegistrationConf = conf;
    }
}
