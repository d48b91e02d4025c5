package cip.prefs;

import cip.io.FileSystem;
import cip.qt.JniNativeQtApi;
import cip.skin.ImageResource;

import java.io.File;

/**
 * WallpaperItemData holds all the data associated with a wallpaper image and
 * does necessary accessor methods.
 */
public class WallpaperItemData
{
    /**
     * Constructor that initializes the remoteTNFilename and the imageFilename.
     */ 
    public WallpaperItemData(String tnFilename, String imageFilename, int type)
    {
        remoteTNFilename = tnFilename;
        this.imageFilename = imageFilename;
        this.type = type;
        date = System.currentTimeMillis();
    }

    /**
     * Constructor that creates a system wallpaper from image resources.
     */
    public WallpaperItemData(ImageResource tnImage, ImageResource image)
    {
        this(tnImage.getPath(), image.getPath(), SYSTEM_WALLPAPER);
        // System wallpapers get their thumbnail from the resource straight away, so
        // createThumbnailImage leaves them unchanged.
        thumbNailImage = tnImage.getPath();
    }
    
    /**
     * Creates the thumbnail image path of this wallpaper from the given local file.
     */
    public void createThumbnailImage(String filename)
    {
        localTNFilename = filename;
        // The thumbnail is resolved only once; later calls just record the local filename.
        // createCustomThumbnailImage is the way to rebuild it.
        if (thumbNailImage == null)
        {
            if (type == SYSTEM_WALLPAPER)
            {
                thumbNailImage = localTNFilename;
            }
            else
            {
                File localFile = new File(FileSystem.getActualPath(localTNFilename));
                if (localFile.exists())
                {
                    thumbNailImage = FileSystem.getActualPath(localTNFilename);
                }
                                
                // A blank wallpaper keeps the raw path, or null if the file is missing, with no
                // resolution check and no "file:" prefix.
                if (type == BLANK_WALLPAPER)
                {
                }
                else if (thumbNailImage == null ||
                    isThumbnailResolutionValid(thumbNailImage) == false)
                {
                    thumbNailImage = brokenImage;
                }
                else
                {
                    // Only a validated local path gets the "file:" prefix; the broken-image path
                    // is used as it is.
                    thumbNailImage = FileDir + thumbNailImage;
                }
                
                // This flag is set for every non-system type, including when the broken image was
                // chosen.
                hasReceivedThumbNail = true;
            }
        }
    }
    
    public String getThumbnailImage()
    {
        return thumbNailImage;
    }
    
    /**
     * Recreates the thumbnail image from the given local file, falling back to
     * the broken image.
     */
    public void createCustomThumbnailImage(String filename)
    {
        if (thumbNailImage == null)
        {
            createThumbnailImage(filename);
            return;
        }

        // The old thumbnail is cleared, so a missing file leads to the broken-image fallback below
        // instead of reusing the stale image.
        thumbNailImage = null;
        localTNFilename = filename;
        File localFile = new File(FileSystem.getActualPath(localTNFilename));
        TraceDefaults.traceInterface.crit(getClass().getName(), "", "removeAllElementsAndFileAndFile thumbNailImage= "
            + thumbNailImage
            + " localTNFilename= " + localTNFilename
            + " getActualPath= " + FileSystem.getActualPath(localTNFilename));
        if (localFile.exists())
        {
            thumbNailImage = FileSystem.getActualPath(localTNFilename);
        }
        // thumbNailImage may be null at this point when the file does not exist, and that null is
        // passed straight to the resolution check.
        if (!isThumbnailResolutionValid(thumbNailImage))
        {
            thumbNailImage = brokenImage;
        }
        else
        {
            thumbNailImage = FileDir + thumbNailImage;
        }
        hasReceivedThumbNail = true;
    }
    
    /**
     * The accessor method that returns the path and the name of the thumbnail
     * image of this wallpaper that exists on the remote device.
     */
    public String getRemoteThumbNailFileName()
    {
        return remoteTNFilename;
    }

    /**
     * The accessor method that returns the path and the name of the thumbnail
     * image of this wallpaper that is stored locally.
     */
    public String getLocalThumbNailFileName()
    {
        return localTNFilename;
    }
        
    /**
     * The accessor method that returns the name of the image.
     */
    public String getWallpaperImageName()
    {
        return imageFilename;
    }
    
    /**
     * To check if this wallpaper is a user wallpaper.
     */
    public boolean isPersonalWallpaper()
    {
        return (type == PERSONAL_WALLPAPER);
    }
    
    /**
     * To check if this wallpaper is a system wallpaper.
     */
    public boolean isSystemWallpaper()
    {
        return (type == SYSTEM_WALLPAPER);
    }
    
    /**
     * To check if this wallpaper is an Admin wallpaper.
     */
    public boolean isAdminWallpaper()
    {
        return (type == ADMIN_WALLPAPER);
    }
    
    /**
     * To check if this wallpaper is the blank wallpaper.
     */
    public boolean isBlankWallpaper()
    {
        return (type == BLANK_WALLPAPER);
    }
    
    /**
     * Check if the passed image is valid.
     */
    public static boolean isValidImage(String fileName)
    {
        // The last argument differs between the three checks (3, 0 and 1) and selects the native
        // validation mode. Both this check and the thumbnail check use 159 by 109.
        int width = 159;
        int height = 109;
        return JniNativeQtApi.isValidImage(FileSystem.getActualPath(fileName), width, height, 3);
    }
    
    /**
     * Check if the passed image has the resolution for a thumbnail.
     */
    public static boolean isThumbnailResolutionValid(String fileName)
    {
        int width = 159;
        int height = 109;
        return JniNativeQtApi.isValidImage(FileSystem.getActualPath(fileName), width, height, 0);
    }
    
    /**
     * Check if the passed image has the resolution for use as the wallpaper.
     */
    public static boolean isWallpaperResolutionValid(String fileName)
    {
        // The full-size wallpaper is checked against 800 by 480.
        int width = 800;
        int height = 480;
        return JniNativeQtApi.isValidImage(FileSystem.getActualPath(fileName), width, height, 1);
    }
    
    /**
     * The thumbnailimage file path and file name on the remote device. 
     */
    private String remoteTNFilename = "";
        
    /**
     * The name of the image being used as the wallpaper.
     */
    private String imageFilename = "";

    /**
     * The thumbnailimage file path and file name on the local device. 
     */
    private String localTNFilename = "";
    
    private String thumbNailImage = null;
        
    private final int type;
    
    /**
     * The time this item was created.
     */
    private final long date;
    
    /**
     * The order of these values also sets the sort order in WallpaperListItemModel.compareTo:
     * personal first, then system, admin and blank.
     */
    public static final int BLANK_WALLPAPER = 4;
    public static final int ADMIN_WALLPAPER = 3;
    public static final int SYSTEM_WALLPAPER = 2;
    public static final int PERSONAL_WALLPAPER = 1;
    
    private boolean hasReceivedThumbNail = false;
    
    /**
     * Default broken wallpaper image path.
     */
    private static String brokenImage = ImageResource.BROKEN_IMAGE_DEFAULT.getPath();
    
    /**
     * The image filepath prefix.
     */
    private final String FileDir = "file:";
    
    public int getWallpaperType()
    {
        return type;
    }
    
    public long getWallpaperTimeStamp()
    {
        return date;
    }
    
    public boolean hasReceivedThumbNail()
    {
        return hasReceivedThumbNail;
    }
}
