package cip.comp;

import java.util.Enumeration;

/**
 * Controller side of a component: lifecycle plus the parent/child tree of models.
 */
public interface SLControllerIF {
    /**
     * Initialize the controller
     */
    public void initializeControl();
    /**
     * Dispose myself
     */
    public void disposeMeControl();
    
    /**
     * Dispose myself and everyone under me
     */
    public void disposeControl();
    
    /**
     * Dispose myself and everyone under me
     */
    public void disposeHierarchyControl();

    /**
     * Get a child by name
     */ 
    public SLComponentModel getChild(String childName);

    /**
     * Add a child
     */
    public void addChild(String name, SLComponentModel child);

    /**
     * Does this have a child
     */
    public boolean isChild(String childName);

    /**
     * Does this have children
     */
    public boolean hasChildren();

    /**
     * Get all the children
     */
    public Enumeration getChildren();

    /**
     * Get the children by name
     */
    public String[] getChildrenByNames();

    /**
     * Get the children by Object
     */
    public Object[] getChildrenObjects();
    
    /**
     * Remove a child from the system
     */
    public void removeChild(SLComponentModel removeThis);

    /**
     * Set a parent
     */
    public void setParent(SLComponentModel parent);

    /**
     * Get a pointer to the parent
     */
    public SLComponentModel getParent();
}
