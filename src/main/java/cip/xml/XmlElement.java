package cip.xml;

import cip.util.StringEnum;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Represents a standard XML Element.</p>
 */
public class XmlElement extends XmlNode {

    /**
     * Default unsigned 8-bit Element value.
     */
    public static final int DEFAULT_UNSIGNED8_SIZE = 0xFF;
    /**
     * Default signed 8-bit Element minimum value.
     */
    public static final int DEFAULT_MIN_SIGNED8_SIZE = -0x80;
    /**
     * Default signed 8-bit Element maximum value.
     */
    public static final int DEFAULT_MAX_SIGNED8_SIZE = 0x7F;
    /**
     * Default unsigned 16-bit Element value.
     */
    public static final int DEFAULT_UNSIGNED16_SIZE = 0xFFFF;
    /**
     * Default signed 16-bit Element minimum value.
     */
    public static final int DEFAULT_MIN_SIGNED16_SIZE = -0x8000;
    /**
     * Default signed 16-bit Element maximum value.
     */
    public static final int DEFAULT_MAX_SIGNED16_SIZE = 0x7FFF;
    /**
     * Default unsigned 32-bit Element value.
     */
    public static final int DEFAULT_UNSIGNED32_SIZE = 0x7FFFFFFF;
    /**
     * Default signed 32-bit Element minimum value.
     */
    public static final int DEFAULT_MIN_SIGNED32_SIZE = -0x80000000;
    /**
     * Default signed 32-bit Element maximum value.
     */
    public static final int DEFAULT_MAX_SIGNED32_SIZE = 0x7FFFFFFF;
    /**
     * Default empty XML Element value.
     */
    public static final String DEFAULT_NULL = "";

    /**
     * Shared zero-length array returned by the default getXmlNodeMap, so subclasses with no parsed
     * children allocate nothing per call.
     */
    protected static final XmlNodeFactory EMPTY_NODE_MAP[] = new XmlNodeFactory[0];
    /**
     * One stateless empty container shared by every element; put never mutates it but returns a
     * fresh UnaryNodeContainer, so sharing is harmless.
     */
    private static final NodeContainer NULL_NODE_CONTAINER = new NullNodeContainer();

    private final XmlPathName pathName;
    /**
     * Always reassigned from the result of put, because a container may replace itself with a
     * larger kind as children are added.
     */
    private NodeContainer nodeContainer = NULL_NODE_CONTAINER;

    /**
     * Constructs an <code>XmlElement</code> with the specified <code>XmlPathName</code>
     * and a NULL <code>XmlValue</code>.
     * 
     * @param pathName <code>XmlPathName</code> representing the Element's full XML path.
     */
    public XmlElement(XmlPathName pathName) {
        this(pathName, XmlValue.NULL_VALUE);
    }

    /**
     * Constructs an <code>XmlElement</code> with the specified <code>XmlPathName</code>
     * and <code>XmlValue</code>.
     * 
     * @param pathName <code>XmlPathName</code> representing the Element's full XML path.
     * @param xmlValue The <code>XmlValue</code> of this Element.
     */
    public XmlElement(XmlPathName pathName, XmlValue xmlValue) {
        // The node name is taken from the last part of the path, while the full path is kept
        // separately for getPath.
        super(pathName.getName(), xmlValue);
        this.pathName = pathName;
    }

    /**
     * Returns this Element's full XML path.
     * 
     * @return This Element's full XML path.
     */
    public final XmlPathName getPath() {
        return pathName;
    }

    /**
     * Incrementally writes this XML node and all children to the passed in <code>Writer</code>.
     * 
     * @param writer The <code>Writer</code> to write XML output to.
     * @throws IOException on any error writing the XML node.
     */
    public void toXml(Writer writer) throws IOException {
        writer.write("<");
        writer.write(getXmlName().getNameAndNameSpace());

        // The child list is fetched once and scanned twice, so attributes all land inside the
        // start tag and elements all follow the value, whatever order they were added in.
        final List list = nodeContainer.getList();

        writeAttributes(writer, list);

        writer.write(">");
        // The value text comes before any child elements, so mixed content is written as value
        // first, then children.
        writer.write(getXmlValue().toXml());

        writeElements(writer, list);

        writer.write("</");
        writer.write(getXmlName().getNameAndNameSpace());
        writer.write(">");
    }

    private void writeAttributes(Writer writer, List list) throws IOException {
        XmlNode xmlNode;

        for (int i = 0; i < list.size(); i++) {
            xmlNode = (XmlNode) list.get(i);
            if (xmlNode instanceof XmlAttribute) {
                // The leading space separates each attribute from the tag name or the previous
                // attribute; the attribute writes only its own name and value.
                writer.write(" ");
                xmlNode.toXml(writer);
            }
        }
    }

    private void writeElements(Writer writer, List list) throws IOException {
        XmlNode xmlNode;

        for (int i = 0; i < list.size(); i++) {
            xmlNode = (XmlNode) list.get(i);
            if (xmlNode instanceof XmlElement) {
                xmlNode.toXml(writer);
            }
        }
    }

    /**
     * Returns a <code>XmlNodeMap</code> for this Element. A <code>XmlNodeMap</code>
     * contains the required parsed tree structure for this XML subtree.
     * 
     * @return A <code>XmlNodeMap</code> for this Element.
     */
    protected XmlNodeFactory[] getXmlNodeMap() {
        return EMPTY_NODE_MAP;
    }

    /**
     * Called while parsing this <code>XmlObject</code> for unrecongized nodes.
     * 
     * @param xmlName The <code>XmlName</code> of the unrecognized node.
     * @throws XmlParserException if the unrecognized node is required.
     */
    protected void processUnrecognizedTag(final XmlName xmlName) throws XmlParserException {
    }

    protected void onParseComplete() throws XmlParserException {
    }

    /**
     * Attributes and elements share one container keyed by XmlName; the byte 2 passed by the
     * string attribute getters is what keeps an attribute name apart from an element name of the
     * same text.
     */
    final void addAttribtute(final XmlAttribute attribute) {
        nodeContainer = nodeContainer.put(attribute);
    }

    final void addElement(final XmlElement element) {
        nodeContainer = nodeContainer.put(element);
    }
    
    /**
     * Returns the number of <code>XmlElements</code> with the given <code>XmlName</code>.
     * @param xmlName The <code>XmlName</code> to match.
     * @return  A non-negative number indicating the size of the list.
     */
    public final int countElements(final XmlName xmlName) {
        return nodeContainer.size(xmlName);
    }

    /**
     * Returns the first <code>XmlAttribute</code> of this Element with the specified
     * name, or <code>null</code> if no such <code>XmlAttribute</code> exists.
     * 
     * @param name The name of the attribute to retrieve.
     * @return The first <code>XmlAttribute</code> with the specified name, or 
     * <code>null</code> is returned if no attribute is found.
     */
    public final XmlAttribute getAttribute(final String name) {
        // The String overload builds the name with kind byte 2, unlike getElement(String), so a
        // plain name looks up attributes only.
        return getAttribute(new XmlName(name, (byte) 2));
    }

    /**
     * Returns the first <code>XmlAttribute</code> of this Element with the specified
     * <code>xmlName</code>, or <code>null</code> if no such <code>XmlAttribute</code> exists.
     * 
     * @param xmlName The <code>XmlName</code> of the attribute to retrieve.
     * @return The first <code>XmlAttribute</code> with the specified name, or 
     * <code>null</code> is returned if no attribute is found.
     */
    public final XmlAttribute getAttribute(final XmlName xmlName) {
        // A matching XmlName that belongs to an element would fail this cast with
        // ClassCastException rather than return null.
        return (XmlAttribute) nodeContainer.get(xmlName);
    }

    /**
     * Throwing variant used by the typed getters, so a missing attribute gives
     * IllegalArgumentException rather than a null dereference.
     */
    private final XmlAttribute getAttributeInternal(final XmlName xmlName) {
        final XmlAttribute attribute = (XmlAttribute) nodeContainer.get(xmlName);
        if(attribute == null) {
            throw new IllegalArgumentException("Attribute does not exist:" + xmlName);
        }
        return attribute;
    }

    /**
     * Returns the first <code>XmlElement</code> of this Element with the specified
     * name, or <code>null</code> if no such <code>XmlElement</code> exists.
     * 
     * @param name The name of the element to retrieve.
     * @return The first <code>XmlElement</code> with the specified name, or 
     * <code>null</code> is returned if no element is found.
     */
    public final XmlElement getElement(final String name) {
        return getElement(new XmlName(name));
    }

    /**
     * Returns the first <code>XmlElement</code> of this Element with the specified
     * <code>xmlName</code>, or <code>null</code> if no such <code>XmlElement</code> exists.
     * 
     * @param xmlName The <code>XmlName</code> of the attribute to retrieve.
     * @return The first <code>XmlElement</code> with the specified name, or 
     * <code>null</code> is returned if no element is found.
     */
    public final XmlElement getElement(final XmlName xmlName) {
        return (XmlElement) nodeContainer.get(xmlName);
    }

    /**
     * Throwing variant used by the typed getters; a missing element gives IllegalArgumentException
     * instead of null.
     */
    private final XmlElement getElementInternal(final XmlName xmlName) {

        final XmlElement element = (XmlElement) nodeContainer.get(xmlName);
        if(element == null) {
            throw new IllegalArgumentException("Element does not exist:" + xmlName);
        }
        return element;
    }

    /**
     * Returns the full list of all <code>XmlElements</code> that match the given name.
     * 
     * @param name The name to match.
     * @return A <code>List</code> of all <code>XmlElements</code> with the given name.
     * All elements of the list of <code>XmlElements</code>.
     */
    public final List getElements(final String name) {
        return getElements(new XmlName(name));
    }

    /**
     * Returns all <code>XmlElements</code> that match the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to match.
     * @return A <code>List</code> of all <code>XmlElements</code> with the given name.
     * All elements of the list of <code>XmlElements</code>.
     */
    public final List getElements(final XmlName xmlName) {
        // The returned list may be the container's live backing list when the name repeats, so
        // callers must not modify it.
        return nodeContainer.getList(xmlName);
    }

    /**
     * Returns the <code>Integer</code> value of the <code>XmlElement</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlElement</code>
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not an <code>Integer</code> type.
     */
    public final int getIntegerElement(final String path) {
        return getIntegerElement(new XmlName(path));
    }

    /**
     * Returns the <code>Integer</code> value of the <code>XmlElement</code> identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not an <code>Integer</code> type.
     */
    public final int getIntegerElement(final XmlName xmlName) {
        // Absence and wrong type both end in IllegalArgumentException; the value is never
        // converted between types.
        final Object value = getElementInternal(xmlName).getValue();

        if(value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        throw new IllegalArgumentException("Integer Element expected!");
    }

    /**
     * Returns the <code>String</code> value of the <code>XmlElement</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlElement</code>
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>String</code> type.
     */
    public final String getStringElement(final String path) {
        return getStringElement(new XmlName(path));
    }

    /**
     * Returns the <code>String</code> value of the <code>XmlElement</code> identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>String</code> type.
     */
    public final String getStringElement(final XmlName xmlName) {
        final Object value = getElementInternal(xmlName).getValue();

        if(value instanceof String) {
            return (String) value;
        }
        throw new IllegalArgumentException("String Element expected!");
    }

    /**
     * Returns the <code>StringEnum</code> value of the <code>XmlElement</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlElement</code>
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>StringEnum</code> type.
     */
    public final StringEnum getStringEnumElement(final String path) {
        return getStringEnumElement(new XmlName(path));
    }

    /**
     * Returns the <code>StringEnum</code> value of the <code>XmlElement</code> identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>StringEnum</code> type.
     */
    public final StringEnum getStringEnumElement(final XmlName xmlName) {
        final Object value = getElementInternal(xmlName).getValue();

        if(value instanceof StringEnum) {
            return (StringEnum) value;
        }
        throw new IllegalArgumentException("StringEnum Element expected!");
    }

    /**
     * Returns the <code>boolean</code> value of the <code>XmlElement</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlElement</code>
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not an <code>boolean</code> type.
     */
    public final boolean getBooleanElement(final String path) {
        return getBooleanElement(new XmlName(path));
    }

    /**
     * Returns the <code>boolean</code> value of the <code>XmlElement</code> identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>boolean</code> type.
     */
    public final boolean getBooleanElement(final XmlName xmlName) {
        final Object value = getElementInternal(xmlName).getValue();

        if(value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        throw new IllegalArgumentException("Boolean Element expected!");
    }

    /**
     * Returns the <code>byte[]</code> value of the <code>XmlElement</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlElement</code>
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not an <code>byte[]</code> type.
     */
    public final byte[] getByteArrayElement(final String path) {
        return getByteArrayElement(new XmlName(path));
    }

    /**
     * Returns the <code>byte[]</code> value of the <code>XmlElement</code> identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlElement</code>.
     * @throws IllegalArgumentException if the <code>XmlElement</code> is not present or is not a <code>byte[]</code> type.
     */
    public final byte[] getByteArrayElement(final XmlName xmlName) {
        final Object value = getElementInternal(xmlName).getValue();

        // The array itself is returned, not a copy.
        if(value instanceof byte[]) {
            return (byte[]) value;
        }
        throw new IllegalArgumentException("byte[] Element expected!");
    }

    /**
     * Returns an <code>Integer</code> attribute value identified by the given <code>String</code> name.
     * 
     * @param name The <code>String</code> value to identify an <code>XmlAttribute</code>.
     * @return The <code>int</code> value contained by this <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not the expected type.
     */
    public final int getIntegerAttribute(final String name) {
        return getIntegerAttribute(new XmlName(name, (byte) 2));
    }

    /**
     * Returns an <code>Integer</code> attribute value identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The <code>int</code> value contained by this <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not the expected type.
     */
    public final int getIntegerAttribute(final XmlName xmlName) {
        final Object value = getAttributeInternal(xmlName).getValue();

        if(value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        throw new IllegalArgumentException("Integer Attribute expected!");
    }

    /**
     * Returns a <code>String</code> attribute value identified by the given <code>String</code> path.
     * 
     * @param name The <code>String</code> value to identify an <code>XmlAttribute</code>.
     * @return The value contained by this <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not the expected type.
     */
    public final String getStringAttribute(final String name) {
        return getStringAttribute(new XmlName(name, (byte) 2));
    }

    /**
     * Returns a <code>String</code> attribute value identified by the given <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not the expected type.
     */
    public final String getStringAttribute(final XmlName xmlName) {
        final Object value = getAttributeInternal(xmlName).getValue();

        if(value instanceof String) {
            return (String) value;
        }
        throw new IllegalArgumentException("String Attribute expected!");
    }

    /**
     * Returns the <code>StringEnum</code> value of the <code>XmlAttribute</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlAttribute</code>
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not a <code>StringEnum</code> type.
     */
    public final StringEnum getStringEnumAttribute(final String path) {
        return getStringEnumAttribute(new XmlName(path, (byte) 2));
    }

    /**
     * Returns the <code>StringEnum</code> value of the <code>XmlAttribute</code> identified by the <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not a <code>StringEnum</code> type.
     */
    public final StringEnum getStringEnumAttribute(final XmlName xmlName) {
        final Object value = getAttributeInternal(xmlName).getValue();

        if(value instanceof StringEnum) {
            return (StringEnum) value;
        }
        throw new IllegalArgumentException("StringEnum Attribute expected!");
    }

    /**
     * Returns the <code>boolean</code> value of the <code>XmlAttribute</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlAttribute</code>
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not an <code>boolean</code> type.
     */
    public final boolean getBooleanAttribute(String path) {
        return getBooleanAttribute(new XmlName(path, (byte) 2));
    }

    /**
     * Returns the <code>boolean</code> value of the <code>XmlAttribute</code> identified by the <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not a <code>boolean</code> type.
     */
    public final boolean getBooleanAttribute(final XmlName xmlName) {
        final Object value = getAttributeInternal(xmlName).getValue();

        if(value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        throw new IllegalArgumentException("Boolean Attribute expected!");
    }

    /**
     * Returns the <code>byte[]</code> value of the <code>XmlAttribute</code> identified by the given path <code>String</code>.
     * 
     * @param path The <code>String</code> path to an <code>XmlAttribute</code>
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not an <code>byte[]</code> type.
     */
    public final byte[] getByteArrayAttribute(final String path) {
        return getByteArrayAttribute(new XmlName(path, (byte) 2));
    }

    /**
     * Returns the <code>byte[]</code> value of the <code>XmlAttribute</code> identified by the <code>XmlName</code>.
     * 
     * @param xmlName The <code>XmlName</code> to use as a key.
     * @return The value contained by the <code>XmlAttribute</code>.
     * @throws IllegalArgumentException if the <code>XmlAttribute</code> is not present or is not a <code>byte[]</code> type.
     */
    public final byte[] getByteArrayAttribute(final XmlName xmlName) {
        final Object value = getAttributeInternal(xmlName).getValue();

        if(value instanceof byte[]) {
            return (byte[]) value;
        }
        throw new IllegalArgumentException("byte[] Attribute expected!");
    }

    /**
     * Children are stored in a structure that grows from empty to single node, to same-name list,
     * to a map of per-name containers, keeping the common small cases cheap.
     */
    private static abstract class NodeContainer {

        /**
         * Shared immutable-by-convention empty result; callers that add to it would affect every
         * empty lookup.
         */
        protected static final List EMPTY_LIST = new ArrayList(0);

        abstract XmlNode get(XmlName xmlName);

        abstract int size(XmlName xmlName);

        abstract List getList(XmlName xmlName);

        abstract List getList();

        abstract NodeContainer put(XmlNode xmlNode);
    }

    /**
     * A container whose nodes all share one XmlName, which MapNodeContainer uses as its key.
     */
    private static abstract class NamedNodeContainer extends NodeContainer {

        private NamedNodeContainer() {
        }

        abstract XmlName getName();
    }

    private static final class NullNodeContainer extends NodeContainer {

        private NullNodeContainer() {
        }

        XmlNode get(XmlName xmlName) {
            return null;
        }

        List getList(XmlName xmlName) {
            return EMPTY_LIST;
        }

        int size(XmlName xmlName) {
            return 0;
        }

        List getList() {
            return EMPTY_LIST;
        }

        /**
         * First child: switch from the shared empty container to a single-node one.
         */
        NodeContainer put(XmlNode xmlNode) {
            return new UnaryNodeContainer(xmlNode);
        }
    }

    private static final class UnaryNodeContainer extends NamedNodeContainer {

        final XmlNode node;

        UnaryNodeContainer(XmlNode node) {
            this.node = node;
        }

        XmlName getName() {
            return node.getXmlName();
        }

        XmlNode get(XmlName xmlName) {
            // Only the first node exists here, so get and size answer 1 or 0 for a match.
            return getName().equals(xmlName) == true ? node : null;
        }

        List getList(XmlName xmlName) {
            if(getName().equals(xmlName) == true) {
                final List result = new ArrayList(1);
                result.add(node);
                return result;
            }
            return EMPTY_LIST;
        }

        int size(XmlName xmlName) {
            return(getName().equals(xmlName) == true ? 1 : 0);
        }

        List getList() {
            if(node != null) {
                final List result = new ArrayList(1);
                result.add(node);
                return result;
            }
            return EMPTY_LIST;
        }

        NodeContainer put(XmlNode xmlNode) {
            // A second node with the same name promotes to a list; a different name promotes to a
            // map holding both.
            if(getName().equals(xmlNode.getXmlName()) == true) {
                return new ListNodeContainer(this, xmlNode);
            }
            return new MapNodeContainer(this, xmlNode);
        }
    }

    private static final class ListNodeContainer extends NamedNodeContainer {

        private static final int INITIAL_LIST_CAPACITY = 3;
        final List list = new ArrayList(INITIAL_LIST_CAPACITY);

        /**
         * The existing single node is placed first, so get still returns the first child added.
         */
        ListNodeContainer(UnaryNodeContainer ton, XmlNode xmlNode) {
            list.add(ton.node);
            list.add(xmlNode);
        }

        XmlName getName() {
            return ((XmlNode) list.get(0)).getXmlName();
        }

        XmlNode get(XmlName xmlName) {
            // get returns the first of the same-name nodes, in insertion order.
            return getName().equals(xmlName) == true ? ((XmlNode) list.get(0)) : null;
        }

        List getList(XmlName xmlName) {
            return getName().equals(xmlName) == true ? list : EMPTY_LIST;
        }

        int size(XmlName xmlName) {
            return(getName().equals(xmlName) == true ? list.size() : 0);
        }

        List getList() {
            return list;
        }

        /**
         * Same-name adds grow this list in place and keep the container; another name wraps it
         * into a map.
         */
        NodeContainer put(XmlNode xmlNode) {
            if(getName().equals(xmlNode.getXmlName()) == true) {
                list.add(xmlNode);
                return this;
            }
            return new MapNodeContainer(this, xmlNode);
        }
    }

    private static final class MapNodeContainer extends NodeContainer {

        private static final int DEFAULT_PARSED_MEMBER_HASH_SIZE = 3;
        /**
         * Keys are XmlNames, values are NamedNodeContainers, each holding every child of that
         * name.
         */
        final Map map = new HashMap(DEFAULT_PARSED_MEMBER_HASH_SIZE);

        /**
         * The existing container is keyed by its name before the new node is added, so a new node
         * with that name would join it.
         */
        MapNodeContainer(NamedNodeContainer container, XmlNode xmlNode) {
            map.put(container.getName(), container);
            put(xmlNode);
        }

        XmlNode get(XmlName xmlName) {
            final NodeContainer container = (NodeContainer) map.get(xmlName);
            return container != null ? container.get(xmlName) : null;
        }

        List getList(XmlName xmlName) {
            final NodeContainer container = (NodeContainer) map.get(xmlName);
            return container != null ? container.getList(xmlName) : EMPTY_LIST;
        }

        int size(XmlName xmlName) {
            final NodeContainer container = (NodeContainer) map.get(xmlName);
            return container != null ? container.size(xmlName) : 0;
        }

        /**
         * Children come out grouped by name in HashMap order, not in overall insertion order; only
         * order within one name is kept.
         */
        List getList() {
            final List result = new ArrayList(DEFAULT_PARSED_MEMBER_HASH_SIZE);
            final Object values[] = map.values().toArray();
            for(int i = 0; i < values.length; i++) {
                result.addAll(((NodeContainer) values[i]).getList());
            }
            return result;
        }

        NodeContainer put(XmlNode xmlNode) {
            final NamedNodeContainer container = (NamedNodeContainer) map.get(xmlNode.getXmlName());
            if(container != null) {
                NodeContainer result = container.put(xmlNode);
                // A unary container becomes a new list container on a same-name add, so the map
                // entry must be replaced; a list returns itself and needs no update.
                if(result.equals(container) == false) {
                    this.map.put(container.getName(), result);
                }
            } else {
                map.put(xmlNode.getXmlName(), new UnaryNodeContainer(xmlNode));
            }
            return this;
        }
    }
}
