/*
 * A feature that carries the settings of an authorization prompt: an auth type, whether to ask for
 * a user item and a secret item, each with a phrase id, maximum input length and input mode, a
 * status line, and whether cancel drops the call. The constructor packs every argument into a
 * private MyData passed to Feature as its data, and each getter casts getData() back to MyData.
 * Only the two credentials change after construction. They start empty and hold whatever the
 * setters last stored. Invoking the feature does nothing.
 */
package cip.callagent;

import cip.app.Feature;

/**
 * An extension to feature needed for authorization procedures.
 */
public class AuthorizationFeature extends Feature
{

    /**
     * Initial value of myAuthType in MyData. The MyData constructor always overwrites it with the
     * value passed in.
     */
    private static int AUTH_TYPE_NULL = 0;
    
    /**
     * Auth type codes given as aAuthType and returned by getAuthType. They are plain ints, and the
     * constructor stores any value without checking.
     */
    public static int MLPP_AUTH_TYPE = 1;

    public static int FAC_AUTH_NONE = 2;

    public static int FAC_AUTH_TYPE = 3;

    public static int CMC_AUTH_TYPE = 4;
    
    /**
     * Input mode values. The input-mode constructor arguments are stored as given, with no check
     * against these.
     */
    public static int numericInputMode = 0;
    
    public static int alphaInputMode = 1;

    /**
     * Ctor.
     */
    public AuthorizationFeature(int     aAuthType,
                                String  aLabel,
                                String  aStatusLine,
                                boolean aRequestUserItem,
                                int     aUserItemPhraseID,
                                boolean aUserItemEditable,
                                int     aMaxUserItemInputLength,
                                int     aUserItemInputMode,
                                boolean aRequestSecretItem,
                                int     aSecretItemPhraseID,
                                int     aMaxSecretItemInputLength,
                                int     aSecretItemInputMode,
                                boolean aDropCallOnCancelSK)
    {
	// The feature type is fixed at 0 and the second Feature argument is true for every instance.
	// All prompt settings travel in the MyData object.
	super(aLabel, true, 0, 
              new MyData(aAuthType,
                         aRequestUserItem,
                         aUserItemPhraseID,
                         aUserItemEditable,
                         aMaxUserItemInputLength,
                         aUserItemInputMode,
                         aRequestSecretItem,
                         aSecretItemPhraseID,
                         aMaxSecretItemInputLength,
                         aSecretItemInputMode,
                         aStatusLine,
                         aDropCallOnCancelSK));
    }

    private static final class MyData
    {

        private int myAuthType = AUTH_TYPE_NULL;
        
        /**
         * The credentials start as empty strings, so the credential getters return empty until a
         * setter runs.
         */
        private String userCredential = "";
        private String secretCredential = "";

        final String statusLine;

        /**
         * Prompt settings are final and fixed at construction. Only the auth type and the two
         * credentials are assignable fields.
         */
        final boolean requestUserItem;
        final int userItemPhraseID;
        final boolean userItemEditable;
        final int maxUserItemInputLength;
        final int userItemInputMode;
        
        final boolean requestSecretItem;
        final int secretItemPhraseID;
        final int maxSecretItemInputLength;
        final int secretItemInputMode;

        final boolean dropCallOnCancelSK;

        /**
         *  Ctor
         */        
        MyData(int aAuthType,
               boolean aRequestUserItem,
               int aUserItemPhraseID,
               boolean aUserItemEditable,
               int aMaxUserItemInputLength,
               int aUserItemInputMode,
               boolean aRequestSecretItem,
               int aSecretItemPhraseID,
               int aMaxSecretItemInputLength,
               int aSecretItemInputMode,
               String aStatusLine,
               boolean aDropCallOnCancelSK)
        {
            myAuthType = aAuthType;

            requestUserItem = aRequestUserItem;
            userItemPhraseID = aUserItemPhraseID;
            userItemEditable = aUserItemEditable;
            maxUserItemInputLength = aMaxUserItemInputLength;
            userItemInputMode = aUserItemInputMode;
        
            requestSecretItem = aRequestSecretItem;
            secretItemPhraseID = aSecretItemPhraseID;
            maxSecretItemInputLength = aMaxSecretItemInputLength;
            secretItemInputMode = aSecretItemInputMode;

            statusLine = aStatusLine;

            dropCallOnCancelSK = aDropCallOnCancelSK;
        }

	private void setUserCredential(String credential)
	{
	    userCredential = credential;
        }

	private void setSecretCredential(String credential)
	{
	    secretCredential = credential;
	}
    }

    /**
     * Returns authorization type
     */
    public int getAuthType()
    {
        // The cast holds because the only constructor always stores a MyData.
        return ((MyData)getData()).myAuthType;
    }
 
    public void onInvoke(int invocationMode)
    {
	// This feature does nothing when invoked.
    }

    /**
     * The credential is stored as given, so a null argument replaces the empty default with null.
     */
    public void setUserCredential(String credential)
    {
        ((MyData)getData()).setUserCredential(credential);
    }

    public void setSecretCredential(String credential)
    {
        ((MyData)getData()).setSecretCredential(credential);
    }

    public final String getUserCredential()
    {
        return ((MyData)getData()).userCredential;
    }

    public final String getSecretCredential()
    {
        return ((MyData)getData()).secretCredential;
    }

    public final boolean getRequestUserItem()
    {
        return ((MyData)getData()).requestUserItem;
    }

    public final int getUserItemPhraseID()
    {
        return ((MyData)getData()).userItemPhraseID;
    }
      
    public final boolean getUserItemEditable()
    {
        return ((MyData)getData()).userItemEditable;
    }
        
    public final int getMaxUserItemInputLength()
    {
        return ((MyData)getData()).maxUserItemInputLength;
    }
        
    public final int getUserItemInputMode()
    {
        return ((MyData)getData()).userItemInputMode;
    }
        
    public final boolean getRequestSecretItem()
    {
        return ((MyData)getData()).requestSecretItem;
    }
        
    public final int getSecretItemPhraseID()
    {
        return ((MyData)getData()).secretItemPhraseID;
    }
        
    public final int getMaxSecretItemInputLength()
    {
        return ((MyData)getData()).maxSecretItemInputLength;
    }
        
    public final int getSecretItemInputMode()
    {
        return ((MyData)getData()).secretItemInputMode;
    }
        
    public final String getSatusLine()
    {
        return ((MyData)getData()).statusLine;
    }

    /**
     * Returns the aDropCallOnCancelSK constructor flag unchanged.
     */
    public final boolean dropCallOnCancel() {
        return ((MyData)getData()).dropCallOnCancelSK;
    }
        
}
