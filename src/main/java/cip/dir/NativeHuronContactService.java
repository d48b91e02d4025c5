/*
 * Declares native methods, bound once the HuronContactService library loads during class
 * initialization, for contact search, indexed result lookup and favorites.
 */
package cip.dir;

public final class NativeHuronContactService
{
    static
    {
        // If the library cannot be found, this throws UnsatisfiedLinkError and the class fails to
        // initialize.
        System.loadLibrary("HuronContactService");
    }

    public static native int init();
    static native int search(String searchString, int searchType, int resultsPerSearch);
    static native int getResultFromIndex(String searchString, int index);
    public static native int getFavorites(String queryCard, int startIndex, int numResults);
}
