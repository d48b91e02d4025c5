package cip.prefs;

import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.props.Property;

/**
 * This class represents one single wallpaper image as one single object on the 
 * wallpaper selection screen.
 */
public final class WallpaperListItemModel extends ListItemModel implements Comparable
{
   /**
    * Constructor.
    * 
    * @param id A unique string identifier for the item.
    * @param index The index of the item in a list.
    * @param label The label of the item.
    * @param viewType The view type of the item.
    * @param associatedProperty The property associated with this item.
    * @param enabled True if the item can be interacted with, false 
    * otherwise.
    * @param visible True if the item is to be visible in a list, false 
    * otherwise.
    * @param imageFilename The wallpaper data of the item.
    */ 
    public WallpaperListItemModel(
        String id, 
        int index, 
        String label,
        String viewType, 
        Property associatedProperty, 
        boolean enabled,
        boolean visible,
        Object imageFilename)
    {
        super(
            ListItemType.TYPE_NORMAL,
            id,
            index,
            label,
            viewType,
            associatedProperty,
            enabled,
            visible,
            imageFilename);
    }
    
    /**
     * Compares this object with the given object by type, label, timestamp
     * and remote thumbnail name.
     * 
     * @param o The given object. This has to be of instance WallpaperListItemModel
     *          or else class cast excpetion would be thrown.
     * @return a negative value, zero or a positive value if this object is
     * ordered before, equal to or after the given object.
     */
    public int compareTo(Object o)
    {
        // The order is type ascending, then label, then creation time, then remote thumbnail name
        // descending. A cast fails if the object is not a WallpaperListItemModel with
        // WallpaperItemData.
        if(this == o)
        {
            return 0;
        }
        
        int returnValue = 0;
        
        WallpaperItemData currentDate = (WallpaperItemData)getData();
        WallpaperItemData passedDate = (WallpaperItemData)((WallpaperListItemModel)o).getData();
        
        int currentType = currentDate.getWallpaperType();
        int passedType = passedDate.getWallpaperType();
        long currentTime = currentDate.getWallpaperTimeStamp();
        long passedTime = passedDate.getWallpaperTimeStamp();
        
        /*
         * First compare by type.
         */
        returnValue = (currentType < passedType ? -1 : 
                      (currentType == passedType ? 0 : 1));
       
        if(returnValue != 0)
        {
            return returnValue;
        }
        
        /*
         * Next compare by label within type.
         */
        returnValue = this.getLabel().compareTo(((WallpaperListItemModel)o).getLabel());
        if(returnValue != 0)
        {
            return returnValue;
        }
        
        /*
         * Next compare by timestamp.
         */
        returnValue = (currentTime < passedTime ? -1 : 
                      (currentTime == passedTime ? 0 : 1));
        
        if(returnValue != 0)
        {
            return returnValue;
        }
                
        /*
         * Finally compare by remote thumbnail name, in reverse order.
         */
        String currentThumbnailName = currentDate.getRemoteThumbNailFileName();
        String passedThumbnailName = passedDate.getRemoteThumbNailFileName();
        
        // The arguments are swapped so that this last key sorts in descending order.
        return passedThumbnailName.compareTo(currentThumbnailName);
    }
    
    /**
     * Overrides the original Object's equals to look for the fact that, if both 
     * the compared types have the same type and the same date, same image name, 
     * then they are the same.
     * 
     * @param o is the object to be compared for equality.
     */
    public boolean equals(Object o) 
    {
        if (this == o)
        {
            return true;
        }
    
        if (!(o instanceof WallpaperListItemModel))
        {
            return false;
        }
        
        WallpaperItemData currentDate = (WallpaperItemData)getData();
        WallpaperItemData passedDate = (WallpaperItemData)((WallpaperListItemModel)o).getData();
        
        // Blank wallpapers are never equal to anyone ever.
        if(currentDate.isBlankWallpaper() && passedDate.isBlankWallpaper())
        {
            return false;
        }
        
        // Equality ignores the label, while compareTo uses it, so two items can be equal yet not
        // compare as zero.
        return ((currentDate.getWallpaperType() == passedDate.getWallpaperType()) &&
            (currentDate.getWallpaperTimeStamp() == passedDate.getWallpaperTimeStamp()) &&
            (currentDate.getRemoteThumbNailFileName()).equals((passedDate.getRemoteThumbNailFileName())));
    }
    
    /*
     * Returns the hashCode of the object which is multiplied with several prime numbers 
     * and calculated on the basis of membeer values.
     */
    public int hashCode()
    {
        int result = 1;
        final int PRIME = 37;
        WallpaperItemData currentDate = (WallpaperItemData)getData();
        
        // First hash with the type.
        result = PRIME * result + currentDate.getWallpaperType();
        
        // Next hash with the timestamp.
        long timeStamp = currentDate.getWallpaperTimeStamp();
        // This folds the 64-bit timestamp into an int by XOR-ing its high and low halves.
        result = PRIME * result + (int) (timeStamp ^ (timeStamp >>> 32));
        
        // Next hash with the remote thumbnail file name.
        result = PRIME * result + (currentDate.getRemoteThumbNailFileName()).hashCode();
        
        return result;
    }
    
    /**
     * Over Written method as no display value is required in the one line layout. 
     * 
     */
    public String getDisplayValue()
    {
        return "";
    }
}
