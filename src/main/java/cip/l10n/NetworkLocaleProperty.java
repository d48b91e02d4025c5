/*
 * Locale property for the network locale, registered under PROPERTY_NAME with ".name" and
 * ".version" subproperties. It builds its item descriptors lazily from the platform factory and
 * derives the remote file path from the current value's name. processFile runs one downloaded file
 * through every item, then either commits all of them with the current value or reverts all of
 * them.
 */
package cip.l10n;

import cip.logger.Level;

/**
 * Network locale property.
 */
public class NetworkLocaleProperty extends LocaleProperty {

  /**
   * PROPERTY_NAME = device.settings.config.localization.networklocale
   */
  public static final String PROPERTY_NAME = "device.settings.config.localization.networklocale";

  private static final LocaleValue DEFAULT_VALUE = new LocaleValue(
    "United_States", "Built-In"
  );

  private LocalePropertyDesc[] localeItems = null;

  public NetworkLocaleProperty() {
    // The subproperty names are the property name plus a suffix, for example
    // "device.settings.config.localization.networklocale.version".
    super(PROPERTY_NAME + ".name", PROPERTY_NAME + ".version");
  }

  final LocaleValue getDefaultValue() {
    return DEFAULT_VALUE;
  }

  LocalePropertyDesc[] getLocaleItems() {
    // Built on the first call and cached, so later calls return the same array.
    if (localeItems == null) {
      localeItems = PlatformNetworkLocalePropsFactory.createLocaleProperties();
    }
    return localeItems;
  }

  String getRemoteFilename() {
    // For a value named "United_States" the path is "United_States/g3-tones.xml".
    return getValue().name + "/" + "g3-tones.xml";
  }

	/**
	 * Process the file 'file' with every locale item, then commit or revert them all.
	 * @param file the downloaded file
	 * @return true if any locale item failed
	 */
  boolean processFile(String file) {

    if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug
      (this.getClass().getName(), "?",
       "****NetworkLocaleProperty::processFile--(file:"+file+")\n");

		boolean failed = false;

    // Uses the localeItems field directly, so getLocaleItems must already have filled it. Every
    // item processes the file even after an earlier one has failed.
    for (int i = 0; i < localeItems.length; i++) {
      LocaleItemProperty item = getLocaleItem(localeItems[i]);
      if (item.processFile(file)) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug
          (this.getClass().getName(), "?",
           "processFile--((getLocaleItem.processFile FAILED:"
           +",localeItems.length:"+localeItems.length
           +",i:"+i+"localeItems[i].clazz:"+localeItems[i].clazz
           +",localeItems[i].name:"+localeItems[i].name+")\n");

				failed = true;
      }
    }

    // All or nothing: a single failure reverts every item, and otherwise each item gets the
    // current value before it commits.
    for (int i = 0; i < localeItems.length; i++) {
      LocaleItemProperty item = getLocaleItem(localeItems[i]);
      if (failed) {
        item.revert();
      } else {
        item.setLocaleValue(getValue());
        item.commit();
      }
    }

		return failed;
  }
}
