/*
 * Shows a read-only menu of name/value rows describing one accessory, taken from the device's
 * getDetailsData list when the model is constructed. initialize turns each row into a list item
 * and installs a single exit feature, and exit or close removes the model. A static reference to
 * the latest constructed model is kept until dispose clears it, and close lets a parent shut this
 * screen when the matching device goes away.
 */
package cip.accessories;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.Iterator;
import java.util.List;

/**
 * A classs that display the list of information for a selected accessory
 */
public class AccDetailsModel extends SLMenuModel
   implements AccessoryIf
{       
    /**
     * Built lazily by getFeatures and then reused; it holds one exit feature.
     */
    private Feature[] myFeatureSet =null;     
    /**
     * Snapshot taken at construction; the rows shown by initialize and scanned by close come from
     * this list, not from a fresh device query.
     */
    private List infoList;
    private static AccDetailsModel instance = null;
    private AccDevDataIF device;
    
    public static AccDetailsModel getInstance(){
        return instance;
    }
    
    /**
     * Constructor
     */
    public AccDetailsModel(String title, AccDevDataIF device)
    {        
        super(title);
        infoList = device.getDetailsData();
        this.instance = this;
        this.device = device;
    }
    
    protected Feature[] getFeatures()
    {
       if(myFeatureSet == null)
       { 
          myFeatureSet = new Feature[1];
          myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);          
       }       
       return myFeatureSet;
    }
    
    protected void featureInvoked(Feature feature, int command)
    {
          super.featureInvoked(feature,command);     
    }
    
    public void performExitAction()
    {
       removeMe();
    }
 
    protected void dispose(){
       super.dispose();
       instance = null;
    }
    
    public List getInfo(){
        return infoList;
    }
    
    public void close(AccDevDataIF addif){
        List list = getInfo();
        for(Iterator itr = list.iterator(); itr.hasNext();){
            AccDevData.Info info = (AccDevData.Info)itr.next();
            // Only the name row is compared to the closing device's name: its label is the
            // localized name phrase plus a colon, as built by AccDevData.getDetailsData. The first
            // match exits and stops the scan.
            if( (PhraseTags.getPhraseText(PhraseTags.NAME)+":").equals(info.getName()) ){
                if (addif.getName().equals(info.getValue())) {
                    performExitAction();
                    break;
                }
            }
        }
    }
    
    /**
     * Initialize the data driven content for this model.
     */
    protected void initialize(){       
        
        List info = getInfo();
        getList().get().clear();
        
        for (int i=0; i < info.size(); i++)
        {            
            AccDevData.Info accInfo = (AccDevData.Info)info.get(i);
            ListItemModel item = new ListItemModel("accdetail"+i, i,
                    accInfo.getName(), accInfo.getValue(), null, true, false);            
            getList().addLast(item);
        }  
        
        notifyUpdateToView(9);    
        setDynamicFeatures(getFeatures());             
                
    }

    
}
