package cip.l10n;

import cip.cfg.DeviceNetworkCapabilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Locale property for the user-selected locale, held as a jar; it collects the locale items from
 * four factories and serves phrases from the dictionaries among them.
 */
public class UserLocaleProperty extends JarLocaleProperty {

	public static final String PROPERTY_NAME = "device.settings.config.localization.userlocale";
	private String remoteFilename;  // jar file name on the remote server
	/**
	 * Used when no user locale has been chosen; the second field marks the locale as shipped with
	 * the device rather than downloaded.
	 */
	private static final LocaleProperty.LocaleValue DEFAULT_VALUE =
                new LocaleProperty.LocaleValue("English_United_States", "Built-In");

	// device support
	private LocalePropertyDesc [] localeItems = null;  //ComponentLocaleProps store these locale properties arrays
	/**
	 * Stays null until first phrase lookup; loadDictionaryArray leaves it null again when no item
	 * is a DictionaryProperty.
	 */
	private DictionaryProperty [] localeDictionaries = null;
        private Property charsetProperty;
        private Property langCodeProperty;

	// Daisy support
        private String daisyLocale = null; //Daisy-customized kate path

	public UserLocaleProperty() {
		super("device.settings.config.localization.userlocale.name","device.settings.config.localization.userlocale.version");
	}

	/**
	 * Returns the default locale value.
	 */
	final LocaleProperty.LocaleValue getDefaultValue() {
		return DEFAULT_VALUE;
	}

        /**
         * Sets the property that specifies the character set. This property
         * is passed in because it is currently technology or product specific.
         * This method should be called on startup of the product before any other
         * methods are called.
         * @param charsetProperty  The character set property.
         */
        public void setCharsetProperty(Property charsetProperty) {
          this.charsetProperty = charsetProperty;
        }

        /**
         * Sets the property that specifies the language code ('en', 'de', etc.). This property
         * is passed in because it is currently technology or product specific.
         * This method should be called on startup of the product before any other
         * methods are called.
         * @param langCodeProperty  The language code property.
         */
        public void setLangCodeProperty(Property langCodeProperty) {
          this.langCodeProperty = langCodeProperty;
        }

	/**
	 * Get the String for the given Integer phrase ID based on the local dictionaries.
	 * To lessen memory usage and the time need to load locales this method will not
	 * create a Dictionary object that contains all the phrases. rather it will search
	 * for the phrase in each of the locale dictionaries. So it is better for 
	 * locale localization to call this method multiple times rather than sending
	 * the results through multiple calls to the localize method.
	 *
	 * @return Returns the phrase text only if the phrase was found in a local
	 *         dictionary otherwise null
	 *         is returned. If this method is called multiple times before a download
	 *         completes it will return values as soon as it can but a null value
	 *         can be returned if your interested in a phrase in a dictionary yet
	 *         to be downloaded
	 */
	public final String getPhraseText(Integer phrase) {
		// loadDictionaryArray reads localeItems, so getLocaleItems must have run before the first
		// lookup or it fails on a null array.
		if ( localeDictionaries == null ) {
			// we have never checked to see if this property contains Dictionarys so load them
			loadDictionaryArray();
		}
		if ( localeDictionaries == null ) {
			// no item of this locale is a Dictionary, so no phrase can be found
			return null;
		}
		// Dictionaries are searched in factory order, so the first dictionary holding the ID wins.
		for (int i=0; i<localeDictionaries.length; i++) {
			String phraseString = localeDictionaries[i].getValue(phrase);
			// A read from a dictionary will return null if the requested key has not been
			// downloaded yet or if the key has no entry in the dictionary. So if the phrase
			// was downloaded we return the phrase text.
			if ( phraseString != null ) {
				return phraseString;
			}
		}
		// return null if the requested key has not been downloaded yet or if the key
		// has no entry in any of the local dictionaries
		return null;
	}

	/**
	 * Get all the phrases for the local dictionarys
	 * @return Returns a Hashtable that contains all the phrases downloaded from the local dictionaries
	 */
	public Hashtable getPhrases() {
		// Get all the downloaded phrases from dictionaries and place them in a Hashtable.
		// Note this is a sparse table containing only phrases downloaded not all available phrases.
		// The local dictionaries must have been previously downloaded.
		if ( localeDictionaries == null ) {
			// we have never checked to see if this property contains Dictionarys so load them
			loadDictionaryArray();
		}

		// Later dictionaries overwrite earlier ones on duplicate IDs, the opposite precedence to
		// getPhraseText.
		Hashtable localizedPhrases = new Hashtable();  // New Hashtable to return
		// With no dictionary item in this locale the table stays empty.
		for (int i=0; localeDictionaries != null && i<localeDictionaries.length; i++) {
			Hashtable dictPhrases = localeDictionaries[i].getValues();
			if (dictPhrases != null) {
				localizedPhrases.putAll(dictPhrases);
			}
		}
		return localizedPhrases;
	}

	/**
	 * Get the LocaleItems for this locale
	 * @return  An array of LocalePropertyDesc objects describing the properties within this locale
	 */
	LocalePropertyDesc[] getLocaleItems() {
		// get the locale properties from each domain
		if (localeItems == null) {
			// Built once and cached; the order here (platform, generation, call control, target)
			// fixes dictionary search order.
			Vector locales = new Vector();
			addItems(locales,PlatformLocalePropsFactory.createLocaleProperties());
			addItems(locales,GenerationLocalePropsFactory.createLocaleProperties());
			addItems(locales,CallControlLocalePropsFactory.createLocaleProperties());
			addItems(locales,TargetLocalePropsFactory.createLocaleProperties());
			localeItems = new LocalePropertyDesc[locales.size()]; 
			locales.copyInto(localeItems);
		}
		return localeItems;
	}

	/**
	 *  Get the Property associated with one of the LocalePropertyDesc provided. 
	 *
	 *  This property once created is placed into the PropertyManager. It then stays
	 *  in the PropertyManager so all the resources can be reused on future calls to
	 *  this same property.
	 *  @param  item The object to return to the property for
	 *  @return  Returns the Property associated with the locale property descriptor
	 */
	protected synchronized LocaleItemProperty getLocaleItem(LocalePropertyDesc item) {
		// Registers the item with the property manager only once, so repeated calls reuse the same
		// instance.
		LocaleItemProperty localeItem = super.getLocaleItem(item);
		if (!LocaleItemProperty.propertyExists(item.name)) {
			// Add the property to the propertyManager
			LocaleItemProperty.addProperty(item.name, localeItem, true);
		}
		return localeItem;
	}

	/**
	 * Override JarLocaleProperty.getRemoteFilename() - Build the remote resource name
	 * This will build a remote resource name from the local files
	 */
	String getRemoteFilename() {
		// Rebuilt on every call from the current locale name, e.g. "French_France" gives
		// "French_France/<target>-<callcontrol>.jar".
		remoteFilename = getValue().name + "/" + 
			TargetLocalePropsFactory.getTargetName() + "-" + 
			CallControlLocalePropsFactory.getCallControlName() + ".jar";
		return remoteFilename;
	}

	/**
	 * Populate array of Dictionary Locales
	 */
	private void loadDictionaryArray() {
		// Requires localeItems to be populated already; it is not loaded here.
		if ( localeDictionaries == null ) {
			Vector localDicts = new Vector();
			for (int i=0; i<localeItems.length; i++) {
				LocaleItemProperty presentation = getLocaleItem(localeItems[i]);
				// Collect the dictionary items
				if (presentation instanceof DictionaryProperty) {
					localDicts.add(presentation);
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "localeItems[].filename = " + presentation.getFileName());
				}
			}
			// With no dictionaries the field stays null and the next lookup retries the load; only
			// the diagnostics below are logged.
			if (localDicts.size() > 0) {
				localeDictionaries = new DictionaryProperty[localDicts.size()];
				localDicts.copyInto(localeDictionaries);
			} else {
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "The local dictionaries Vector was empty - Not creating new localeDictionaries property");
				if (0 == localeItems.length)
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "The localeItems array was empty" );
				else
					for (int i=0; i<localeItems.length; i++) {
						LocaleItemProperty presentation = getLocaleItem(localeItems[i]);
						TraceDefaults.traceInterface.error(getClass().getName(), "?", "localeItems[].filename = " + presentation.getFileName() );
						TraceDefaults.traceInterface.error(getClass().getName(), "?", "localeItems[].path = " + presentation.getFilePath() );
					}
			}
		}
	}

	/**
	 * Private helper method used to construct the localeItems arrays
	 * @param loc  The Vector to add the elements to
	 * @param items  The array of items to add
	 */
	private void addItems(Vector loc, Object [] items) {
		for (int i=0; i<items.length; i++) {
			loc.add(items[i]);
		}
	}

        /**
         * After reading the stored locale, pending changes to the charset and language code
         * properties are discarded so they stay matched to it.
         */
        public final void readAttributes(DataInput input) throws IOException, EOFException {
            super.readAttributes(input);
            if (charsetProperty != null) {
              charsetProperty.revert();
            }
            if (langCodeProperty != null) {
              langCodeProperty.revert();
            }

        }

        /**
         * Charset and language code are committed together with the locale so all three persist as
         * one setting.
         */
        public void writeAttributes(DataOutput output) throws IOException {
            super.writeAttributes(output);
            if (charsetProperty != null) {
              charsetProperty.commit();
            }
            if (langCodeProperty != null) {
              langCodeProperty.commit();
            }

        }

	//Set kate import path for Daisy
	public void setDaisyLocalePath(String daisyLocale){
		this.daisyLocale = daisyLocale;
	}

	// Override getFile()
	// If this box is a Daisy secondary, use the locale file at the Daisy locale path
	protected void getFile() {
		// Only a Daisy secondary (role0 value 2) takes its locale from the configured local path
		// instead of downloading.
		if (DeviceNetworkCapabilities.supportsDaisy()) {
			Property daisyRole0 = SystemManager.getPropertyManager().getProperty("device.daisy.role0");
			// check if box is a secondary daisy
			if (daisyRole0 != null && ((IntegerProperty)daisyRole0).getValue() == 2) {
				// An empty path counts as unset.
				if (daisyLocale != null && !daisyLocale.equals("")){
				// check if the file is ready
				final boolean isReady = new File(daisyLocale).exists();
				if (!isReady)
					TraceDefaults.traceInterface.error(getClass().getName(), "?","Error: Daisy locale file is not ready: "+daisyLocale);

				// Completion is reported on a separate thread, as the normal download path would,
				// so callers never see it synchronously; a missing file is reported as a failure.
				new Thread(new Runnable(){
					public void run(){
						getFileComplete(!isReady, daisyLocale);
					}
				}).start();
			}else
				TraceDefaults.traceInterface.error(getClass().getName(), "?","Error: Daisy locale path is not set!");
				// This return is outside the else, so a Daisy secondary never falls through to the
				// normal download, even when the path is unset.
				return;
			}
		}
		// If not daisy, process as normal
		super.getFile();
	}

	// Override JarLocaleProperty.fileCleanUp() - backup daisy locale
	// If daisy and the remote file is not valid,
	// the default file is moved to the daisy backup name.
		protected void fileCleanUp(String defaultFile, boolean remoteFileIsValid){
			// On a valid remote file, normal cleanup applies; otherwise on Daisy-capable devices
			// the default jar is kept under the target/call-control name used by Daisy
			// secondaries.
			if (remoteFileIsValid) {
				super.fileCleanUp(defaultFile, remoteFileIsValid);
			} else if (DeviceNetworkCapabilities.supportsDaisy()) {
				String daisyFilename = TargetLocalePropsFactory.getTargetName() + "-" + 
					CallControlLocalePropsFactory.getCallControlName() + ".jar";
				try {
					FileUtil.fileMove(defaultFile, daisyFilename);
					TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						"Success to backup locale jar to "+FileSystem.getActualPath(daisyFilename));
				}catch (IOException ex) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?",
						"Failed to backup locale jar for daisy!!");
		   		}
			}
	}

}
