package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.skin.ImageResource;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.ListIterator;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlImageItem;
import cip.xml.XmlImageListObject;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * This is the model for the Wallpaper menu. This model retrieves and displays a
 * list of stock wallpaper options for the user, from the TFTP server, by
 * downloading and parsing an XML file that specifies the available stock
 * wallpaper options. If the selected option is an admin wallpaper, then this
 * model downloads that wallpaper image and changes the property that controls
 * the currently active wallpaper to use it. This model also creates a thumbnail
 * of the existing wallpaper and displays it as the first option in the menu.
 */

public final class WallpaperMenuModel extends SLMenuModel implements IPropertyListener
{
	/* page identifier for this menu. */
	static final String pageId = "WallpaperMenu";

	/* index of item in list */
	private static int itemIndex = 0;

	/* listener for tftp request completion. */
	private static ITftpListener tftpListener;

	/* interface to issue tftp requests on. */
	private static ITftp tftpInterface;

	/* directory containing the ImageList file for the current resolution. */
	private final String directory = "800x480x24";

	/* filename of image list file. */
	private String srcFilename;

	/* name of transient file. */
	private String destFilename = FileUtil.createScratchFileName();

	private ListItemModel newSelectedItem;

	private static boolean amRequesting = false;

	/* filename of requested file. */
	private static String currentSrcRequest;

	/* filename requested file will be saved as. */
	private static String currentDestRequest;

	/* if it is image that is asked, set this flag to true. */
	private boolean getImage = false;

	/* user switched away, it suspended it's requests */
	private boolean paused = false;

	/* property holding the currently active wallpaper */
	private WallpaperProperty desktopProp = null;

	/* Features received */
	private Features invokedFeature = null;

	private static final int NUM_BUILTIN_ITEMS = 1;

	/* true once the image list has been parsed into the menu */
	private boolean thumbNailsAreCached = false;

	/* different alert cases for the wallpaper menu, build as constant */
	private static final int ERROR_LOAD_FILE_TO_PREVIEW = 1;
	private static final int ERROR_LOAD_FILE_TO_SET = 2;
	private static final int ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW = 3;
	private static final int ERROR_INCOMPATIBLE_SIZE_TO_SET = 4;
	private static final int NO_SELECTIONS_TOAST = 5;

	/* when set, this menu removes itself on the next child removal */
	private boolean removeSelf = false;

	/* set to true if exiting an application is requested */
	private boolean isCloseApp = false;

	/**
	 * Instantiates a new wallpaper menu model.
	 ****************************************************************************
	 */
	public WallpaperMenuModel()
	{
		super(pageId);
	}

	/**
	 * Initializes the model.
	 ****************************************************************************
	 */
	protected void initialize()
	{
		theList = super.getList();
		// The interface and listener are held in static fields, so any instance that initializes
		// later replaces them for every instance.
		tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
		srcFilename = "Desktops" + FileSystem.getDirectorySeparator()
		+ directory + FileSystem.getDirectorySeparator() + "List.xml";
		tftpListener = new MyTftpListener();
		desktopProp = (WallpaperProperty) SystemManager.getPropertyManager().
				getProperty("device.preferences.wallpaper");
		desktopProp.addListener(this);
		SystemManager.getPropertyManager().addListener(this,
				"device.settings.config.backgroundimageaccess");
	}

	/**
	 * Performs menu specific shutdown activities.
	 ****************************************************************************
	 */
	protected void dispose()
	{
		// Local thumbnail files are deleted before the list is cleared, because the list is needed
		// to find their names.
		removeAllElementsAndFileAndFile();

		// The listeners are removed here, pairing with the two listeners added in initialize.
		desktopProp.removeListener(this);
		desktopProp = null;

		SystemManager.getPropertyManager().removeListener(this,
				"device.settings.config.backgroundimageaccess");

		tftpListener = null;
		tftpInterface = null;
		srcFilename = null;
		destFilename = null;
		newSelectedItem = null;
		currentSrcRequest = null;
		currentDestRequest = null;
		invokedFeature = null;

		super.dispose();
	}

	/**
	 * Handles core feature invocation.
	 * 
	 * @param feature core feature invoked.
	 * @param mode mode of invocation.
	 ****************************************************************************
	 */
	protected void featureInvoked(final Feature feature, final int mode)
	{
		// Features BACK and EXIT both call exit(). The isCloseApp flag decides whether the
		// application closes or only this menu is removed.
		TraceDefaults.traceInterface.debug(getClass().getName(), "?",
				" featureInvoked Features= " + feature.getData());
		if (feature.getData().equals(Features.BACK))
		{
			isCloseApp = false;
			exit();
		}
		else if (feature.getData().equals(Features.EXIT))
		{
			isCloseApp = true;
			exit();
		}
		else if (feature.getData().equals(Features.SET))
		{
			// The invoked feature is stored so that the asynchronous download can decide later
			// whether to commit the change or preview it.
			invokedFeature = (cip.go4.Features)feature.getData();
			makeSelOrStartImgDownload();
		}
		else if (feature.getData().equals(Features.PREVIEW))
		{
			performDefaultAction();
		}
		else
		{
			super.featureInvoked(feature, mode);
		}
	}

	/**
	 * Creates the wallpaper preview child. The parameter is ignored for the
	 * wallpaper menu.
	 * 
	 * @param item
	 *            the list item (ignored).
	 * @return the sL component model.
	 ****************************************************************************
	 */
	protected SLComponentModel createChildModel(final ListItemModel item)
	{
		SLComponentModel childModel = null;
		// The preview always shows the property's current wallpaper, which makeSelection has set
		// beforehand.
		childModel = new WallpaperPreviewModel(desktopProp.getWallpaper());
		new SLComponentView(childModel, new SLFullDisplay(""));
		return childModel;
	}

	/**
	 * This method gets the dynamic features based on the current list items.
	 * 
	 * @return the dynamic features for this screen.
	 ****************************************************************************
	 */
	protected Feature[] getFeatures()
	{
		// The shared feature array is changed in place. Index 1 and index 2 are set and preview in
		// whatever state was set last.
		Feature[] features = PreferencesFeatureSets.backSetPreviewSet;
		if(!((BooleanProperty)SystemManager.getPropertyManager().
				getProperty("device.settings.config.backgroundimageaccess")).getValue())
		{
			// disable "set" and "preview"
			features[1].setEnabled(false);
			features[2].setEnabled(false);
		}
		else
		{
			// enabled only for a selected item that is neither blank nor an admin item without thumbnail
			boolean enabled = false;
			ListItemModel imageItem = (ListItemModel) getSelectedEntry();
			if(imageItem != null)
			{
				WallpaperItemData itemData =	(WallpaperItemData)imageItem.getData();
				// An admin item cannot be used until its thumbnail has arrived, and a blank slot
				// cannot be used at all.
				if(itemData.isAdminWallpaper() && !itemData.hasReceivedThumbNail())
				{
					enabled = false;
				}
				else if(itemData.isBlankWallpaper())
				{
					enabled = false;
				}
				else
				{
					enabled = true;
				}
			}
			features[1].setEnabled(enabled);
			features[2].setEnabled(enabled);
		}
		return features;
	}

	/**
	 * This method sets the selected item as current wallpaper given it is a
	 * downloaded thumbnail. If the item is an admin wallpaper, it will initiate
	 * the download for this item. The status of this item will be updated once
	 * the download is completed. Once the download is completed, the new
	 * wallpaper is set as the default.
	 ****************************************************************************
	 */
	protected void makeSelOrStartImgDownload()
	{
		ListItemModel imageItem = (ListItemModel) getSelectedEntry();

		if (imageItem != null)
		{
			WallpaperItemData itemData =	(WallpaperItemData)imageItem.getData();
			newSelectedItem = imageItem;
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						" makeSelOrStartImgDownload isAdminWallpaper= "+itemData.isAdminWallpaper()
						+" isBlankWallpaper()="+itemData.isBlankWallpaper()+" amRequesting="+amRequesting
						+" getWallpaperImageName="+itemData.getWallpaperImageName());
			}
			if(itemData.isAdminWallpaper())
			{
				// get the wallpaper
				if(amRequesting)
					pauseDownload();
				// getImage routes the response to the wallpaper checks instead of the thumbnail
				// handling. Any thumbnail download still in flight is cancelled first, because
				// only one request is tracked at a time.
				getImage = true;
				// The full image is saved to flash instead of scratch space, because after a valid
				// download it becomes the wallpaper file itself.
				makeRequest(itemData.getWallpaperImageName(), FileUtil.createFlashFileName());
			}
			else if(!itemData.isBlankWallpaper())
			{
				// set the wallpaper
				makeSelection(itemData.getWallpaperImageName(), itemData.getLocalThumbNailFileName());
				onPreviewOrSetFeatureInvoked();
			}
		}
	}

	/**
	 * Previews the selected wallpaper, downloading it first if it is an admin
	 * wallpaper. Does nothing if changing the wallpaper is not allowed or the
	 * selected item has no usable thumbnail.
	 ****************************************************************************
	 */
	public void performDefaultAction()
	{
		//user allows to change the background image
		if(!((BooleanProperty)SystemManager.getPropertyManager().
				getProperty("device.settings.config.backgroundimageaccess")).getValue())
		{
			TraceDefaults.traceInterface.notice(getClass().getName(), " "
					, "performDefaultAction User disallow to change the wallpaper");
			return;
		}
		ListItemModel imageItem = (ListItemModel) getSelectedEntry();
		if(imageItem != null)
		{
			WallpaperItemData itemData =	(WallpaperItemData)imageItem.getData();
			// These are the same rules getFeatures uses, checked again here because this path can
			// also be reached from the preview feature.
			if((itemData.isAdminWallpaper() && !itemData.hasReceivedThumbNail()) || itemData.isBlankWallpaper())
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "performDefaultAction"
						, "Wallpaper is blank, default action disabled");
				return;
			}
		}
		invokedFeature = Features.PREVIEW;
		makeSelOrStartImgDownload();
	}

	/**
	 * Makes a selection out of the given item.
	 * 
	 * @param filename
	 *            the filename
	 * @param thumbNailFilename
	 *            the thumb nail filename
	 ****************************************************************************
	 */
	private void makeSelection(final String filename, final String thumbNailFilename)
	{
		// This relies on the item recorded when the selection or download was started. The filename
		// argument is the downloaded file for admin items and the item's own image name otherwise.
		WallpaperItemData itemData =	(WallpaperItemData)newSelectedItem.getData();
		// Source 1 marks the change as made from this menu. propertyChanged only rebuilds the
		// custom thumbnail when the source is 2.
		desktopProp.setLastModifiedSource(1);
		desktopProp.setFilename(itemData.getWallpaperImageName(), filename
				, thumbNailFilename, itemData.getWallpaperType());
	}

	/**
	 * The on preview or set feature invoked.
	 ****************************************************************************
	 */
	void onPreviewOrSetFeatureInvoked()
	{
		TraceDefaults.traceInterface.debug(getClass().getName(), "?"
				, " onPreviewOrSetFeatureInvoked invokedFeature= " +invokedFeature);
		// invokedFeature is cleared once it has been used. If it is null, nothing is committed or
		// previewed, and the error alerts show nothing either.
		if(invokedFeature != null)
		{
			if(invokedFeature.equals(Features.SET))
			{
				// set the image file as wallpaper
				desktopProp.commitPropertyAndNotify();
				exit();
			}
			else if(invokedFeature.equals(Features.PREVIEW))
				// preview the current selection
				super.performDefaultAction();
			invokedFeature = null;
		}
	}

	/**
	 * This method parses the image file and adds the items to the model.
	 * 
	 ****************************************************************************
	 */
	private void parseImageFile()
	{
		XmlParserIF xpif = null;
		XmlDocument retDocument = null;
		FileInputStream fis = null;
		try
		{
			xpif = XmlParserFactory.createParser(new XmlDocumentFactory("CiscoIPPhoneImageList"
					, XmlImageListObject.class));
			fis = new FileInputStream(FileSystem.getActualPath(destFilename));
			retDocument = xpif.parse(fis, true);
			xpif.clearCaches();
			closestream(fis);
			// parse may return a document of another type. In that case no menu is built and the
			// list file is still deleted below.
			if(retDocument.getClass().equals(XmlImageListObject.class))
			{
				XmlImageListObject xmlImage = (XmlImageListObject)retDocument;
				int nItems = xmlImage.getImageItemCount();

				// The list is rebuilt from nothing: built-in items first, then one blank slot for
				// each image entry. addAdminItem then fills the blank slots in order.
				removeAllElements();

				// add the built in thumbNail first
				addBuiltIn();
				// add blank entry for each new item and then populate those items
				// once done
				for(int i=NUM_BUILTIN_ITEMS;i<nItems+NUM_BUILTIN_ITEMS;i++)
					addBlankItem();
				Iterator iter = xmlImage.getImageItemIter();
				while (iter.hasNext())
				{
					XmlImageItem xmlItem = (XmlImageItem)iter.next();
					addAdminItem(xmlItem.getImage(), xmlItem.getUrl());
				}
				notifyUpdateToView(9);
				thumbNailsAreCached = true;
				// getNextTftpItem returns -1 when the list has no admin items, and then no
				// thumbnail is requested.
				int nextItem = getNextTftpItem();
				WallpaperItemData itemData = nextItem < 0 ? null
						: (WallpaperItemData)((ListItemModel) getListItem(nextItem)).getData();
				if(itemData != null)
					makeRequest(itemData.getRemoteThumbNailFileName()
							, FileUtil.createScratchFileName(getDestFilename(
									itemData.getRemoteThumbNailFileName())));
				else
					stopThrobber();

			}
			// delete the ImageList after the parsing process
			File imList = new File(FileSystem.getActualPath(destFilename));
			// On success the list file is deleted here and the method returns early. The code
			// after the catch blocks only runs on failure and leaves just the built-in items.
			imList.delete();	
			return;
		}
		catch (FileNotFoundException fnfe)
		{
			TraceDefaults.traceInterface.info(getClass().getName(), "?"
					, "Could not find "+ destFilename + "imageList");
		}
		catch(XmlParserException xmle)
		{
			// In the not-found case the stream was never opened, so only the parse failure has a
			// stream to close.
			closestream(fis);
			TraceDefaults.traceInterface.debug(getClass().getName(), "?"
					, xmle.getMessage());
		}
		removeAllElements();
		addBuiltIn();
		File imList = new File(FileSystem.getActualPath(destFilename));
		imList.delete();
	}

	/**
	 * Close stream.
	 * 
	 * @param fis
	 *            the file input stream.
	 ****************************************************************************
	 */
	private void closestream(final InputStream fis)
	{
		try
		{
			fis.close();
		}
		catch(IOException ioe)
		{
			TraceDefaults.traceInterface.crit(getClass().getName(),
					"prefs.DesktopListfileCloseException",
					"DeskTop List File Close exception!");
		}
	}

	/**
	 * Adds the built in default wallpaper item, preceded by the custom
	 * wallpaper item when a custom wallpaper is set.
	 * ****************************************************************************
	 */
	private void addBuiltIn()
	{
		String name = "builtin-";
		itemIndex = 0;
		WallpaperListItemModel menuListItem[] = new WallpaperListItemModel[2];
		WallpaperItemData itemData = null;
		// Wallpaper type 1 is the custom wallpaper. When it is set, it is added ahead of the
		// default item, so the default item is not always at index 0 even though index 0 is the
		// one selected.
		if(desktopProp.getWallpaperType() == WallpaperItemData.PERSONAL_WALLPAPER)
		{
			addCustomItem("TN-Desktop", "Desktop");
		}
		itemData = new WallpaperItemData(ImageResource.DEFAULT_BACKGROUND_THUMBNAIL,
				ImageResource.DEFAULT_BACKGROUND);
		menuListItem[0] = new WallpaperListItemModel((name+itemIndex), itemIndex, (name+itemIndex)
				, ImageResource.DEFAULT_BACKGROUND_THUMBNAIL.getPath(), null, false, false, itemData);
		theList.addLast(menuListItem[0]);
		itemIndex++;
		notifyUpdateToView(9);
		setSelectedIndex(0);
	}

	/**
	 * Adds an admin item to the model.
	 * 
	 * @param image -
	 *            image for admin item.
	 * @param url -
	 *            url for admin item.
	 ****************************************************************************
	 */
	private void addAdminItem(String image, String url)
	{
		// Everything up to and including the first ':' is removed. A string with no ':' gives
		// indexOf -1, so the whole string is kept.
		image = image.substring(image.indexOf(":")+1);
		url = url.substring(url.indexOf(":")+1);
		WallpaperItemData itemData = new WallpaperItemData(image, url
				, 3);
		// The item goes into the first blank slot after the last non-blank item. If no blank slot
		// is left, a new item is appended.
		int insertPoint = findNextInsertLocation();
		if(insertPoint < getSize())
		{
			ListItemModel item = ((ListItemModel) getListItem(insertPoint));
			item.setData(itemData);
		}
		else
		{
			WallpaperListItemModel newItem = new WallpaperListItemModel("admin-"+insertPoint, insertPoint,
					"admin-"+insertPoint, "", null, false, false, itemData);
			theList.addLast(newItem);
			itemIndex++;
		}
	}

	/**
	 * Creates a custom item.
	 * 
	 * @param image -
	 *            image for custom item
	 * @param url -
	 *            url for custom item.
	 * @return the wallpaper list item model
	 ****************************************************************************
	 */
	private WallpaperListItemModel createCustomItem(String image, String url)
	{
		image = image.substring(image.indexOf(":")+1);
		url = url.substring(url.indexOf(":")+1);
		WallpaperItemData itemData = new WallpaperItemData(image, url
				, 1);
		WallpaperListItemModel customItem = new WallpaperListItemModel("Custom"+itemIndex, itemIndex 
				, image, url, null, false, false, itemData);
		// update the thumb nail to be the latest one
		if(itemData != null)
		{
			itemData.createCustomThumbnailImage(image);
			if(itemData.getThumbnailImage() != null)
				customItem.setLabelValue(itemData.getThumbnailImage());
		}
		return customItem;
	}

	/**
	 * Adds a custom item to the model.
	 * 
	 * @param image -
	 *            image for custom item
	 * @param url -
	 *            url for custom item.
	 ****************************************************************************
	 */
	private void addCustomItem(String image, String url)
	{
		WallpaperListItemModel customItem = createCustomItem(image, url);
		theList.addLast(customItem);
		itemIndex++;
	}

	/* (non-Javadoc)
	 * @see cip.comp.SLMenuModel#canInvokeBySelect(cip.comp.ListItemModel)
	 */
	protected boolean canInvokeBySelect(ListItemModel item)
	{
		// do not invoke features by select key.
		return false;
	}

	/**
	 * Adds a blank item to the model.
	 ****************************************************************************
	 */
	private void addBlankItem()
	{
		WallpaperListItemModel imageItem = new WallpaperListItemModel("Blank"+
				itemIndex, itemIndex, "Blank"+itemIndex, "", null, false, false
				, new WallpaperItemData("", "", 4));
		theList.addLast(imageItem);
		itemIndex++;
	}

	/**
	 * This method finds the location to add the item, given a blank entry.
	 * 
	 * @return the next insert location
	 ****************************************************************************
	 */
	public int findNextInsertLocation()
	{
		int size = getSize();
		// The scan runs backwards from the end and returns the index just after the last item
		// whose type is not 4 (blank). Example: the list [builtin, admin, blank, blank] gives 2.
		// If every item is blank, the result is 0.
		for(int i=size-1; i>=0; i--)
		{
			if(((WallpaperItemData)((ListItemModel)
					getListItem(i)).getData()).getWallpaperType()!= WallpaperItemData.BLANK_WALLPAPER)
				return i+1;
		}
		return size;
	}

	/**
	 * Removes the all elements from the model, and deletes the local thumbnail
	 * files of all items except the custom wallpaper.
	 ****************************************************************************
	 */
	public void removeAllElementsAndFileAndFile()
	{
		ListIterator iter = getList().look().listIterator();
		while (iter.hasNext())
		{
			WallpaperItemData menuItem = (WallpaperItemData)
					((WallpaperListItemModel) iter.next()).getData();
			// The custom wallpaper's thumbnail is kept because it stays in use as the active
			// wallpaper.
			if(menuItem.getWallpaperType() != WallpaperItemData.PERSONAL_WALLPAPER)
			{
				File smallImage = new File(FileSystem.getActualPath(menuItem.getLocalThumbNailFileName()));
				smallImage.delete();
			}
		}
		removeAllElements();
	}

	/**
	 * Activate.
	 ****************************************************************************
	 */
	protected void activate()
	{
		// Once the image list has been parsed, activate keeps the list as it is. deactivated and
		// the removeSelf path clear the flag so that the next activation fetches the list again.
		if(!thumbNailsAreCached)
		{
			removeAllElements();
			// add the built in thumbNail first
			addBuiltIn();
			setDynamicFeatures(getFeatures());
		}
		super.activate();
	}

	/**
	 * Activated.
	 * 
	 * @param mode
	 *            mode of activation.
	 ****************************************************************************
	 */
	protected void activated(final int mode)
	{
		super.activated(mode);
		// On the first activation the image list file is requested. On later activations,
		// thumbnail downloads carry on from the first item still missing its thumbnail.
		if(!thumbNailsAreCached)
			makeRequest(srcFilename, destFilename);
		else
		{
			resumeDownload();
			setDynamicFeatures(getFeatures());
		}
	}

	/**
	 * Removes the selected wallpaper entry from the list.
	 ****************************************************************************
	 */
	public void onDeleteWallpaper()
	{
		removeListItem((ListItemModel)getSelectedEntry(), true);
	}

	/**
	 * Deactivated.
	 ****************************************************************************
	 */
	protected void deactivated()
	{
		super.deactivated();
		thumbNailsAreCached = false;
	}

	/**
	 * Gets the next item for TFTP request
	 * 
	 * @return the tftp item.
	 ****************************************************************************
	 */
	public int getNextTftpItem()
	{
		int size = getSize();
		for(int i=0;i<size;i++)
		{
			WallpaperItemData imageItem = (WallpaperItemData)(((ListItemModel)
					getListItem(i)).getData());
			if(imageItem.isAdminWallpaper() && !imageItem.hasReceivedThumbNail())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pause download.
	 ****************************************************************************
	 */
	private void pauseDownload()
	{
		if(amRequesting)
			cancelRequest();
	}

	/**
	 * Resume download.
	 ****************************************************************************
	 */
	private void resumeDownload()
	{
		int itemNum = getNextTftpItem();
		TraceDefaults.traceInterface.debug(getClass().getName(), "?"
				,"resumeDownload itemNum="+itemNum + " getSize= " +getSize());
		// itemNum is -1 when no thumbnail is pending, and in that case no request is made.
		if(itemNum<getSize() && itemNum>=0)
		{
			WallpaperItemData itemData = (WallpaperItemData)(((ListItemModel)
					getListItem(itemNum)).getData());
			// This destination name differs from the one built by getDestFilename in the chained
			// requests.
			makeRequest(itemData.getRemoteThumbNailFileName(), FileUtil.createScratchFileName());
		}
	}

	/**
	 * Cancel request.
	 ****************************************************************************
	 */
	private void cancelRequest()
	{
		amRequesting = false;
		// The cancel must pass the same source, destination and listener as the request it
		// cancels, which is why these are kept in static fields.
		tftpInterface.tftpCancel(currentSrcRequest, currentDestRequest, tftpListener);
		stopThrobber();
	}

	/**
	 * Make request.
	 * 
	 * @param srcRequest
	 *            the source file request.
	 * @param destRequest
	 *            the destination file request.
	 ****************************************************************************
	 */
	private void makeRequest(String srcRequest, String destRequest)
	{
		// Only one transfer is tracked at a time. A new request replaces the names held for the
		// earlier one, so any response to the earlier request will no longer match.
		currentSrcRequest = srcRequest;
		currentDestRequest = destRequest;
		amRequesting = true;
		startThrobber();
		// issue a tftp request
		tftpInterface.tftpRequest(currentSrcRequest, currentDestRequest, tftpListener);
	}

	/**
	 * Gets the dest filename.
	 * 
	 * @param remote
	 *            the remote.
	 * @return the dest filename.
	 ****************************************************************************
	 */
	private String getDestFilename(final String remote) 
	{
		// Example: "Desktops/a/TN-x.png" gives "TN-x.png_TEMP". A name with no '/' is kept whole.
		int index = remote.lastIndexOf('/');
		return remote.substring(index+1) + "_" + "TEMP";
	}

	/**
	 * Exits the model by either removing the model or closing the application.
	 ****************************************************************************
	 */
	private void exit() 
	{
		// A request still in flight is cancelled first, so its response is dropped after the menu
		// has closed.
		if (amRequesting)
			cancelRequest();
		if (isCloseApp)
		{
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
		else
		{
			removeMe();
		}
	}

	/**
	 * Paused me.
	 ****************************************************************************
	 */
	protected void pauseMe()
	{
		paused = true;
		pauseDownload();
	}

	/**
	 * Resume me.
	 ****************************************************************************
	 */
	protected void resumeMe()
	{
		paused = false;
		resumeDownload();
	}

	/**
	 * Marks this model to be removed from it's parent on the next child removal.
	 ****************************************************************************
	 */
	public void removeSelf()
	{
		removeSelf = true;
	}

	/**
	 * Updates the menu.
	 ****************************************************************************
	 */
	public void childUpdate()
	{
		if (amRequesting)
		{
			pauseDownload();
		}
		super.childUpdate();
	}

	/**
	 * Removes the given child.
	 * 
	 * @param id
	 *            the child to remove.
	 ****************************************************************************
	 */
	public void childRemoved(final String id)
	{
		// While an alert child exists, a pending removeSelf is held back until a later child
		// removal.
		if (getChild("AlertModel") != null)
		{
			super.childRemoved(id);
		}
		else if (removeSelf)
		{
			thumbNailsAreCached = false;
			removeSelf = false;
			removeMe();
		}
		else
		{
			super.childRemoved(id);
		}
	}

	/**
	 * Processes a TFTP response on a new thread.
	 * 
	 * @param srcFilename
	 *            the source filename of the tftp request/response.
	 * @param destFilename
	 *            the destination filename of the tftp request/response.
	 * @param errorCode
	 *            the error code
	 ****************************************************************************
	 */
	protected final void processTftpResponse(final String srcFilename,
			final String destFilename, final int errorCode)
	{
		(new Thread(tftpRunnable(srcFilename, destFilename, errorCode))).start();
	}

	/**
	 * Builds the handler for a finished tftp transfer. The image list is
	 * parsed, a thumbnail is attached to its list item and the next thumbnail
	 * requested, and a downloaded wallpaper image is checked and selected.
	 * 
	 * @param srcFilename
	 *            the source filename of the tftp request/response.
	 * @param destFilename
	 *            the destination filename of the tftp request/response.
	 * @param errorCode
	 *            the error code
	 * 
	 * @return the runnable
	 ****************************************************************************
	 */
	private Runnable tftpRunnable(final String srcFilename,
			final String destFilename, final int errorCode)
	{
		return new Runnable()
		{
			public void run()
			{
				WallpaperItemData itemData;
				// amRequesting is cleared by cancelRequest, so a response that arrives after a
				// cancel is dropped here; it is also cleared before any branch runs, so the
				// handler acts at most once for each request.
				if (amRequesting)
				{
					amRequesting = false;
					// The image list is recognised by its source name alone; every other response
					// has to match the latest request (currentSrcRequest) or it is discarded as
					// belonging to a cancelled request.
					if (srcFilename.equals(WallpaperMenuModel.this.srcFilename))
					{
						// Error code 18 is handled in the same way as 0, so the file is used as if
						// the transfer had succeeded.
						if (errorCode == 0
								|| errorCode == 18)
						{
							parseImageFile();
						}
						else
						{
							stopThrobber();
							displayWallpaperToast(NO_SELECTIONS_TOAST);
							final StatusProperty statusProp = (StatusProperty) SystemManager
									.getPropertyManager().getProperty(
											"device.settings.status.messages");
							statusProp.persistValue(PhraseTags.getPhraseText(PhraseTags.FileNotFound)
									+ " : " + srcFilename);
						}
					}
					else if (srcFilename.equals(currentSrcRequest))
					{
						// getImage tells a full wallpaper download apart from a thumbnail
						// download; both are matched against the same currentSrcRequest.
						if (!getImage)
						{
							// The thumbnail is assumed to belong to the first admin item still
							// waiting for one, which is the item the request was made for, because
							// requests are issued in list order. If no item is waiting, the
							// throbber is left running.
							int itemNum = getNextTftpItem();
							if(itemNum<0)
								return;
							itemData = (WallpaperItemData)(((ListItemModel) getListItem(itemNum)).getData());
							if (itemData != null)
							{
								itemData.createThumbnailImage(destFilename);
								if(itemNum == getSelectedIndex())
									setDynamicFeatures(getFeatures());
								final ListItemModel theListItem = ((ListItemModel) getListItem(itemNum));
								// The label is cleared and then set again, each time followed by
								// an update, so the view redraws even when the thumbnail object is
								// the same one as before.
								theListItem.setLabelValue("");
								updateListItem(theListItem.getIndex());
								theListItem.setLabelValue(itemData.getThumbnailImage());
								updateListItem(theListItem.getIndex());
							}
							// This fetches the thumbnails one at a time in a chain. Each response
							// asks for the next item still waiting, and the throbber stops only
							// when no item is left.
							int nextItem = getNextTftpItem();
							if(nextItem<getSize() && nextItem>=0)
							{
								itemData = (WallpaperItemData)(((ListItemModel)
										getListItem(nextItem)).getData());
								makeRequest(itemData.getRemoteThumbNailFileName()
										, FileUtil.createScratchFileName(
												getDestFilename(itemData.getRemoteThumbNailFileName())));
							}
							else
								stopThrobber();
						}
						else// getImage true
						{
							boolean validImageFile = false;
							stopThrobber();
							getImage = false;
							if (errorCode == 0 || errorCode == 18)
							{
								// The item is the one recorded when the request was made, not
								// the current selection.
								if (WallpaperItemData.isValidImage(destFilename))
								{
									if (WallpaperItemData.isWallpaperResolutionValid(destFilename))
									{
										validImageFile = true;
										itemData = (WallpaperItemData)newSelectedItem.getData();
										// set the image file as wallpaper
										makeSelection(destFilename, itemData.getLocalThumbNailFileName());
										onPreviewOrSetFeatureInvoked();
									}
									else
										displayIncompatibleSizeWallpaperAlert();
								}
								else
									displayWallpaperLoadFileAlert();
							}
							else
								displayWallpaperLoadFileAlert();
							// delete the downloaded file unless it was taken as wallpaper
							if (!validImageFile)
								FileUtil.deleteFile(destFilename);
						}
					}
					else
					{
						TraceDefaults.traceInterface.debug(getClass().getName(), "tftpRunnable",
						"Process tftp response -> Discarding response because it is for the cancelled item");
					}
				}
			}
		};
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	public void propertyChanged(Property prop)
	{
		// The opened check ignores wallpaper changes while the menu is closed.
		if(opened && prop.getName().equals(desktopProp.getName()))
		{
			// only a custom wallpaper change updates the first thumbnail
			if(desktopProp.getWallpaperType() == WallpaperItemData.PERSONAL_WALLPAPER
					&& desktopProp.getLastModifiedSource() == 2)
			{
				// While the menu is highlighted, the source is reset to 0 so that this change is
				// handled only once.
				if(highlited)
					desktopProp.setLastModifiedSource(0);
				WallpaperItemData itemData = (WallpaperItemData)((WallpaperListItemModel)
						getListItem(NUM_BUILTIN_ITEMS-1)).getData();
				// If index 0 already holds the custom item, its thumbnail is rebuilt in place.
				// Otherwise a new custom item is put in front of the list.
				if(itemData != null && itemData.isPersonalWallpaper())
				{
					itemData.createCustomThumbnailImage("TN-Desktop");
					((WallpaperListItemModel)getListItem(
							NUM_BUILTIN_ITEMS-1)).setLabelValue("");
					updateListItem(NUM_BUILTIN_ITEMS-1);
					((WallpaperListItemModel)getListItem(
							NUM_BUILTIN_ITEMS-1)).setLabelValue(itemData.getThumbnailImage());
					updateListItem(NUM_BUILTIN_ITEMS-1);
				}
				else
				{
					addListItem(createCustomItem("TN-Desktop", "Desktop"), NUM_BUILTIN_ITEMS-1);
					itemIndex++;
				}
				setSelectedIndex(NUM_BUILTIN_ITEMS-1);
			}
		}
		else if(prop.getName().equals("device.settings.config.backgroundimageaccess"))
		{
			if(highlited)
				setDynamicFeatures(getFeatures());
		}
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
	 */
	public void propertyAdded(Property prop)
	{
	}

	/*
	 * (non-JavaDoc)
	 * 
	 * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
	 */
	public void propertyRemoved(Property prop)
	{
	}

	public void displayIncompatibleSizeWallpaperAlert()
	{
		if(invokedFeature != null)
		{
			if(invokedFeature.equals(Features.SET))
				displayWallpaperAlert(ERROR_INCOMPATIBLE_SIZE_TO_SET);
			else if(invokedFeature.equals(Features.PREVIEW))
				displayWallpaperAlert(ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW);
		}
	}

	/**
	 * Display Wallpaper Load File Alert.
	 * ****************************************************************************
	 */
	public void displayWallpaperLoadFileAlert()
	{
		if(invokedFeature != null)
		{
			if(invokedFeature.equals(Features.SET))
				displayWallpaperAlert(ERROR_LOAD_FILE_TO_SET);
			else if(invokedFeature.equals(Features.PREVIEW))
				displayWallpaperAlert(ERROR_LOAD_FILE_TO_PREVIEW);
		}
	}

	/**
	 * This method sets the AlertSpecific Properties like title, message and
	 * menu options.
	 * @param alertType Alert Type
	 ****************************************************************************
	 */
	public void displayWallpaperAlert(int alertType)
	{
		stopThrobber();
		// No alert is opened while the menu is paused or not open, but the throbber is stopped in
		// every case.
		if(!paused)
		{
			if (opened)
			{
				String alertTitle = getAlertTitle(alertType);
				String alertMessage = getAlertMessage(alertType);
				Feature[] features = getAlertFeatures(alertType);
				WallpaperAlertModel alertModel = new WallpaperAlertModel(alertTitle
				, alertMessage,	features, alertType);
				new SLComponentView(alertModel, new SLFullDisplay(""));
				addChild(alertModel);
				String childName = alertModel.getName();
				openChild(childName);
			}
		}
	}

	/**
	 * Get the Alert Title for the corresponding AlertType.
	 * @param alertType Alert Type
	 * @return String - Title for the corresponding AlertType
	 ****************************************************************************
	 */
	private String getAlertTitle(int alertType)
	{
		String title = "";
		switch(alertType)
		{
		case ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW:
		case ERROR_LOAD_FILE_TO_PREVIEW:
			title = PhraseTags.getPhraseText(PhraseTags.PREVIEW_WALLPAPER);
			break;
		case ERROR_INCOMPATIBLE_SIZE_TO_SET:
		case ERROR_LOAD_FILE_TO_SET:
			title = PhraseTags.getPhraseText(PhraseTags.SET_WALLPAPER);
			break;
		default:
			title = PhraseTags.getPhraseText(PhraseTags.WALLPAPER);
			break;
		}
		return title;
	}

	/**
	 * Get the Alert Message for the corresponding AlertType.
	 * @param alertType Alert Type
	 * @return String - Message for the corresponding AlertType
	 * ****************************************************************************
	 */
	private String getAlertMessage(int alertType)
	{
		String message = "";
		switch(alertType)
		{
		case ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW:
			message = PhraseTags.getPhraseText(PhraseTags.WALLPAPER_INCOMPATIBLE_SIZE_PREVIEW_ALERT);
			break;
		case ERROR_LOAD_FILE_TO_PREVIEW:
			message = PhraseTags.getPhraseText(PhraseTags.WALLPAPER_PREVIEW_ALERT);
			break;
		case ERROR_INCOMPATIBLE_SIZE_TO_SET:
			message = PhraseTags.getPhraseText(PhraseTags.WALLPAPER_INCOMPATIBLE_SIZE_SET_ALERT);
			break;
		case ERROR_LOAD_FILE_TO_SET:
			message = PhraseTags.getPhraseText(PhraseTags.WALLPAPER_SET_ALERT);
			break;
		default:
			message = "Add a mapping for this alert in getAlertMesage method";
			break;
		}
		return message;
	}

	private Feature[] getAlertFeatures(int alertType)
	{
		Feature[] features = null;
		switch(alertType)
		{
		case ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW:
		case ERROR_LOAD_FILE_TO_PREVIEW:
		case ERROR_INCOMPATIBLE_SIZE_TO_SET:
		case ERROR_LOAD_FILE_TO_SET:
			// Only the third soft key is filled, with OK; the first two are left empty.
			features = new Feature[3];
			features[0] = null;
			features[1] = null;
			features[2] = Features.createApplicationFeature(Features.OK);
			features[2].setMode(0);
			break;
		}
		return features;
	}

	/**
	 * Any Alert to be displayed as Toast should be added to this method.
	 * 
	 * @param alertType
	 *            Alert Type
	 ****************************************************************************
	 */
	public void displayWallpaperToast(final int alertType)
	{
		final INotifier notifier = (INotifier) SystemManager.getService(INotifier.class)
				.getInterface(INotifier.class);
		switch (alertType)
		{
		case NO_SELECTIONS_TOAST:

			// This toast tells the user that no stock wallpapers could be loaded and stays up for
			// 5000 ms.
			final SLNotification itemSelectItemNotification = new SLNotification(
					1, 5000,
					PhraseTags.getPhraseText(PhraseTags.WALLPAPERS_DOWNLOAD_FAIL)
					, PhraseTags.getPhraseText(PhraseTags.WALLPAPER),
					1);
			notifier.startToastNotification(itemSelectItemNotification);
			break;
		default:
			break;
		}
	}

	/**
	 * The Class WallpaperAlertModel.
	 ****************************************************************************
	 */
	class WallpaperAlertModel extends SLAlertModel
	{

		/** The alert type. */
		int alertType;

		/** The features. */
		Feature[] features = null;

		/**
		 * Instantiates a new Wallpaper Alert Model.
		 * 
		 * @param alertTitle
		 *            Alert Title
		 * @param alertMessage
		 *            Alert Message
		 * @param alertFeatures
		 *            Alert Features
		 * @param alertType
		 *            Alert Type
		 ****************************************************************************
		 */
		WallpaperAlertModel(final String alertTitle, final String alertMessage,
				final Feature[] alertFeatures, final int alertType)
		{
			super(alertTitle, alertMessage);
			this.alertType = alertType;
			this.features = alertFeatures;
		}

		/*
		 * (non-JavaDoc)
		 * 
		 * @see cip.comp.SLAlertModel#performDefaultAction()
		 ****************************************************************************
		 */
		public void performDefaultAction()
		{
			switch (alertType)
			{
			case ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW:
			case ERROR_LOAD_FILE_TO_PREVIEW:
			case ERROR_INCOMPATIBLE_SIZE_TO_SET:
			case ERROR_LOAD_FILE_TO_SET:
				removeMe();
				break;
			}
		}

		/*
		 * Closes the alert when OK is invoked.
		 */
		protected void featureInvoked(final Feature core, final int code)
		{
			switch (alertType)
			{
			case ERROR_INCOMPATIBLE_SIZE_TO_PREVIEW:
			case ERROR_LOAD_FILE_TO_PREVIEW:
			case ERROR_INCOMPATIBLE_SIZE_TO_SET:
			case ERROR_LOAD_FILE_TO_SET:
			{
				if (core.getData().equals(Features.OK))
				{
					performDefaultAction();
				}
				break;
			}
			}
		}

		/**
		 * Gets the features to display for this alert.
		 * 
		 * @return the alert features
		 ****************************************************************************
		 */
		protected Feature[] getFeatures()
		{
			return features;
		}
	}

	/**
	 * Forwards finished tftp transfers to processTftpResponse.
	 ****************************************************************************
	 */
	class MyTftpListener implements ITftpListener
	{
		public void tftpRequest(final String srcFilename, final String destFilename,
				final int errorCode)
		{
			// Every response goes through the model's shared flags, so only the latest request is
			// acted on.
			processTftpResponse(srcFilename, destFilename, errorCode);
		}
	}
}
