package cip.comp;

/**
 * <code>Component2ControlIF</code> is the interface for control. Every cip.app has a list of active components. Component2ControlIF specifies the methods
 * to navigate through the list of active components.
 */
public interface Component2ControlIF {

    /**
     * Navigation calls act on the list of active components held by the implementer.
     */
    public void next();  
    public void previous();
    public void previousLeft();
    public void previousRight();
    public void left();
    public void right();
    public void nextLeft();
    public void nextRight();
    public void top();
    public void bottom();
    public void navSelect();
    public int getSelectedEntry();
    /**
     * Resets all temporary data to defaults.
     */
    public void reset();
    public void hideFull();
    
    public void setSelectedEntry(String entryName);
    public boolean redraw(String type);
    public void redraw(Object parameter);
    public int getFirstEntry();
    /**
     * Returns the name of this component.
     *
     * @return the component name
     */
    public String getName();
}
