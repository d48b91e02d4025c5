package cip.xml;

import cip.xsi.XmlDisplayableObject;

import java.util.Iterator;

/**
 Public API class for enscapsulating a CiscoIPPhoneImageList XML display object.

 Note:  textual data should be encoded using the XmlUtil methods.

 This class encapsulates Cisco 7900 series XML objects such as the
 Image File Display objects.

 To use the ImageFileObject in an application, the application must:
 <ul>
 <li> implement the CiscoIPPhone interface, </li>
 <li> receive an instance of the CiscoIPPhoneExecute class from the
 [Non-Blocking Mode] application callback, </li>
 <li> retain a persistent reference to this instance,</li>
 <li> and [presumably at a point in time after the callback has occurred]
 invoke one of the CiscoIPPhoneExecute send* methods to send the
 object to the phone.</li>
 </ul>

 @see CiscoIPPhone
 @see CiscoIPPhoneExecute

 @see cip.util.XmlObject

 Related display classes include:<ul>
 <li>XmlDirectoryMenuObject</li>
 <li>XmlExecuteObject</li>
 <li>XmlGraphicObject</li>
 <li>XmlGraphicMenuObject</li>
 <li>XmlIconItemObject</li>
 <li>XmlInputObject</li>
 <li>XmlLineInfoObject</li>
 <li>XmlMenuObject</li>
 <li>XmlTextObject</li>
 </ul>

 @see XmlDirectoryMenuObject
 @see XmlExecuteObject
 @see XmlGraphicObject
 @see XmlGraphicMenuObject
 @see XmlIconItemObject
 @see XmlInputObject
 @see XmlLineInfoObject
 @see XmlMenuObject
 @see XmlTextObject
 @see XmlGlobalDirectory
 */

public final class XmlImageListObject extends XmlDisplayableObject {

    /**
     * Element name used both for the node map and for every lookup below; these must match.
     */
    private final static String IMAGE_ITEM = "ImageItem";

    /**
     * Adds to the parent's node map rather than replacing it, allowing 1 to 50 ImageItem elements.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[]{
                        new ComplexElementFactory(IMAGE_ITEM, XmlImageItem.class, 1, 50)
                });
    }

    public final XmlImageItem[] getMenuItems() {
        // The copy goes through Object[] because toArray() without a typed array cannot return
        // XmlImageItem[] directly.
        Object[] itemArr = getElements(IMAGE_ITEM).toArray();
        XmlImageItem[] retArr = new XmlImageItem[itemArr.length];

        // arraycopy checks each element's type, so a non-XmlImageItem element would throw
        // ArrayStoreException.
        System.arraycopy(itemArr, 0, retArr, 0, itemArr.length);
        return retArr;
    }

    /**
     Public accessor for the number of ImageItem objects
     managed by this XmlImageListObject.  The size of the
     Iterator obtained via getImageItemIter is equivalent to the
     value returned by this method.

     @return An integer cardinality representing the number of
     image items managed by this XmlImageListObject.
     */
    public int getImageItemCount() {
        // Counts the same IMAGE_ITEM elements that getImageItemIter walks, so the two stay
        // consistent.
        return countElements(new XmlName(IMAGE_ITEM));
    }

    /**
     Public accessor for the XmlImageItems managed by this XmlImageListObject.

     @return An XML iterator for XmlImageItem objects.
     */
    public final Iterator getImageItemIter() {
        return getElements(IMAGE_ITEM).iterator();
    }

    /**
     Dummy public constructor.
     */
    public XmlImageListObject(XmlPathName name) {
        super(name);
    }
}
