package cip.callui;

/**
 * This class is responsible for storing the filter that is used in the call UI.
 * It is internal to this package, but it is broken out into a separate class
 * for ease of use and singularity of focus
 */
public class FilterTextField
{
    private String filterText;

    /**
     * Creates a new FilterTextField with a empty filter
     */
    public FilterTextField()
    {
        // Set through the setter, so filterText is never null from the moment the object is built.
        setFilterText("");
    }

    /**
     * Set the filter text
     *
     * @param filterText the text of the filter
     *
     * @exception NullPointerException if the parameter is null
     */
    public void setFilterText(String filterText)
    {
        // Rejecting null here keeps isEmpty and toString from failing later.
        if (filterText == null)
        {
            throw new NullPointerException();
        }

        this.filterText = filterText;
    }

    /**
     * Clear the filter
     */
    public void clear()
    {
        filterText = "";
    }

    /**
     * Check whether a filter is empty
     */
    public boolean isEmpty()
    {
        return filterText.length() == 0;
    }

    /**
     * Returns the filter text
     */
    public String getFilterText()
    {
        return filterText;
    }

    /**
     * Returns the filter text as a string
     */
    public String toString()
    {
        return filterText;
    }
}
