package cip.dir;

/**
 * This class is responsible to get the favorites from server. 
 */
public final class FavoriteService 
{
    static {
        // The native library is loaded when the class initializes. A failure here is not caught,
        // so the class fails to load.
        System.loadLibrary("HuronContactService");
    }

    /**
     * Initializes the JNI layer for favorites.
     * 
     * @return 0 - Success, non-Zero - Error
     */
    public static native int initJNIForFavorites();


    /**
     * Requests the favorites of a user.
     * 
     * @return 0 - Success, non-Zero - Error
     */
    public static native int getFavorites(String username,int startIndex,int maxLimit);  
   
}
