/*
 * A menu item that keeps the name and action handled by XmlMenuItem and adds two x/y points, fixed
 * at construction in four final public fields.
 */
package cip.xml;

public class XmlTouchMenuItem extends XmlMenuItem {

    public final int xAddr1;
    public final int yAddr1;
    public final int xAddr2;
    public final int yAddr2;

    /**
     * Create a new {@link XmlTouchMenuItem} instance.
     */
    XmlTouchMenuItem(final String name, final String action, final int x1,
            final int y1, final int x2, final int y2) {
        super(name, action);
        this.xAddr1 = x1;
        this.yAddr1 = y1;
        this.xAddr2 = x2;
        this.yAddr2 = y2;
    }

}
