package cip.http;

/**
 * A name and value pair that a servlet request carries in from the browser, or that a servlet
 * response hands back to it.
 */
public class Cookie
{
    /**
     * Both are fixed at construction; neither is checked for null.
     */
    private final String name;
    private final String value;

    public Cookie(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
