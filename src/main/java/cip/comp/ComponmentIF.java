package cip.comp;

/**
 * Base interface for all components.
 */
public interface ComponmentIF {
    /**
     * Get the name of the current component.
     *
     * @return name
     */
    String getName();
}
