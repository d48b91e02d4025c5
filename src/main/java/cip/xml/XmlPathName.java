package cip.xml;

/**
 * fully qualified XML name reference. Contains the path information. XML paths
 * are hierarchical, like file paths.
 */
public final class XmlPathName {

    /**
     * Default name to attach to the root XmlPathName.
     */
    private static final XmlName NULL_XML_NAME = new XmlName();

    /**
     * Parent path of this Node.
     */
    private XmlPathName parentPath;

    /**
     * Name of this XmlPathName.
     */
    private XmlName name;

    /**
     * Hashed value for this Node.
     */
    private final int hashCode;

    public XmlPathName() {
        this(null, NULL_XML_NAME);
    }

    public XmlPathName(XmlPathName parent, XmlName name) {
        this.parentPath = parent;
        this.name = name;

        if (parent != null) {
            // Combining with 37 makes the hash depend on every ancestor, e.g. parent hash 2 and
            // name hash 5 give 79.
            hashCode = parent.hashCode() * 37 + name.hashCode();
        } else {
            hashCode = name.hashCode();
        }
    }

    public final XmlPathName getParentPath() {
        return parentPath;
    }

    public final XmlName getName() {
        return name;
    }
    
	/**
	 * Changes parent and name but not the precomputed hash, so this is only meaningful on a search
	 * key whose hash is not consulted; a cached path must never be mutated.
	 */
	public final void setAttributes(XmlPathName parent, XmlName name) {	    
		this.parentPath = parent;
		this.name = name;
	}

    public final int hashCode() {
        return hashCode;
    }

    public final boolean equals(Object o) {
        if (o instanceof XmlPathName) {
            XmlPathName other = (XmlPathName) o;

            // Comparison walks up the parents recursively; a root compares by name only.
            if (parentPath != null) {
                return (parentPath.equals(other.parentPath) &&
                        name.equals(other.name));
            } else {                
                return name.equals(other.name);
            }
        }

        return false;
    }

    public final String toString() {
        StringBuffer tmp = new StringBuffer();        
        // Gives paths like "/root/child"; the root gets a leading slash.
        tmp.append(parentPath != null ? parentPath.toString() : "");
        tmp.append("/").append(name.toString());
        return tmp.toString();
    }
}
