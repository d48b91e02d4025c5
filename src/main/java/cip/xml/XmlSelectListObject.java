package cip.xml;

import java.util.Enumeration;
import java.util.Hashtable;

public final class XmlSelectListObject extends XmlObject {

    private final Hashtable selectLists;


    /**
      Constructs a XmlSelectListObject with the given Type and Base strings.
     */
    XmlSelectListObject(String type, String baseString) {
        super(type, baseString);
        selectLists = new Hashtable(10);
    }


    public static final class KeyList {
        private static final int MAX_KATE_KEYS = 12;
        public final String type;
        public final String[] list;

        /**
          Constructs a keylist object with the given type.
         */
        private KeyList(String type) {
            this.type = type;
            // Every card has exactly twelve slots, each starting as an empty string so unset keys
            // never read as null.
            this.list = new String[MAX_KATE_KEYS];
            for(int i = 0; i < list.length; i++)
                list[i] = "";
        }
    }



    /**
      Adds a softkey to the corresponding softcard type.

    	@param    keyType   Type of the softkey card.
    	@param    keyId     Id of the soft key.
    	@param    key             Actual softkey.
     */
    void add(String keyType, int keyId, byte[] key) {
        // The first key of a given type creates its card; later keys of that type fill slots on
        // the same card.
        if(!selectLists.containsKey(keyType))
            selectLists.put(keyType, new KeyList(keyType));
        ((KeyList)selectLists.get(keyType)).list[keyId] = convert(key);
    }


    /**
      Returns an enumeration of the KeyList objects.

    	@return     An Enumeration of KeyList Elements.
     */
    public Enumeration get() {
        // Hashtable enumeration order is not the order in which card types were added.
        return selectLists.elements();
    }


}
