/*
 * Maps icon states to image paths for menu list items and keeps one factory registered at a time
 * in a static slot. A static table, filled only when icons are supported, gives default paths by
 * state name. addIcon looks a state up there, records it in the instance's icons map and in
 * downloadedIcons keyed by state id, and stores the state in a shared ten-slot array under the
 * caller's code. register makes a factory current, copying its icons into its id table and filling
 * slots for numeric-named states, while unregister and dispose undo parts of this. getIcon reads a
 * path by state id.
 */
package cip.srvc;

import cip.app.State;
import cip.skin.ImageResource;

import java.util.Enumeration;
import java.util.Hashtable;

final class XsiMenuIconFactory {

    private static final int MAX_RESOURCE_ICONS = 20;
    /**
     * Also the length of CURRENT_STATES, so valid custom state codes run from 0 to 9.
     */
    private static final int MAX_CUSTOM_STATES = 10;
    /**
     * Static, so every factory instance shares the same slots, indexed by custom state code.
     */
    private static State[] CURRENT_STATES = new State[MAX_CUSTOM_STATES];
    private static final Hashtable RESOURCE_TABLE = new Hashtable(MAX_RESOURCE_ICONS);
    private static XsiMenuIconFactory theFactory;
    /**
     * State-to-path entries owned by this instance, which register and unregister walk.
     * downloadedIcons maps Integer state ids to paths and is the table getIcon reads.
     */
    private Hashtable icons = new Hashtable(MAX_CUSTOM_STATES);
    private Hashtable downloadedIcons = new Hashtable();

    static {
        // With no icon support the table stays empty, so addIcon stores no paths for named
        // states.
        if (XsiCapabilities.supportsIcons()) {
            RESOURCE_TABLE.put(XsiResourceStates.SECURE_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_SECURE_CALL_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.AUTHENTICATED_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_AUTHENTICATED_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.CONNECTED_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_CONNECTED_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.ON_HOOK_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_ONHOOK_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.OFF_HOOK_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_OFFHOOK_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.IN_USE_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_INUSE_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.HEADSET_ICON_STATE.getName(), ImageResource.XSI_LIST_ANALOG_HEADSET_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.HANDSET_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_HANDSET_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.SPEAKER_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_SPEAKER_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.RING_IN_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_RING_IN_DEFAULT.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.HOLD_ICON_STATE.getName(), ImageResource.XSI_LIST_ITEM_HOLD_DEFAULT.getPath());

            RESOURCE_TABLE.put(XsiResourceStates.CHECKED_ICON_STATE.getName(), ImageResource.XSI_CONTROL_CHECK_BOX_SELECTED.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.UNCHECKED_ICON_STATE.getName(), ImageResource.XSI_CONTROL_CHECK_BOX_UNSELECTED.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.RADIO_ON_ICON_STATE.getName(), ImageResource.XSI_CONTROL_RADIO_SELECTED_ENABLED.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.RADIO_OFF_ICON_STATE.getName(), ImageResource.XSI_CONTROL_RADIO_UNSELECTED_ENABLED.getPath());
            RESOURCE_TABLE.put(XsiResourceStates.THROBBER_ICON_STATE.getName(), ImageResource.XSI_LIST_HEADER_THROBBER.getPath());
        }
    }

    protected static State getState(int customCode) {
        // Out-of-range codes give null instead of throwing. For example, 10 or -1 returns null.
        if (customCode < 0 || customCode >= CURRENT_STATES.length) {
            return null;
        }
        return CURRENT_STATES[customCode];
    }

    protected static void register(XsiMenuIconFactory factory) {
        // Registering the current (equal) factory again does nothing; a different factory
        // unregisters the current one first.
        if (theFactory == null || !theFactory.equals(factory)) {
            if (theFactory != null) {
                unregister(theFactory);
            }
            theFactory = factory;
            Enumeration enumerator = factory.icons.keys();
            while (enumerator.hasMoreElements()) {
                State state = (State) enumerator.nextElement();
                String iconPath = factory.icons.get(state).toString();
                factory.addIcon2Table(state, iconPath);
                // Numeric state names must lie within 0 to 9, or indexing throws; named states
                // keep the slot addIcon gave them.
                try {
                    int id = Integer.parseInt(state.getName());
                    CURRENT_STATES[id] = state;
                } catch (NumberFormatException e) {
                    // Named state, not a numeric slot code.
                }
            }
        }
    }

    protected static void unregister(XsiMenuIconFactory factory) {
        // Removes entries with false, so only the icons map loses them and downloadedIcons keeps
        // its paths.
        if (theFactory.equals(factory)) {
            Enumeration enumerator = theFactory.icons.keys();
            while (enumerator.hasMoreElements()) {
                State state = (State) enumerator.nextElement();
                factory.removeIcon(state, false);
            }
            theFactory = null;
        }
    }

    protected static XsiMenuIconFactory getFactory() {
        return theFactory;
    }

    /**
     * customStateCode indexes CURRENT_STATES unchecked and must be 0 to 9. A known name always
     * fills the slot, but a path is stored only if the resource table has one. An unknown name
     * falls back to the broken-image path under the state whose name is the code's decimal text,
     * so addIcon(3, "x") looks up state "3".
     */
    protected void addIcon(int customStateCode, String stateName) {
        State state = XsiResourceStates.getState(stateName);
        if (state != null) {
            String iconPath = (String) RESOURCE_TABLE.get(stateName);
            if (iconPath != null) {
                icons.put(state, iconPath);
                addIcon2Table(state, iconPath);
            }
            CURRENT_STATES[customStateCode] = state;
        } else {
            addIcon2Table(customStateCode, ImageResource.BROKEN_IMAGE_DEFAULT.getPath());
        }
    }

    protected void addIcon2Table(int customStateCode, String iconPath) {
        // Does nothing if no state is named by the code's decimal string.
        State state = XsiResourceStates.getState(Integer.toString(customStateCode));
        if (state != null) {
            icons.put(state, iconPath);
            addIcon2Table(state, iconPath);
            CURRENT_STATES[customStateCode] = state;
        }
    }

    protected void addIcon2Table(State state, String iconPath) {
        if (state != null) {
            // Keyed by the state's numeric id, not its name, so both getIcon overloads read the
            // same entry.
            downloadedIcons.put(new Integer(state.getId()), iconPath);
        }
    }

    /**
     * With updateBackingTable false, the path stays readable through getIcon.
     */
    protected void removeIcon(State state, boolean updateBackingTable) {
        if (state != null) {
            icons.remove(state);
            if (updateBackingTable) {
                downloadedIcons.remove(new Integer(state.getId()));
            }
        }
    }

    void dispose() {
        // Only the current factory clears the slots and removes their icons from both tables;
        // theFactory itself is left unchanged.
        if (this.equals(theFactory)) {
            for (int i = 0; i < CURRENT_STATES.length; ++i) {
                if (CURRENT_STATES[i] != null) {
                    removeIcon(CURRENT_STATES[i], true);
                    CURRENT_STATES[i] = null;
                }
            }
        }
    }

    String getIcon(int stateId) {
        // Returns null when no path is stored for that id.
        return (String) downloadedIcons.get(new Integer(stateId));
    }

    String getIcon(State state) {
        // The state must be non-null.
        return getIcon(state.getId());
    }
}
