package cip.go4;

import cip.app.AppDataRepository;
import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application responsible for:
 *
 * <ul>
 * <li>Listening to the phone services property changes and updating the menu when
 * this happens.</li>
 * <li>Keeping track of the entries of the menu, i.e. the provisioned applications.</li>
 * </ul>
 *
 * This class is subclassed to add extra functionality, menu items
 * and sub menus. In an abstract way this class is able to work for any number
 * of contexts.
 */
public abstract class LaunchMenuApp extends SLApplication
{
    /*
     * The single instance of the listener for events for any
     * instance of the class.
     */
    private final MyListener myListener = new MyListener();

    /**
     * Created in onLaunchMenuLoad and removed and cleared in onApplicationUnload.
     */
    private IPropertyListener.Proxy propertyListenerProxy;

    /*
     * Flag used to make sure the provisioning is updated
     * when the menu is gaining focus.
     */
    protected boolean needToUpdateProvisioning = true;

    /*
     * Flag used to indicate whether the model has to be
     * updated as well.
     */
    protected boolean provisioningUpdated = false;

    /*
     * List containing the applications to display
     * in the Launch Menu.
     */
    protected List appList = new ArrayList();

    /*
     * The services object for the PHONE_SERVICES property.
     */
    protected XmlProperty servicesProperty = null;

    /**
     * This method gets called by {@link #onLoad() onLoad} after its done
     * loading the default application manager. This method is meant to be
     * overridden by subclasses to load more things.
     */
    protected void onLaunchMenuLoad() {
        /*
         * Register for property changes to urls.
         */
        propertyListenerProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);

        /*
         * Retrieve the services value.
         */
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            // Read only if the property already exists. A later add is picked up by
            // MyListener.propertyAdded, and a later removal clears this in propertyRemoved.
            servicesProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        }

        // The five names registered here must match both the removals in onApplicationUnload and
        // the filters in MyListener.propertyChanged.
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.servicesprocessed");
    }

    /**
     * This method returns <code>true</code> if nothing can be provisioned.
     *
     * @return
     * <li><code>false</code> If all conditions are okay.</li>
     * <li><code>true</code> If the services property is missing, or the services uri is
     * empty or no applications are available, depending on the provisioning type.</li>
     */
    protected boolean checkZeroServices() {
        // A missing property or a missing value counts as "nothing provisioned" and returns true.
        // checkSingleService returns false for the same cases.
        if (servicesProperty == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                    "?", "PHONE_SERVICES not found");
            }
            return true;
        }

        XmlServicesObject servicesObject = (XmlServicesObject)servicesProperty.getValue();

        if (servicesObject == null) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                    "?", "servicesConfig object not found");
            }
            return true;
        }

        // A null list is only traced here. The cases below treat null the same as an empty list.
        if (appList == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                    "?", "no applications provisioned");
            }
        }

        /*
         * Get the type of the profile.
         */
        String profileType = servicesObject.getProvisioningType();

        /*
         * Get the url for services.
         */
        ServicesUrl serviceUrl = new ServicesUrl(getContextExternalUrlPropertyName());

        // The profile types compared are "1" (standard), "2" (service) and "0" (blend). Any other
        // value makes all three cases false, so the method returns false.
        boolean typeStandard = profileType.equals("1");

        /*
         * Provisioning type "1" and the service url is empty.
         */
        boolean case1 = typeStandard && serviceUrl.isEmptyUrl();

        // Example: type "2" with an empty url and an empty appList returns true. With one
        // application it returns false, and checkSingleService then takes over.
        boolean typeService = profileType.equals("2");
        /*
         * Provisioning type "2", the service url is empty and no
         * applications are available.
         */
        boolean case2 = typeService && serviceUrl.isEmptyUrl() && (null == appList || appList.size() == 0);

        // Type "0" ignores the url entirely and depends only on the application count.
        boolean typeBlend = profileType.equals("0");

        /*
         * Provisioning type "0" and no applications are available.
         */
        boolean case3 = typeBlend && (null == appList || appList.size() == 0);

        return case1 || case2 || case3;
    }

    /**
     * This method returns <code>true</code> if the type of the provisioning is
     * "2" with an empty services url or "0", and only one application is to be displayed.
     *
     * @return
     * <li><code>false</code> if no conditions are true.</li>
     * <li><code>true</code> If one of the conditions holds and only one application
     * is to be displayed.</li>
     */
    protected boolean checkSingleService() {
        if (servicesProperty == null) {
            return false;
        }

        XmlServicesObject servicesObject = (XmlServicesObject)servicesProperty.getValue();

        if (servicesObject == null) {
            return false;
        }

        if (appList == null) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                    "?", "no applications provisioned");
            }
            return false;
        }

        /*
         * Get the type of the profile.
         */
        String profileType = servicesObject.getProvisioningType();

        /*
         * Get the url for services.
         */
        ServicesUrl serviceUrl = new ServicesUrl(getContextExternalUrlPropertyName());

        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "?", "URL : "+ getContextExternalUrlPropertyName() );

        boolean typeService = profileType.equals("2");
        /*
         * Provisioning type "2", the service url is empty and only one
         * application is available.
         */
        boolean case2 = typeService && serviceUrl.isEmptyUrl() && appList.size() == 1;

        // Type "0" with exactly one application counts as a single service whatever the url is.
        // Type "1" never does.
        boolean case3 = profileType.equals("0") && appList.size() == 1;

        return case2 || case3;
    }


    /**
     * This method gets called when the application window gains focus. And is used here to
     * update the provisioning of the menu and refresh the screen.
     *
     * @param environment The application environment.
     */
    @Override
    protected void onGotFocus(ApplicationEnvironment environment) {
        // The provisioning is refreshed on focus only when a property change has marked it stale
        // since the last update.
        if (needToUpdateProvisioning) {
            updateProvisioning();
            refreshUI();
        }

        // Provisioning and the UI are refreshed before the superclass focus handling runs.
        super.onGotFocus(environment);
    }

    /**
     * Method to update the provisioning.
     */
    protected void updateProvisioning() {
        // This repeats the caller's check, so a direct call with a fresh provisioning does
        // nothing.
        if (needToUpdateProvisioning) {
            if (null != appList) {
                appList.clear();
            }
            // Replaces the list object with the repository's list for this context. The clear
            // above empties only the previous list.
            appList = AppDataRepository.getApplicationsList(getContextType());

            /*
             * Set this to false so that we don't update it more than once
             * for each event.
             */
            needToUpdateProvisioning = false;

            /*
             * Set this to use to update the UI when it gets focus again.
             */
            provisioningUpdated = true;
        }
    }

    /**
     * The empty default name is the value passed to ServicesUrl by subclasses that do not override
     * this method.
     */
    protected String getContextExternalUrlPropertyName() {
        return "";
    }

    /**
     * Returns null by default. Subclasses override it to provide
     * the item for the top level services menu.
     *
     * @return <code>LaunchMenuModel</code> that contains the item for the top level services menu.
     */
    protected LaunchMenuModel getContextNoServicesMenuItem() {
        return null;
    }

    /**
     * Returns the service type of the context; empty by default.
     */
    protected String getContextServiceType() {
        return "";
    }

    /**
     * Method called to return the LaunchMenuModel
     * item associated with an external service url. Returns null by default.
     *
     * @return <code>LaunchMenuModel</code> that contains the entry for the top level menu.
     */
    protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl serviceUrl) {
        return null;
    }

    /**
     * Method called to get the top menu item
     * associated with itself to pass to the parent menu.
     *
     * @return <code>LaunchMenuModel</code> that contains the entry for the top level menu.
     */
    protected LaunchMenuModel getTopLevelMenuItem() {
        String idName = getContextExternalUrlPropertyName();
        // Passes the current list itself, not a copy.
        List newAppList = appList;
        ServicesUrl serviceUrl = new ServicesUrl(idName);

        /*
         * Need to get rid of URL if provisioning type is "0"
         * since we want to ignore it.
         */
        if (servicesProperty != null) {
            XmlServicesObject serviceObject = (XmlServicesObject)servicesProperty.getValue();

            if (serviceObject != null &&
                    serviceObject.getProvisioningType().equals("0")) {
                // A null url tells getContextTopLevelMenuItem that the url does not apply to type
                // "0".
                serviceUrl = null;
            }
        }

        LaunchMenuModel menuModel =  getContextTopLevelMenuItem(newAppList, serviceUrl);

        // Cleared once the parent has fetched the updated item, so provisioningUpdated marks an
        // update the parent has not consumed yet.
        provisioningUpdated = false;

        return menuModel;
    }

    /**
     * Method to check if the application is shown in the running applications
     * screen.
     *
     * @return <li><code>true</code> if the applications appears in running applications.</li>
     * <li><code>false</code> if the application should not appear in running applications.</li>
     */
    public boolean isShownInRunningApps() {
        return false;
    }

    /**
     * This method sets the flag that indicates that the provisioning
     * needs to be updated to true.
     */
    public void forceProvisioningUpdate() {
        needToUpdateProvisioning = true;
    }

    /*
     * @see cip.app.Application#onApplicationUnload()
     */
    @Override
    protected void onApplicationUnload() {
        /*
         * Remove listeners
         */
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.servicesprocessed");
        // The proxy is removed only after all five property registrations that use it are removed.
        getQueueManager().removeProxy(propertyListenerProxy);
        propertyListenerProxy = null;
    }

    /**
     * It is used here to allow this class to update the UI after some events.
     */
    protected abstract void refreshUI();

    /**
     * It is used here to provide the abstraction to this class that it is working
     * for many different contexts. The context is passed to
     * {@link cip.app.AppDataRepository#getApplicationsList(int context) getApplicationsList}
     *
     * @return The current value for the context.
     */
    protected abstract int getContextType();

    /**
     * This method gets called from the <code>uriFired</code> call back of this class' listener
     * ({@link #myListener myListener}). In short it should be overriden to return the uri
     * associated with each context of this class.
     *
     * @return The uri associated with the context of the menu.
     */
    protected abstract String getInitUri();

    /*
     * Listener - used as the event multiplexer for all of the callbacks
     * This class allows for there to be only one call back method for each
     * type by letting all the calls get redirected to callback methods for
     * each instance of this class.
     */
    private final class MyListener implements IUriListener, IPropertyListener
    {
        /*
         * This URI listener controls the closing of the menu when the init
         * uri is fired.
         *
         * @see cip.push.IUriListener#uriFired(java.lang.String,
         * cip.push.PendingElement)
         */
        public void uriFired(String uri, PendingElement pEl) {

            // Only this context's init uri is acknowledged. Other uris get no response from this
            // listener.
            if (uri.equals(LaunchMenuApp.this.getInitUri())) {
                // The uri closes the menu when it is active. When it is inactive, the uri is only
                // acknowledged.
                if (LaunchMenuApp.this.isActive()) {
                    /*
                     * If launch menu is active, close the menu.
                     */
                    LaunchMenuApp.this.requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
                }
                pEl.addUriResponse(uri, "Success", 0);
            }
        }

        /*
         * This method is redirected to the above uriFired method with the same
         * parameters except the count.
         */
        public void uriFired(String uri, int count, PendingElement pEl) {
            // The count is ignored, so both uriFired forms behave the same.
            uriFired(uri, pEl);
        }

        /*
         * This function is called in case of an add/update/remove to the
         * a property that has been registered for events.
         * Can further filter by propertyName using property.getName().
         *
         * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
         */
        public void propertyChanged(Property property) {
            // A url or services change only marks the provisioning stale. The rebuild happens on
            // focus or on the "servicesprocessed" event.
            if( property.getName().equals("device.settings.config.phoneservices")
                || property.getName().equals("device.settings.config.servicesurl")
                || property.getName().equals("device.settings.config.messagesurl")
                || property.getName().equals("device.settings.config.directoriesurl")) {

                needToUpdateProvisioning = true;
            } else if (property.getName().equals("device.settings.config.servicesprocessed")) {
                // The update runs immediately only when provisioning is stale and the menu has
                // focus. Otherwise it waits for onGotFocus.
                if (needToUpdateProvisioning) {
                    //
                    // do the update only if we are in focus
                    //
                    if (LaunchMenuApp.this.isInFocus()) {
                        updateProvisioning();
                        refreshUI();
                    }
                }
            }
        }

        /**
         * servicesProperty is dropped first so that checkZeroServices reports no services. Then
         * the change is handled like any other.
         */
        public void propertyRemoved(Property property) {
            if (property.getName().equals("device.settings.config.phoneservices") && servicesProperty != null) {
                servicesProperty = null;
            }

            propertyChanged(property);
        }

        public void propertyAdded(Property property) {
            // The first added phoneservices property is kept. A later add does not replace a
            // reference that is already held.
            if (property.getName().equals("device.settings.config.phoneservices")&& servicesProperty == null) {
                servicesProperty = (XmlProperty)property;
            }
            propertyChanged(property);
        }
    }
}
