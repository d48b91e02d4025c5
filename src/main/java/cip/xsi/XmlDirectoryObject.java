package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.List;

/**
 * XML object representing a top-level directory element.
 *
 */
public final class XmlDirectoryObject extends XmlDisplayableObject
{
   private static final String DIRECTORY_ENTRY = "DirectoryEntry";

   /**
    * Returns the node factories for the children of this element.
    *
    * @return The node factories.
    */
   protected final XmlNodeFactory[] getXmlNodeMap()
   {
      // DirectoryEntry is appended to the inherited factories instead of replacing them, so the
      // base displayable elements are still recognized.
      return XmlNodeFactory.combine(
         super.getXmlNodeMap(),
         new XmlNodeFactory[] {
            new ComplexElementFactory(
                  DIRECTORY_ENTRY,
                  XmlDirectoryItemElement.class, 0, 32),
            });
   }


   /**
    * Returns the number of directory entries (0-n).
    * @return The number of directory entries.
    */
   public final int getDirectoryCount()
   {
      // This always equals the length of the array returned by getDirectoryItems.
      return getElements(DIRECTORY_ENTRY).size();
   }

 
   /**
    * Returns the directory entries.
    * @return The directory entries.
    */
   public final XmlDirectoryItemElement[] getDirectoryItems()
   {
      List items = getElements(DIRECTORY_ENTRY);

      // toArray gives an Object[], so the elements are copied into a typed array. arraycopy throws
      // ArrayStoreException if any element is not an XmlDirectoryItemElement.
      Object[] array = items.toArray();
      // With no entries the result is a zero-length array, never null.
      XmlDirectoryItemElement[] itemArray = new XmlDirectoryItemElement[array.length];
      System.arraycopy(array, 0, itemArray, 0, array.length);

      return itemArray;
   }


   /**
    * Constructor to use when creating an XML object to be populated.
    * @param xmlPath The (name, xmlns) path name for this (root) element.
    */
   public XmlDirectoryObject(XmlPathName xmlPath)
   {
      super(xmlPath);
   }
}
