package cip.accessories.bluetooth;

/**
 * Subscriber number with its service type
 */
public class BtHfgSubscriberNumber extends BtHfgNumber {

    /**
     * Voice is the default; the constructor and setService may set it to null.
     */
    private Service service = Service.VOICE;

    /**
     * Default constructor, service type is voice
     */
    public BtHfgSubscriberNumber() {
    }    
    
    /**
     * Constuctor for number type, number and service types
     * 
     * @param format  number type/format
     * @param number dial number as char array of digits
     * @param service either voice_service or fax_service (default is voice_service)
     */
    public BtHfgSubscriberNumber(int format, char[] number, Service service) {
        super(format, number);
        this.service = service;
    }
    
    /**
     * Set service type to voice or fax 
     * 
     * @param service either voice_service or fax_service (default is voice_service)
     */
    public void setService(Service service) {
        this.service = service;
    }
    
    /**
     * Get service type used for number, being enum VOICE or FAX
     * 
     * @return service either voice_service or fax_service
     */
    public int getService() {
        // Throws NullPointerException if the service was set to null.
        return this.service.getValue();
    }

    /**
     * Print the object in String format
     * 
     * @return this object in String format
     */
    public String toString() {
        
        // start building the string
        StringBuffer sb  = new StringBuffer("{");
                
        // The text is wrapped twice, e.g. "{{Format=145,Number=[1,]},service=VOICE(4)}".
        sb.append(super.toString());
        sb.append(",service=").append(this.service).append("}");

        return  sb.toString();
    }
    
    /**
     * Service type of a subscriber number, voice or fax
     */
    public static final class Service {

        /**
         * Service type
         */
        public static Service VOICE = new Service(0x04, "VOICE");
        /**
         * Service type
         */
        public static Service FAX   = new Service(0x05, "FAX");

        private int    service;
        private String desc;

        /**
         * Constructor to create Service object using enum value.
         * 
         * @param s - Constant value.
         * @param d - String description
         */
        private Service (int s, String d) {
            this.service = s;
            this.desc = d;
        }
        
        /** 
         * get enum from int
         * 
         * @param index enum int equivalent
         * 
         * @return Constant value.
         */
        public static Service get (int index) {
            
            // Only 4 and 5 are known; any other value returns null.
            switch (index) {
            case (0x04):
                return VOICE;
            case (0x05):
                return FAX;
            }
            return null;
        }
        
        /**
         * Getting the constant value.
         * 
         * @return Service type constant value of the object.
         */
        public int getValue() {
            
            return this.service;
        }

        /**
         * Getting the string value of the Service constant object.
         * 
         * @return String value of the Service object.
         */
        public String toString() {
            
            StringBuffer sb = new StringBuffer(this.desc);
            
            sb.append("(").append(this.service).append(")");
            
            return sb.toString();
        }
    }
}
