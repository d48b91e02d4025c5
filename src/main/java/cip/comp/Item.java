package cip.comp;

/**
 * This class represents a simple 'item' in a menu.
 * Examples of items are bookmarks, call history entries,
 * etc.  These 'items' are pieces of data that are
 * put in generic reusable menus, such as the SelectionMenu.
 * This class is meant to be extended if necessary.
 */
public abstract class Item {
    /**
     * Public and final so menus can read it directly; it is also the data of the default feature.
     */
    public final Object data; // used to create ListItem
    public final ComponentFeature feature;

    protected Component menuComponent;
    protected final Class type;
    protected final String status;
    private boolean disposed = false;

    /**
     * Create an item with a default component feature built from the data.
     */
    public Item( Object data, Class type, String status, int viewCountFeature) {
        // Builds a feature with an empty label and the item data as its data.
        this(data, type, status, new ComponentFeature("", true,
							  0, data, viewCountFeature));
    }
    
    public Item( Object data, Class type, String status, ComponentFeature feature) {
        this.data = data;
        this.type = type;
        this.status = status;
		this.feature = feature;
    }

    /**
     * Returns an Item's component.
     */
    public Component getItemComponent(TaskComponent.ApplicationProxy appProxy) {
        return menuComponent;
    }

    /**
     * Drops the reference to the menu component without disposing it.
     */
    public final void clearComponent() {
        // The component is not disposed here, so its owner must dispose it elsewhere.
        if (menuComponent != null) {
            menuComponent = null;
        }
    }

    /**
     * Dispose associated componentModel.
     */
    public void dispose() {
        // Set before the check so the item counts as disposed even without a component.
        disposed = true;
        if (menuComponent != null) {
            // Disposes the whole component tree, not just its root.
            menuComponent.disposeHierarchy();
            menuComponent = null;
        }
    }

    /**
     * Return true if this item has already been disposed.
     * @return boolean
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Base Item classes do not support loading/unloading of menu
     * items.  This method denotes support for the
     * loading/unloading of the receiving Item's menuComponent.
     */
    public boolean supportsLoading() {
        return false;
    }

    /**
     * Allow client to load itself and its associated data.
     * Do nothing if you do not support on demand loading.
     */
    public void load() {}

    /**
     * Return true if the item is loaded. Base items never are.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Allow client to unload itself (destroy itself and associated
     * data).  Do nothing if you do not support on demand loading.
     */
    public boolean unLoad() {
        // Reports that nothing was unloaded; subclasses that support loading override this.
        return false;
    }
}
