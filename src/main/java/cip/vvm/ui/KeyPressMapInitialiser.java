/*
 * Loads key mappings into a stored property and then into a KeyPressHandler; initialise runs the
 * steps in order. The property is refilled when it is absent, when a reload is forced, or when it
 * has no records or its version is not equal to a non-blank expected version. New text is
 * downloaded when a location is set, otherwise it is read from a bundled file. Text is read
 * character by character into lines, blank and '#' lines are skipped, and the rest are collected
 * and committed in the property. Each stored line is then parsed into a KeyPressMapping and added
 * to the handler, which is finally marked ready.
 */
package cip.vvm.ui;

import cip.sys.SystemManager;
import cip.vvm.log.Log;
import cip.vvm.util.InputStreamProcessor;
import cip.vvm.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class KeyPressMapInitialiser{

	private static final String MAPPING_FILE_NAME = "/resources/xml/mapping.txt";
	private KeyPressHandler handler;
	private String locationOfMappingsFile;
	private String currentVersionOfMappingsFile;
	private boolean mustReinitializeKeyPressMappings;
	private KeyPressMapProperty keyPressMapProperty;
	private static final String VERSION = "version:";
	private boolean newKeyPressMapFile = true;
	private Vector newKeyPressMap = null;

	public KeyPressMapInitialiser(KeyPressHandler handler, String locationOfMappingsFile, String currentVersionOfMappingsFile, boolean mustReinitializeKeyPressMappings) {
		this.handler = handler;
		this.locationOfMappingsFile = locationOfMappingsFile;
		this.currentVersionOfMappingsFile = currentVersionOfMappingsFile;
		this.mustReinitializeKeyPressMappings = mustReinitializeKeyPressMappings;
	}

	/**
	 * Order matters: the property must be loaded before its lines are copied, and the handler
	 * ignores presses until the last call.
	 */
	public void initialise() throws IOException{
		loadMappingsIntoRecordStoreIfNecessary();
		copyMappingsIntoMemory();
		handler.markMappingsAsInitialised();
	}

	private boolean recordStoreExists(){
		return SystemManager.getPropertyManager().propertyExists(KeyPressMapProperty.KEY_PRESS_MAP_PROPERTY_NAME);
	}

	/**
	 * Each stored line must have the context:keys:action form that KeyPressMapping.valueOf parses.
	 */
	private void copyMappingsIntoMemory() {
		Vector vector = this.keyPressMapProperty.getKeyPressMap();
		if (Log.isDebugEnabled())Log.debug(getClass().getName(), "About to copy mappings into memory: " + vector.size());
		for(int i = 0; i < vector.size(); i++){
			String string = (String) vector.get(i);
			KeyPressMapping keyPressMapping = KeyPressMapping.valueOf(string);
			handler.addMappingToMap(keyPressMapping);
		}
	}

	private class RecordStorePopulator implements InputStreamProcessor {

		private boolean fromlocal = false;

		public RecordStorePopulator(boolean fromlocal){
			this.fromlocal = fromlocal;
		}

		public void process(InputStream is, long contentLength) throws IOException {
			loadMappingsFromInputStreamIntoRecordStore(is, contentLength, fromlocal);
		}
	}

	/**
	 * newKeyPressMap is rebuilt from scratch on each call; the property's map is replaced and
	 * committed only if the stream is accepted.
	 */
	private void loadMappingsFromInputStreamIntoRecordStore(InputStream is, long contentLength, boolean fromlocal) throws IOException {

		this.newKeyPressMapFile = true;
		this.newKeyPressMap = new Vector();

		InputStreamReader reader = new InputStreamReader(is);

		StringBuffer stringBuffer = new StringBuffer();
		long bytesRead = 0;
		int i = 0;

		// Reading stops after contentLength characters when that is not -1, at end of stream, or
		// as soon as a local version line is rejected.
		while (!finishedReadingData(contentLength, bytesRead) && ((i = reader.read()) != -1) && this.newKeyPressMapFile) {
			bytesRead++;
			processCharacter(i, stringBuffer, fromlocal);
		}

		if (this.newKeyPressMapFile && stringBuffer.length() > 0) {
			processLine(stringBuffer.toString().trim(), fromlocal);
			stringBuffer.setLength(0);
		}

		// A rejected local file returns before setting or committing anything, so the stored
		// mapping stays as it was.
		if (fromlocal && this.newKeyPressMapFile == false){
			Log.debug(getClass().getName(), "get key press mapping information from local file, but current version is newer " +
					"then update version, keeping current mapping!");
			return;
		}

		this.keyPressMapProperty.setFromLocal(fromlocal);

		// A download takes the expected version as its own; a local file sets its version from its
		// own version line in processLine.
		if (!fromlocal){
			this.keyPressMapProperty.setKeyPressMapVersion(this.currentVersionOfMappingsFile);
		}

		keyPressMapProperty.setKeyPressMap(this.newKeyPressMap);

		keyPressMapProperty.commit();

		if (Log.isDebugEnabled()) Log.debug(getClass().getName(), "Finished processing input stream for mappings");
	}

	private void loadMappingsIntoRecordStoreIfNecessary() throws IOException {
		boolean createNewPropertyInRegistry = false;

		if (recordStoreExists()){
			this.keyPressMapProperty = (KeyPressMapProperty)(SystemManager.getPropertyManager().getProperty(KeyPressMapProperty.KEY_PRESS_MAP_PROPERTY_NAME));

			// An outdated or forced property is reused and overwritten in place rather than
			// created again.
			if (mustReinitializeKeyPressMappings || !recordStoreContainsLatestVersionOfMappings()) {
				if (Log.isDebugEnabled()) Log.debug(getClass().getName(), "Deleting key mapping record store, because it is not up to date");

			}
			else{
				createNewPropertyInRegistry = false;
				return;
			}
		}
		else{
			createNewPropertyInRegistry = true;
		}

		if (createNewPropertyInRegistry) {
			this.keyPressMapProperty = new KeyPressMapProperty();
			SystemManager.getPropertyManager().addProperty(keyPressMapProperty, KeyPressMapProperty.KEY_PRESS_MAP_PROPERTY_NAME);
		}

		populateRecordStoreWithMappings();
	}

	/**
	 * Up to date only when records exist and the expected version is non-blank and equal to the
	 * stored one; for example, expected "4" with stored "4" skips reloading, while stored "3"
	 * reloads.
	 */
	private boolean recordStoreContainsLatestVersionOfMappings() {
		if (this.keyPressMapProperty.getNumRecords() > 0) {
			String oldVersion = keyPressMapProperty.getKeyPressMapVersion();

			if (!currentVersionOfMappingsFile.equals("") && currentVersionOfMappingsFile.equals(oldVersion)) {
				return true;
			}

			if (Log.isDebugEnabled()) Log.debug(getClass().getName(), "Newer version of key mapping available: " + currentVersionOfMappingsFile + " (old version: " + oldVersion + ")");
		}
		return false;
	}

	private void loadMappingFromFile() throws IOException {

		if (Log.isDebugEnabled()) Log.debug(getClass().getName(), "About to load mappings from file");
		RecordStorePopulator recordStorePopulator = new RecordStorePopulator(true);
		ResourceLoader.getResourceFromClassloader(MAPPING_FILE_NAME,recordStorePopulator);
	}

	/**
	 * With no download location, the bundled file is read only if nothing is stored or what is
	 * stored came from a local file, so a downloaded mapping is kept.
	 */
	private void populateRecordStoreWithMappings() throws IOException {
		if (locationOfMappingsFile == null || locationOfMappingsFile.equals("")){
			if (Log.isDebugEnabled()) Log.debug(getClass().getName(), "Location of mappings file not specified. Loading default values");
			
			if (this.keyPressMapProperty.getKeyPressMap().size() == 0
					|| (this.keyPressMapProperty.getKeyPressMap().size() > 0 && this.keyPressMapProperty.isFromLocal())){
				loadMappingFromFile();
			}
			return;
		}

		loadMappingsFromServer();
	}

	private void loadMappingsFromServer() throws IOException {
		RecordStorePopulator recordStorePopulator = new RecordStorePopulator(false);
		ResourceLoader.downloadFromWeb(locationOfMappingsFile, recordStorePopulator);
	}

	private void processCharacter(int i, StringBuffer stringBuffer, boolean fromlocal) {
		// Either CR or LF ends a line, so CRLF adds an empty line, which processLine ignores. A
		// last line with no line break is processed once reading ends.
		if (i == '\r' || i == '\n') {
			String line = stringBuffer.toString().trim();
			processLine(line, fromlocal);
			stringBuffer.setLength(0);
		}
		else {
			stringBuffer.append((char) i);
		}
	}

	/**
	 * A contentLength of -1 means the length is unknown, so only end of stream stops reading;
	 * bytesRead counts characters from the reader.
	 */
	private boolean finishedReadingData(long contentLength, long bytesRead) {
		return (contentLength != -1) && bytesRead >= contentLength;
	}


	/**
	 * In a local file, a line starting with "version:" in any case carries an integer. For
	 * example, with stored "3", "version:5" stores "5" and reading goes on, while "version:3" or a
	 * value that is not a number stops reading and keeps the current mapping. All other lines are
	 * kept as mapping text, version lines from a download included.
	 */
	private void processLine(String line, boolean fromlocal) {
		if (line.equals("") || line.startsWith("#")) return;

		if (fromlocal && line.toLowerCase().startsWith(VERSION.toLowerCase())){
			try {
				String lineLower = line.toLowerCase();
				String newVersion = lineLower.substring(lineLower.indexOf(VERSION.toLowerCase()) + VERSION.length());
				int newVersionInt = Integer.parseInt(newVersion);
				int oldVersion = Integer.parseInt(this.keyPressMapProperty.getKeyPressMapVersion());
				if (newVersionInt > oldVersion){
					this.keyPressMapProperty.setKeyPressMapVersion(String.valueOf(newVersionInt));
				}
				else{
					this.newKeyPressMapFile = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.debug(getClass().getName(), "get key press mapping information from local file, but the version is wrong, update fail!");
				this.newKeyPressMapFile = false;
			}
		}
		else{
			this.newKeyPressMap.add(line);
		}
	}

}
