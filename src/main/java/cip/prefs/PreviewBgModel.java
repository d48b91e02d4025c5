package cip.prefs;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PendingElement;
import cip.qt.JniNativeQtApi;
import cip.setg.XmlSetBackgroundPreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlPersonalizationErrRsp;

/**
 * The PreviewBgModel handles the model for a wallpaper preview. It downloads the
 * image through an XsiRequestor, shows it as the wallpaper while previewing and
 * reverts the wallpaper property when the preview is cancelled or exited.
 */
public class PreviewBgModel extends SLComponentModel implements IHttpClientListener {
  /**
   * XmlSetBackground argument
   */
  private PendingElement thePending = null;

  /**
   * encapsulated xsi requestor
   */
  private XsiRequestor theRequestor = null;

  /**
   * The image filename
   * to retrieve.
   */
  private String imageFile = null;

  /**
   * Holds the error code and text for an auth failure; it is reused for each response and cleared
   * in dispose.
   */
  private XmlPersonalizationErrRsp errRsp = null;
  private WallpaperProperty myProp = null;
  /**
   * Scratch file name for the scaled thumbnail; it stays null until an image passes
   * isValidThumbnail, and dispose deletes whatever name it holds.
   */
  private String localTNFilename=null;
  /**
   * Constructor -- Initializes the internal name and feature
   *
   * @param name is the name of the model.
   * @param pending XmlSetBackground Element's PendingElement
   * @param imageFile Image to be previewed.
   */
  public PreviewBgModel(String name, PendingElement pending, String imageFile, Feature nullFeature) {
    super(name, nullFeature);
      thePending = pending;
      this.imageFile = imageFile;
      errRsp = new XmlPersonalizationErrRsp("", "");
  }


  /**
   * Installs the EXIT feature as the dynamic feature before the superclass activation runs.
   */
  protected void activated(int mode) {
    setDynamicFeatures(getFeatures());
    super.activated(mode);
  }

  public Feature[] getFeatures() {
    Feature middleFeatures[] = new Feature[1];

    middleFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
    return middleFeatures;
  }

  /**
   * Marks the preview as active, subscribes to the requestor and shows the
   * image file as the wallpaper while listening for changes of the wallpaper property.
   */
  protected void initialize() {
      // init model
      Preferences.setIsPreviewing(true);
    theRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
    theRequestor.subscribe(this); // listener is self
    myProp = ((WallpaperProperty)SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper"));
    // register the listener before setting the preview image
    myProp.addListener(thePropertyListener);
    // The source is set to 0 before the preview image is applied, so the listener's source-2 check
    // does not cancel the preview it just started.
    myProp.setLastModifiedSource(0);
    // The image file is passed both as file name and as source name, with source 1 marking the
    // change as made by this preview.
    myProp.setFilename(imageFile, imageFile, getScaledThumbnailImage(), 1);
    
  }

  /**
   * Default action; does nothing for the preview.
   */
  public void performDefaultAction() {
  }

  /**
   * Returns a new scratch file name for the thumbnail if the image is a valid
   * thumbnail, otherwise the previously stored thumbnail file name.
   *
   * @return thumbnail file name
   */
  private String getScaledThumbnailImage() {
    // A fresh scratch name is created on each valid image, so a second preview replaces the
    // earlier name without deleting the file behind it.
    if(isValidThumbnail())
      localTNFilename = FileUtil.createScratchFileName();
    return localTNFilename;
  }


  /**
   * Invoked when a feature is activated. CANCEL, EXIT and BACK revert the
   * wallpaper and close the preview; SET performs the default action.
   *
   * @param feature Activated feature.
   * @param instance instance of feature
   */
  protected void featureInvoked(Feature feature, int instance) {
    // CANCEL, EXIT and BACK all revert the wallpaper; the previewing flag is cleared first so the
    // listener's check does not run the cancel again.
    if ((feature.getData().equals(Features.CANCEL)) || (feature.getData().equals(Features.EXIT))
        || (feature.getData().equals(Features.BACK))) {
        Preferences.setIsPreviewing(false);
    	// Setting the source to 2 before revert marks the restore as made by the cancel path.
    	myProp.setLastModifiedSource(2);
	    myProp.revert(); 
      exit();
    }
    else  if (feature.getData().equals(Features.SET)) {
      performDefaultAction();
    }
  }

  /**
   * Called when the preview screen is paused
   */
  protected void pauseMe() {
  }

  /**
   * Called when the preview screen is resumed
   */
  protected void resumeMe() {
  }

  // Impl of IHttpClientListener


  /**
   * impl of interface method - used to process response
   *
   * @param rsp response
   */
  public void httpRsp(HttpClientResponse rsp) {
    // Only status 200 is handled as a download; any other status goes to the error path and closes
    // the preview.
    if (rsp.getResultType() == 200) {
      // The wallpaper changes and the pending request gets Success only when the downloaded file
      // passes validation; otherwise the preview closes with no response added.
      if (PersonalizationHandler.validateImage(thePending, rsp.getResponseFileName())) {
       	myProp.setFilename(rsp.getResponseFileName(), rsp.getResponseFileName(), getScaledThumbnailImage(), 1);
        thePending.addUriResponse("", "Success", 0);
      }
      else
    	  exit();
    }
    else {
      sendErrorResponse(rsp.getResultType());
    }
  }

  /**
   * Impl of interface method
   *
   * @param httpRspCode response code
   */
  public void httpFailed(int httpRspCode) {
    sendErrorResponse(httpRspCode);
  }

  /**
   * Handle Auth response from client
   *
   * @param rsp response object
   */
  public void httpAuth(HttpClientResponse rsp) {
    // An auth challenge is reported as InvalidURL with the HTTP code appended, and sent with 401
    // before the preview closes.
    errRsp.setErrorData("InvalidURL", new StringBuffer().append(imageFile).append(" - Http Error code : ").append(rsp.getResultType()).toString());
    thePending.addXmlRspObject(errRsp, 3, 401);
    exit();
  }

  /**
   * Impl of interface method
   */
  public void httpRefresh() {
  }

  /**
   * Handle different sort of failure from http client
   *
   * @param httpRspCode response code
   */
  private void sendErrorResponse(int httpRspCode) {
    // Every HTTP failure is reported as status 400, whatever code came back, and then the preview
    // closes.
    PersonalizationHandler.sendErrorResponse(thePending, "InvalidURL", new StringBuffer().append(imageFile).append(" - Http Error code : ").append(httpRspCode).toString(), 400);
    exit();
  }

  //------------------------------------------------------------------------------------
  // class MyData
  //
  public static class MyData {
    final XmlDocument myXmlObject;
    final PendingElement myPending;
    final String myFilename;

    public MyData(final XmlDocument xmlObject, final PendingElement pending, final String filename) {
      myXmlObject = xmlObject;
      myPending = pending;
      myFilename = filename;
    }
  }

  /**
   * Event handler.
   *
   * <ul> pass("Prefs:Preview/Cancel") ==> when the preview is cancelled
   * <ul> pass("Prefs:Preview/Update") ==> when a new preview image is requested
   */
  public final void onEventOccured(String name, Object sender, Object object) {
    // Names are compared with ==, so a match needs the same String instance as these literals,
    // such as another literal or an interned string.
    if (name == "Prefs:Preview/Cancel") {
      featureInvoked((Feature)object, 0);
    }
    else if (name == "Prefs:Preview/Update") {
      updatePreviewImage(object);
    }
  }


  private void updatePreviewImage(Object object) {
    // The event object has to be a Feature whose data is a MyData holding an
    // XmlSetBackgroundPreview, or these casts throw.
    final MyData myData = (MyData)((Feature)object).getData();
    final XmlSetBackgroundPreview xml = (XmlSetBackgroundPreview)myData.myXmlObject;
    // Later responses go to the pending element of the newest update.
    thePending = myData.myPending;
    imageFile = xml.getImageFile();
    theRequestor.makeHttpRequest(new Url(imageFile));
  }


  /**
   * close the preview menu
   */
  private void exit() {
    removeMe();
  }

  /**
   * Override super-class dispose method. Here resources and connections are released to prevent memory leakage.
   */
  protected void dispose() {
    // Clears the previewing flag again so that a dispose without cancel still ends preview mode.
    Preferences.setIsPreviewing(false);
    theRequestor.unsubscribe(this);
    myProp.removeListener(thePropertyListener);
    // Deletes the thumbnail scratch file, which may be null if no image was ever valid.
    FileUtil.deleteFile(localTNFilename);
    thePending = null;
    theRequestor = null;
    imageFile = null;
    errRsp = null;
    myProp = null;
  }


  protected SLComponentModel createChildModel(ListItemModel listItemModel) {
    return null;
  }
  /**
   * listener on property changes until revert is invoked 
   */
  protected IPropertyListener thePropertyListener = new IPropertyListener() {
   
    public void propertyAdded(Property prop) {
    }

    public void propertyChanged(Property prop) {
      /* cancel the preview if it is still active and the property was changed by another source */
      if(Preferences.getIsPreviewing() && myProp.getLastModifiedSource() == 2)
    	  featureInvoked(new ComponentFeature("", true, 0, Features.CANCEL), 0);
    }

    public void propertyRemoved(Property prop) {
    }
  };
  /**
   * Method returns true if the image with the specified size can be created
   * @return boolean
   */
  private boolean isValidThumbnail(){
    // Checks whether the image can be scaled to 159 by 109; the argument 3 is passed through as
    // given.
    return JniNativeQtApi.isValidImage(FileSystem.getActualPath(imageFile), 159, 109, 3);
  }
}
