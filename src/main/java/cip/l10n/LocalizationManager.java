/*
 * Sets up the device's user and network locale properties and reacts to changes in their state.
 * onPreload makes sure the charset and language-code string properties exist, then fetches or
 * creates each locale property, registers or removes it as its checks decide, and caches its
 * starting state. onLoad registers one listener, wrapped in a queue proxy, on five property names
 * and installs a time localizer that builds day, month and am/pm text from phrase texts. When
 * neither locale stays in state 4, the listener flushes properties and may hard-reset the device,
 * deferring the reset while a CAPF session runs.
 */
package cip.l10n;

import cip.g3.r2d.Skin;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfStatusObject;
import cip.sec.CertificateProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

/**
 * The listener built in onLoad reads userLocale and networkLocale, which only onPreload assigns,
 * so onLoad depends on onPreload having succeeded first.
 */
final public class LocalizationManager extends Module {

  private UserLocaleProperty userLocale;
  private NetworkLocaleProperty networkLocale;
  /**
   * True while either cached locale state is 4; its previous value is compared with the new one to
   * catch the moment the last download ends.
   */
  private boolean localizationPending = false;
  /**
   * The last user locale state the listener saw, so the switch runs only when the state really
   * changes.
   */
  private int userLocaleState;
  /**
   * The last network locale state the listener saw, kept for the same reason as userLocaleState.
   */
  private int networkLocaleState;
  /**
   * Set when the user locale enters state 1; the reset it asks for is carried out only after the
   * pending localization ends.
   */
  private boolean resetPending = false;
  /**
   * Set when a reset had to wait for a CAPF session; the lscinstalled branch of the listener then
   * resets the device or drops the request.
   */
  private boolean lscIsInstalling = false;
  /**
   * Kept so that onUnload can remove the same proxy object it registered and then drop it from the
   * queue manager.
   */
  private IPropertyListener.Proxy propertyListenerProxy;

  protected boolean onPreload() {
    // All property setup depends on this result, but Skin.preLoadResources below runs even when
    // the superclass preload fails.
    boolean result = super.onPreload();

    if (result) {
      TraceDefaults.traceManager.registerCategory(
        TraceDefaults.category,
        TraceDefaults.listener
      );

      Property charsetProperty, langCodeProperty;
      boolean alreadyExists;
      PropertyManagerServices properties = 
        SystemManager.getPropertyManager();

      // Create the Charset and LangCode properties if they don't exist.

      boolean charsetExists = properties.propertyExists(
        "device.settings.config.localization.userlocale.charset");
      // A missing charset property is created with "ASCII"; an existing one is reused as it is,
      // whatever its value.
      if (!charsetExists) {
        charsetProperty = new StringProperty("ASCII");
        properties.addProperty(charsetProperty, 
          "device.settings.config.localization.userlocale.charset", true);
      } else {
        charsetProperty = properties.getProperty(
          "device.settings.config.localization.userlocale.charset");
      }

      boolean langCodeExists = properties.propertyExists(
        "device.settings.config.localization.userlocale.languagecode");
      // A missing language code property is created with "en"; an existing one is kept unchanged.
      if (!langCodeExists) {
        langCodeProperty = new StringProperty("en");
        properties.addProperty(langCodeProperty, 
          "device.settings.config.localization.userlocale.languagecode", true);
      } else {
        langCodeProperty = properties.getProperty(
          "device.settings.config.localization.userlocale.languagecode");
      }

      // Create the UserLocale property if it doesn't exist.

      alreadyExists = properties.propertyExists(
        "device.settings.config.localization.userlocale");
      if (!alreadyExists) {
        userLocale = new UserLocaleProperty();
      } else {
        // The cast assumes whatever is registered under this name is a UserLocaleProperty; any
        // other type throws ClassCastException here.
        userLocale = (UserLocaleProperty)
          properties.getProperty("device.settings.config.localization.userlocale");
      }
      // The charset and language code properties are attached before the locale is checked, so
      // checkLocale and createDefault can see them.
      userLocale.setCharsetProperty(charsetProperty);
      userLocale.setLangCodeProperty(langCodeProperty);

      // Check the current locale and either drop or register the property.
      if ((userLocale.getState() == 0) ||
        userLocale.checkLocale()) {
        // Reached when the state is 0 or checkLocale returns true. If createDefault returns true,
        // an already registered property is removed; if it returns false, a newly created one is
        // registered. If the outer condition fails, a new instance is kept in the field but never
        // added.
        if (userLocale.createDefault()) {
          if (alreadyExists) {
            properties.removeProperty(userLocale);
          }
        } else {
          if (!alreadyExists) {
            properties.addProperty(userLocale,
              "device.settings.config.localization.userlocale", true);
          }
        }
      }

      // The starting state is cached so the listener reacts only to later changes, not to the
      // state found at preload.
      userLocaleState = userLocale.getState();

      userLocale.setMessageQueue(getQueueManager());

      // Now do the same thing over again for the NetworkLocale property

      alreadyExists = properties.propertyExists(NetworkLocaleProperty.PROPERTY_NAME);
      // Same steps as for the user locale, except that no charset or language code properties are
      // attached to the network locale.
      if (!alreadyExists) {
        networkLocale = new NetworkLocaleProperty();
      } else {
        networkLocale = (NetworkLocaleProperty)
          properties.getProperty(NetworkLocaleProperty.PROPERTY_NAME);
      }

      // Check the current locale and either drop or register the property.
      if ((networkLocale.getState() == 0) ||
        networkLocale.checkLocale()) {
        if (networkLocale.createDefault()) {
          if (alreadyExists) {
            properties.removeProperty(networkLocale);
          }
        } else {
          if (!alreadyExists) {
            properties.addProperty(networkLocale,
              NetworkLocaleProperty.PROPERTY_NAME, true);
          }
        }
      }

      // Starting network state cached for the same comparison the listener makes.
      networkLocaleState = networkLocale.getState();

      networkLocale.setMessageQueue(getQueueManager());

      // Do some Phrase administration
      PhraseTags.initialize();
    }
    // Preload the default skin resources
    Skin.preLoadResources();
    return result;
  }

  protected boolean onLoad() {
    boolean result = super.onLoad();

    if (result) {
      // The listener is not registered directly. It is wrapped in a Dispatcher and a queue proxy
      // below, and the proxy is what the property manager calls.
      IPropertyListener l = new IPropertyListener() {
          public void propertyChanged(Property property) {
            TraceDefaults.traceInterface.notice(
              this.getClass().getName(),"", 
              "LocaleManager detect propety changed: " + property.getName()
            );

            // Dispatch is by exact property name, and only one branch runs per notification. The
            // flush and reset logic after the branches runs for every name.
            if (property.getName().equals(
              "device.settings.config.localization.userlocale")) {

              // Notifications that leave the state unchanged are ignored, so the switch fires only
              // on a transition.
              if (userLocaleState != userLocale.getState()) {

                userLocaleState = userLocale.getState();
                TraceDefaults.traceInterface.notice(
                  this.getClass().getName(),"", 
                  "userLoclaeState = " + userLocaleState
                );

                switch (userLocaleState) {

                  // State 1 arms a reset; nothing happens yet, because the reset is issued only
                  // when localizationPending falls back to false.
                  case 1: {
                      resetPending = true;
                      break;
                    }

                  // State 2 disarms any armed reset and posts the user-locale update error phrase
                  // to the status log.
                  case 2: {
                      resetPending = false;
                      StatusProperty.logStatusMessage(
                        PhraseTags.getPhraseText(PhraseTags.ErrorUpdatingUserLocale));
                      break;
                    }

                    // User changed the locale (downloaded a new one)
                  case 3: {
                      // State 3 lets the locale apply the new content itself.
                      userLocale.localeChanged();
                      break;
                    }

                  default: {
                      break;
                    }

                }
              }
            } else

            if (property.getName().equals(
              NetworkLocaleProperty.PROPERTY_NAME)) {

              // Network locale transitions never arm a reset; state 1 and any other state not
              // listed fall through to the default case.
              if (networkLocaleState != networkLocale.getState()) {

                networkLocaleState = networkLocale.getState();
                TraceDefaults.traceInterface.notice(
                  this.getClass().getName(), "",
                  "networkLocaleState = " + networkLocaleState);

                switch (networkLocaleState) {

                    // User changed the locale (downloaded a new one)
                  case 3: {
                      networkLocale.localeChanged();
                      break;
                    }

                  case 2: {
                      StatusProperty.logStatusMessage(
                        PhraseTags.getPhraseText(PhraseTags.ErrorUpdatingNetworkLocale));
                      break;
                    }

                  default: {
                      break;
                    }
                }
              }
            } else if (property.getName().equals("device.settings.network.ipstacksstate")) {
              // The IP stacks property has changed

              handleIpStackFailure();

            } else if (property.getName().equals
                       ("device.settings.config.localization.userlocale.charset")) {
              // Charset changes need no handling here.

            } else if (property.getName().equals
                       ("device.settings.security.lscinstalled")) {
              if (lscIsInstalling) {
                CertificateProperty lscProp = (CertificateProperty)SystemManager.
                  getPropertyManager().getProperty
                  ("device.settings.security.lscinstalled");
                if (lscProp != null) {
                  int value = lscProp.getCertificateValue();
                  // Certificate value 1 clears the flag and hard-resets, returning before the
                  // flush logic. Value 0 clears the flag without resetting, so the deferred reset
                  // is dropped. Any other value keeps waiting for a later notification.
                  if (value == 1) {
                    lscIsInstalling = false;
                    ((IReset) SystemManager.getService(IReset.class)
                      .getInterface(IReset.class)).hardResetRequest();
                    return;
                  } else if (value == 0) {
                    lscIsInstalling = false;
                  } else {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "",
                                                        "the LSC state is pending.");
                  }
                  TraceDefaults.traceInterface.notice(this.getClass().getName(), "",
                                                      "the LSC property is " + value);
                }
              }
            }

            // Flush the properties once no locale is downloading any more.
            boolean localeWasPending = localizationPending;
            // Recomputed from the cached states after every notification, including IP stack and
            // charset ones, which do not update those caches.
            localizationPending = (userLocaleState == 4)
              || (networkLocaleState == 4);
            // The XOR combined with the negation is true only on a change from true to false. For
            // example: it was pending, then the user state moves from 4 to 3 while the network
            // state is 0, so the properties are flushed once. A change from false to false or from
            // false to true does nothing.
            if ((localizationPending ^ localeWasPending)
              && !localizationPending) {
              SystemManager.getPropertyManager().flushProperties();

              // A reset happens only if user state 1 was seen since the last reset or disarm, and
              // it comes after the flush so the flushed values are written first.
              if (resetPending) {
                // Record the reset type before resetting
                PropertyHelper.createIntegerProperty
                  ("device.status.vm.resettype", 5010, true, false);

                TraceDefaults.traceInterface.notice(this.getClass().getName(), "",
                                                    "should reset phone after locale change");

                CapfStatusObject capfStatus = CapfStatusObject.getStatus();
                // With no CAPF status object the reset goes ahead at once.
                if (capfStatus != null) {
                  // While a CAPF session runs, the reset is converted into the lscIsInstalling
                  // wait and the method returns. The lscinstalled notification then finishes or
                  // drops it.
                  if (CapfStatusObject.capfSessionInProgress(capfStatus.status)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "",
                                                        "capf is in processing,phone will reset after the task is done.");
                    // Reset once the LSC has been installed
                    resetPending = false;
                    lscIsInstalling = true;
                    return;
                  } else {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "",
                                                        "capf is not in processing continue to resetting the status is " + capfStatus.status);
                  }
                }
                ((IReset) SystemManager.getService(IReset.class)
                  .getInterface(IReset.class)).hardResetRequest();
                // Cleared after the request so that a later end of downloading does not reset the
                // device again.
                resetPending = false;
              }

            }

          }// propertyChanged()

          // Adds and removes are ignored
          public void propertyAdded(Property property) {
          }

          public void propertyRemoved(Property property) {
          }

          /**
           * When a failure or lost connection occurred, make sure the localization state is
           * in a safe state: not localizing any more.
           */
          private void handleIpStackFailure() {

            // Reads the live states rather than the cached fields. If neither locale is
            // downloading, the IP stack change is only logged.
            boolean localeFilesAreDownloading = (userLocale.getState() == 4)
              || (networkLocale.getState() == 4);

            IpStacksStateProperty p = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");

            notice("[handleIpStackFailure] IpStacksStateProperty changed to " + p.toString() +
            		",localeFilesAreDownloading:" + localeFilesAreDownloading);

            if (!localeFilesAreDownloading){
            	return;
            }

            // The downloads are cancelled only when no valid IP stack remains; regaining or
            // keeping a stack leaves them running.
            boolean haveValidIp = p.haveAValidIpStack();
            if (TraceDefaults.checkLevel(Level.NOTICE)) TraceDefaults.traceInterface.notice
              (this.getClass().getName(), "?","LocaleMgr, IP stack changed during updating. Have IP stack="+haveValidIp);


            if (!haveValidIp) {
              notice("to cancel userlocale request");
              userLocale.cancelRequest();

              notice("to cancel networklocale request");
              networkLocale.cancelRequest();

              // Clearing resetPending here keeps a cancelled download from later triggering the
              // reset that state 1 had armed.
              localizationPending = resetPending = false;

              // The error handlers run after both requests are cancelled, so neither locale is
              // left with an outstanding request.
              userLocale.handleErrorOccured();
              networkLocale.handleErrorOccured();
            }
          }

        }; // end of new IPropertyListener()

      // The Dispatcher adapts the listener to the queue, and the proxy created under
      // IPropertyListener.FAMILY is the object registered below.
      propertyListenerProxy = (IPropertyListener.Proxy)
        getQueueManager().createProxy(
          new IPropertyListener.Dispatcher(l),
          IPropertyListener.FAMILY);

      // Now add the listen to our local object
      PropertyManagerServices prop = SystemManager.getPropertyManager();
      // Five names are subscribed; notifications for any of them go through the same listener and
      // then through the shared flush logic.
      prop.addListener(propertyListenerProxy,
        "device.settings.config.localization.userlocale");
      prop.addListener(propertyListenerProxy,
        NetworkLocaleProperty.PROPERTY_NAME);
      prop.addListener(propertyListenerProxy,
                       "device.settings.network.ipstacksstate");
      prop.addListener(propertyListenerProxy,
                       "device.settings.config.localization.userlocale.charset");
      prop.addListener(propertyListenerProxy,
                       "device.settings.security.lscinstalled");
      // Installs a process-wide localizer through TimeFormat's static setter, so time formatting
      // elsewhere uses these phrase lookups.
      TimeFormat.setTimeLocalizer(new TimeFormat.TimeLocalizableIF() {

          // Not localized: it returns the number with a trailing space, for example 5 gives "5 ".
          public String getDay(int day) {
            return day + " ";
          }

          // Weekdays 1 to 7 map to consecutive phrase keys 321 to 327, so 3 gives key 323. Values
          // outside that range, such as 0, return "???".
          public String getDayName(int weekday) {
            int key;
            switch (weekday) {
              case 1:
                key = 321;
                break;
              case 2:
                key = 322;
                break;
              case 3:
                key = 323;
                break;
              case 4:
                key = 324;
                break;
              case 5:
                key = 325;
                break;
              case 6:
                key = 326;
                break;
              case 7:
                key = 327;
                break;
              default:
                return "???";
            }
            return PhraseTags.getPhraseText(key);
          }

          // Same scheme with keys 794 to 800, so weekday 1 gives 794 and 8 gives "???".
          public String getAbbrevDayName(int weekday) {
            int key;
            switch (weekday) {
              case 1:
                key = 794;
                break;
              case 2:
                key = 795;
                break;
              case 3:
                key = 796;
                break;
              case 4:
                key = 797;
                break;
              case 5:
                key = 798;
                break;
              case 6:
                key = 799;
                break;
              case 7:
                key = 800;
                break;
              default:
                return "???";
            }
            return PhraseTags.getPhraseText(key);
          }

          // Months are zero-based: 0 to 11 map to keys 801 to 812, so 0 gives 801 and 12 gives
          // "???".
          public String getMonthName(int month) {
            int key;
            switch (month) {
              case 0:
                key = 801;
                break;
              case 1:
                key = 802;
                break;
              case 2:
                key = 803;
                break;
              case 3:
                key = 804;
                break;
              case 4:
                key = 805;
                break;
              case 5:
                key = 806;
                break;
              case 6:
                key = 807;
                break;
              case 7:
                key = 808;
                break;
              case 8:
                key = 809;
                break;
              case 9:
                key = 810;
                break;
              case 10:
                key = 811;
                break;
              case 11:
                key = 812;
                break;
              default:
                return "???";
            }
            return PhraseTags.getPhraseText(key);
          }

          // Zero-based months 0 to 11 map to keys 813 to 824, so 11 gives 824.
          public String getAbbrevMonthName(int month) {
            int key;
            switch (month) {
              case 0:
                key = 813;
                break;
              case 1:
                key = 814;
                break;
              case 2:
                key = 815;
                break;
              case 3:
                key = 816;
                break;
              case 4:
                key = 817;
                break;
              case 5:
                key = 818;
                break;
              case 6:
                key = 819;
                break;
              case 7:
                key = 820;
                break;
              case 8:
                key = 821;
                break;
              case 9:
                key = 822;
                break;
              case 10:
                key = 823;
                break;
              case 11:
                key = 824;
                break;
              default:
                return "???";
            }
            return PhraseTags.getPhraseText(key);
          }

          // Only exactly 1 uses the singular phrase. Any other count, including 0 or a negative
          // one, is formatted into the D_DAYS phrase.
          public String getNDays(int days) {
            if (days == 1) {
              // 1 day
              return PhraseTags.getPhraseText(PhraseTags.ONE_DAY);
            }
            return PhraseTags.D_DAYS.toString(days);
          }

          public String getAm() {
            return PhraseTags.getPhraseText(PhraseTags.AM);
          }

          public String getPm() {
            return PhraseTags.getPhraseText(PhraseTags.PM);
          }

          public String getAmLong() {
            return PhraseTags.getPhraseText(PhraseTags.AM_LONG);
          }

          public String getPmLong() {
            return PhraseTags.getPhraseText(PhraseTags.PM_LONG);
          }

          // Both strings go into the ON_S_AT_S phrase in the order dayName, then time.
          public String onDayAt(String dayName, String time) {
            return PhraseTags.ON_S_AT_S.toString(dayName, time);
          }

          public String todayAt(String time) {
            return PhraseTags.TODAY_AT.toString(time);
          }

          public String yesterdayAt(String time) {
            return PhraseTags.YESTERDAY_AT.toString(time);
          }

        });

    }
    return result;
  }

  /**
   * Each listener is removed in its own try block, so one PropertyException does not stop the
   * other removals. Failures are traced only at debug level.
   */
  protected void onUnload() {
    PropertyManagerServices prop = SystemManager.getPropertyManager();

    try {
      prop.removeListener(propertyListenerProxy,
                          "device.settings.network.ipstacksstate");
    } catch (PropertyException e) {
      if (TraceDefaults.checkLevel((Level.DEBUG))) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                           e.toString());
      }
    }

    try {
      prop.removeListener(
        propertyListenerProxy, "device.settings.config.localization.userlocale");
    } catch (PropertyException e) {
      if (TraceDefaults.checkLevel((Level.DEBUG))) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                           e.toString());
      }
    }

    try {
      prop.removeListener(
        propertyListenerProxy, NetworkLocaleProperty.PROPERTY_NAME);
    } catch (PropertyException e) {
      if (TraceDefaults.checkLevel((Level.DEBUG))) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                           e.toString());
      }
    }

    try {
      prop.removeListener(propertyListenerProxy,
                          "device.settings.config.localization.userlocale.charset");
    } catch (PropertyException e) {
      if (TraceDefaults.checkLevel((Level.DEBUG))) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                                           e.toString());
      }
    }

    // The proxy is removed from the queue manager after the listener removals are attempted.
    getQueueManager().removeProxy(propertyListenerProxy);

    // Phrase data is disposed before the superclass unload runs.
    PhraseTags.dispose();

    super.onUnload();
  }

  /**
   * Also called from the listener's handleIpStackFailure; it traces under this manager's class
   * name and only when the notice level is enabled.
   */
  public void notice(String msg) {
    if (TraceDefaults.checkLevel(Level.NOTICE)) {
      TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", msg);
    }
  }
}
