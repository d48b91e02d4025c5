/*
 * Stores one load id string per constructor argument and a table of five call agent entries.
 * setCallAgentInfo fills that table one slot at a time, in call order. numberCallManagers is both
 * the count of filled slots and the index of the next slot to write. Slots never written keep the
 * default XmlCallAgentObject placed there at construction.
 */
package cip.xml;

public class XmlDefaultConfigObject extends XmlObject {
    /**
     * Each load id is stored exactly as passed, with no null or empty check. The superclass
     * no-argument constructor runs first.
     */
    public XmlDefaultConfigObject(String loadIdTandun, String loadIdCommunicator, String loadIdMakaha61, String loadIdStCroix, String loadIdMakaha41, String loadIdTurboCharge, String loadIdGoped, String loadIdMakaha61GE, String loadIdMakaha41GE, String loadIdTurboProp, String loadIdCaffreys62G, String loadIdCaffreys42G, String loadIdBeamish65G, String loadIdBeamish45G, String loadIdMurphys75G, String loadIdBeignet, String loadIdBraavos, String loadIdSnoopyPlus22, String loadIdSnoopyPlus42, String loadIdSnoopyPlus62, String loadIdSnoopyPlus46, String loadIdBigeasy41, String loadIdBigeasy51, String loadIdBigeasy61, String loadIdBigeasy11, String loadIdBigeasy51NR, String loadIdSnoopyPlus21, String loadIdSnoopyPlus41, String loadIdSnoopyPlus61, String loadIdSnoopyPlus11, String loadIdBigeasyvideo71, String loadIdBigeasyvideo81, String loadIdBigeasyvideo45, String loadIdBigeasyvideo65, String loadIdBigeasyvideo65NR) {
        // Starting at zero makes the first setCallAgentInfo call write slot 0.
        this.numberCallManagers = 0;
        this.loadIdMakaha61 = loadIdMakaha61;
        this.loadIdTandun = loadIdTandun;
        this.loadIdCommunicator = loadIdCommunicator;
        this.loadIdStCroix = loadIdStCroix;
        this.loadIdMakaha41 = loadIdMakaha41;
        this.loadIdTurboCharge = loadIdTurboCharge;
        this.loadIdGoped = loadIdGoped;
        this.loadIdMakaha41GE = loadIdMakaha41GE;
        this.loadIdMakaha61GE = loadIdMakaha61GE;
        this.loadIdTurboProp = loadIdTurboProp;
        this.loadIdCaffreys62G = loadIdCaffreys62G;
        this.loadIdCaffreys42G = loadIdCaffreys42G;
        this.loadIdBeamish65G = loadIdBeamish65G;
        this.loadIdBeamish45G = loadIdBeamish45G;
        this.loadIdMurphys75G = loadIdMurphys75G;
        this.loadIdBeignet = loadIdBeignet;
        this.loadIdBraavos = loadIdBraavos;
        this.loadIdSnoopyPlus22 = loadIdSnoopyPlus22;
        this.loadIdSnoopyPlus42 = loadIdSnoopyPlus42;
        this.loadIdSnoopyPlus62 = loadIdSnoopyPlus62;
        this.loadIdSnoopyPlus46 = loadIdSnoopyPlus46;
        this.loadIdBigeasy41 = loadIdBigeasy41;
        this.loadIdBigeasy51 = loadIdBigeasy51;
        this.loadIdBigeasy51NR = loadIdBigeasy51NR;
        this.loadIdBigeasy61 = loadIdBigeasy61;
        this.loadIdBigeasy11 = loadIdBigeasy11;
        this.loadIdSnoopyPlus21 = loadIdSnoopyPlus21;
        this.loadIdSnoopyPlus41 = loadIdSnoopyPlus41;
        this.loadIdSnoopyPlus61 = loadIdSnoopyPlus61;
        this.loadIdSnoopyPlus11 = loadIdSnoopyPlus11;
        this.loadIdBigeasyvideo71 = loadIdBigeasyvideo71;
        this.loadIdBigeasyvideo81 = loadIdBigeasyvideo81;
        this.loadIdBigeasyvideo45 = loadIdBigeasyvideo45;
        this.loadIdBigeasyvideo65 = loadIdBigeasyvideo65;
        this.loadIdBigeasyvideo65NR = loadIdBigeasyvideo65NR;
    }

    /**
     * Writes the next slot and then advances the count. At most five calls fit in the table, since
     * a sixth index of 5 falls outside the array. Note the argument order differs from the
     * constructor it calls: here securePort is fourth, but it is passed last. Example:
     * setCallAgentInfo(-1, 2000, 5060, 5061, "a", "b") stores priority 0x7fff with securePort
     * 5061.
     */
    public void setCallAgentInfo(int priority, int ethernetPort, int sipPort, int securePort, String ipv4NodeName, String ipv6NodeName) {
        this.callManagerInfo[this.numberCallManagers++] = new XmlCallAgentObject(priority, ethernetPort, sipPort, ipv4NodeName, ipv6NodeName, securePort);
    }

    /**
     * The index must be 0 to 4. A slot not yet set returns the default entry, not null.
     */
    public XmlCallAgentObject getCallManagerInfoElement(int arrayElementIndex) {
        return this.callManagerInfo[arrayElementIndex];
    }

    public XmlCallAgentObject[] getCallAgentInfo() {
        // Returns the live array rather than a copy, and its length is five whatever
        // numberCallManagers says. Read only the first numberCallManagers slots to get the filled
        // entries.
        return this.callManagerInfo;
    }

    /**
     * Package-private, so code in cip.xml can read it as the count of filled slots.
     */
    int numberCallManagers;
    /**
     * Each loadId field is set once from the constructor argument of the same name.
     */
    public final String loadIdTandun;
    public final String loadIdMakaha61;
    public final String loadIdCommunicator;
    public final String loadIdStCroix;
    public final String loadIdMakaha41;
    public final String loadIdTurboCharge;
    public final String loadIdGoped;
    public final String loadIdMakaha61GE;
    public final String loadIdMakaha41GE;
    public final String loadIdTurboProp;
    public final String loadIdCaffreys62G;
    public final String loadIdCaffreys42G;
    public final String loadIdBeamish65G;
    public final String loadIdBeamish45G;
    public final String loadIdMurphys75G;
    public final String loadIdBeignet;
    public final String loadIdBraavos;
    public final String loadIdSnoopyPlus22;
    public final String loadIdSnoopyPlus42;
    public final String loadIdSnoopyPlus62;
    public final String loadIdSnoopyPlus46;
    public final String loadIdBigeasy41;
    public final String loadIdBigeasy51;
    public final String loadIdBigeasy61;
    public final String loadIdBigeasy11;
    public final String loadIdBigeasy51NR;
    public final String loadIdSnoopyPlus21;
    public final String loadIdSnoopyPlus41;
    public final String loadIdSnoopyPlus11;
    public final String loadIdSnoopyPlus61;
    public final String loadIdBigeasyvideo71;
    public final String loadIdBigeasyvideo81;
    public final String loadIdBigeasyvideo45;
    public final String loadIdBigeasyvideo65;
    public final String loadIdBigeasyvideo65NR;
    /**
     * Five default entries (priority 0x7fff, zero ports, empty names), so every slot is non-null
     * before any setCallAgentInfo call.
     */
    public XmlCallAgentObject[] callManagerInfo = { new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject() };
}
