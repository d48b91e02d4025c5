package cip.sipcc;

import cip.app.Feature;
import cip.callagent.CallControlFeatureList;
import cip.l10n.PhraseTags;

/**
 * MLPP precedence level feature list.
 */
public class MlppPrecedenceListFeature extends CallControlFeatureList
{
    private static final String MLPP_PREC_STATUS_LINE = "";    
    
    /**
     * Constructor
     * 
     * @param featureName  Name of the feature
     * @param featureList  Entries that belong to this list
     */
    public MlppPrecedenceListFeature( String featureName, Feature[] featureList )

    {
        // The title comes from phrase tag 1243, and the status line is left empty.
        super( PhraseTags.getPhraseText(PhraseTags.SET_PRECEDENCE_LEVEL),
               MLPP_PREC_STATUS_LINE,
               featureName,
               featureList,
               true );
    } // End of constructor

}
