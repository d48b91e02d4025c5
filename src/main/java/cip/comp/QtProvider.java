/*
 * Static facade that hands UI operations for pages, lists, softkeys, notifications, phrases and
 * video to the native bridge in JniNativeQtApi, mostly by passing arguments straight through and
 * returning the native result code. Where the bridge takes parallel arrays, methods flatten
 * ListItemModel lists, softkey sets or a phrase table into arrays that share one index per entry.
 * A separate group of helpers builds JSON text by string concatenation: makeJsonAttribute produces
 * the key-value pieces that makeJsonObject and makeJsonArray join, and the text can then go out
 * through replaceListItemsJason, updateListItems or updatePageDatas. Loading the class registers
 * the trace categories first.
 */
package cip.comp;

import cip.app.FireboxSoftkey;
import cip.logger.ITraceCmd;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;

public class QtProvider {
	
	static {
		// Runs once when the class is initialized, before any method here can run; if the service
		// lookup throws or yields null, class initialization fails and every later call into this
		// class fails with it.
		ITraceCmd traceCmd = (ITraceCmd)SystemManager.getService(ITraceCmd.class).getInterface(ITraceCmd.class);
		traceCmd.registerCategory(TraceDefaults.category_qt_all , TraceDefaults.listener_qt_all);
		traceCmd.registerCategory(TraceDefaults.category_qt_video , TraceDefaults.listener_qt_video);
		traceCmd.registerCategory(TraceDefaults.category_qt_page , TraceDefaults.listener_qt_page);
		traceCmd.registerCategory(TraceDefaults.category_qt_jni , TraceDefaults.listener_qt_jni);
		traceCmd.registerCategory(TraceDefaults.category_qt_automation , TraceDefaults.listener_qt_automation);
	}
	
	/**
	 * Returns 1 no matter what the native side did; launchApp below does the same.
	 */
	public static int initializeUI(){
		JniNativeQtApi.initializeUI();
		return 1;
	}
	
	public static int launchApp(){
		JniNativeQtApi.launchApp();
		return 1;
	}
	
	public static int setTitle(String pageId , String title){
		return JniNativeQtApi.setTitle(pageId , title);
	}
	
	public static String getPageInfo(String propertyUrl , int propertyName){
		return JniNativeQtApi.getPageInfo(propertyUrl, propertyName);
	}
	
	public static int setSubTitle(String pageId , String subTitle){
		return JniNativeQtApi.setSubTitle(pageId , subTitle);
	}
	
	public static int setPrompt(String pageId , String prompt){
		return JniNativeQtApi.setPrompt(pageId , prompt);
	}
	
	public static int setPromptToSpinner(String prompt){
		return JniNativeQtApi.setPromptToSpinner(prompt);
	}
	
	public static int setInput(String itemId , String input){
		return JniNativeQtApi.setInput(itemId, input);
	}
	
	public static int setState(String listId, int state){
		return JniNativeQtApi.setState(listId, state);
	}
	
	public static int setSelectedIndex(String listId, int i){
		return JniNativeQtApi.setSelectedIndex(listId, i);
	}
	
	/**
	 * Both visible-index getters share one native call; the boolean picks the first (true) or the
	 * last (false) visible index.
	 */
	public static int getFirstVisibleIndex(String listId){
		return JniNativeQtApi.getFirstOrLastVisibleIndex(listId, true);
	}
	
	public static int getLastVisibleIndex(String listId){
		return JniNativeQtApi.getFirstOrLastVisibleIndex(listId, false);
	}
	
	public static int setPreserveString(String itemId , String text , int number){
		// Valid slots are 0 to 4; for example number 5 or -1 throws before anything reaches the
		// native side.
		if(number < 0 || number >= 5) throw new RuntimeException("Only support 5 preserved string");
		return JniNativeQtApi.setPreserveString(itemId, text, number);
	}
	
	public static int setParameter(String itemId , int num){
		return JniNativeQtApi.setParameter(itemId, num);
	}
	
	/**
	 * Flattens the list into six parallel arrays where slot i describes element i, so every
	 * element must be a ListItemModel. The value is the bound property's persistent value as text
	 * when a property exists, otherwise the label value. An empty list sends zero-length arrays.
	 */
	public static int setListItems(String itemId , List modelList){
		int[] indexs = new int[modelList.size()];
		int[] types = new int[modelList.size()];
		String[] ids = new String[modelList.size()];
		Object[] values = new Object[modelList.size()];	
		boolean[] isEnableds = new boolean[modelList.size()];
		boolean[] isEditables = new boolean[modelList.size()];
		
		for(int i = 0 ; i < modelList.size() ; i ++){
			ListItemModel property = (ListItemModel)modelList.get(i);
			indexs[i] = property.getIndex();
			types[i] = property.getType();
			ids[i] = property.getId();
			values[i] =	(property.getProperty()!=null)?property.getProperty().getPersistentValue().toString():property.getLabelValue();
			isEnableds[i] = property.isEnabled();
			isEditables[i] = property.isEditable();
		}	
		return JniNativeQtApi.setListItems(itemId, indexs, types, ids, values, isEnableds, isEditables);
	}

	public static int replaceListItemsJason(String url, String jsonData){
        return JniNativeQtApi.replaceData2Qt(url,jsonData);
    }

	/**
	 * Same flattening as setListItems, plus a labels array, sent to the native replace call.
	 */
	public static int replaceListItems(String itemId , List modelList){
		int[] indexs = new int[modelList.size()];
		int[] types = new int[modelList.size()];		
		String[] ids = new String[modelList.size()];
		String[] labels = new String[modelList.size()];
		Object[] values = new Object[modelList.size()];	
		boolean[] isEnableds = new boolean[modelList.size()];
		boolean[] isEditables = new boolean[modelList.size()];
		
		for(int i = 0 ; i < modelList.size() ; i ++){
			ListItemModel property = (ListItemModel)modelList.get(i);
			indexs[i] = property.getIndex();
			types[i] = property.getType();
			ids[i] = property.getId();
			labels[i] = property.getLabel();
			values[i] =	(property.getProperty()!=null)?property.getProperty().getPersistentValue().toString():property.getLabelValue();
			isEnableds[i] = property.isEnabled();
			isEditables[i] = property.isEditable();
		}	
		return JniNativeQtApi.replaceListItems(itemId, indexs, types, ids, labels, values, isEnableds, isEditables);
	}

	/**
	 * Single-item form of setListItems, deriving the value the same way.
	 */
	public static int setListItem(String itemId , ListItemModel property){
		String value = (property.getProperty()!=null)?property.getProperty().getPersistentValue().toString():property.getLabelValue();
		return JniNativeQtApi.setListItem(itemId,property.getIndex(),property.getType(),property.getId(),value, property.isEnabled(), property.isEditable());
	}
	
	public static int addListItem(String itemId , String label , int i){
		return JniNativeQtApi.addListItemByIndex(itemId , label , i);
	}
	
	/**
	 * Sends both the index and the id of the model; the overloads below send only one of them,
	 * using "" for a missing id and -1 for a missing index.
	 */
	public static int delListItem(String itemId , ListItemModel property){
		return JniNativeQtApi.delListItem(itemId, property.getIndex(), property.getId());
	}
	
	public static int deleteListItem(String componentId, int itemIndex){
		return JniNativeQtApi.delListItem(componentId, itemIndex, "");
	}

	public static int deleteListItem(String componentId, String itemId){
		return JniNativeQtApi.delListItem(componentId, -1, itemId);
	}

	public static int showPage(String pageId){
		return JniNativeQtApi.showPage(pageId);
	}
	
	public static int hidePage(String itemId){
		return JniNativeQtApi.hidePage(itemId);
	}

	public static int initializePage(String itemId){
		return JniNativeQtApi.initializePage(itemId);
	}
	
	public static int disposePage(String itemId){
		return JniNativeQtApi.disposePage(itemId);
	}
	
	public static int showWindow(String itemId){
		return JniNativeQtApi.showWindow(itemId);
	}
	
	public static int hideWindow(String itemId){
		return JniNativeQtApi.hideWindow(itemId);
	}
	
	public static int setImageData(String listId, String url) {
		return JniNativeQtApi.setImageData(listId, url);
	}
	
	/**
	 * A null softkey is ignored; otherwise every field comes from its feature and goes to the
	 * given slot number.
	 */
	public static void updateSoftkey(int number, FireboxSoftkey softkey){
		if(softkey == null) return;
		JniNativeQtApi.updateSoftkey(number, softkey.getFeature().getLabel(), softkey.getFeature().getMode(), softkey.getFeature().getEnabled(), softkey.getFeature().getIcon(), softkey.getFeature().getDisabledIcon(), softkey.getFeature().isRtl(), softkey.getFeature().getType());
	}

	/**
	 * Sends slots only up to the last softkey with a non-empty label, so trailing unlabeled or
	 * null entries are dropped. Null slots before that point get placeholders: empty strings,
	 * index and mode -1, false flags, type 0. For example, with four keys where only slots 0 and 2
	 * have labels and slot 1 is null, length is 3 and slot 1 carries the placeholders. With no
	 * labeled key, length is 0 and empty arrays are sent; a null array sends nothing.
	 */
	public static void setSoftkeySet(FireboxSoftkey[] softkeySet){
		if(softkeySet == null) return;
		int lastVisableLabelIndex = getLastValidLabel(softkeySet);
		int length = lastVisableLabelIndex + 1;
		String[] labels = new String[length];
		int[] indexs = new int[length];
		int[] modes = new int[length];
		boolean[] enableds = new boolean[length];
		String[] icons = new String[length];
		String[] disabledIcons = new String[length];
		boolean[] isRtls = new boolean[length];
		int[] types = new int[length];
		
		for(int i = 0 ; i < length ; i ++){
			FireboxSoftkey softkey = softkeySet[i];
			if(softkey != null){
				labels[i] = softkey.getFeature().getLabel();
				indexs[i] = i;
				modes[i] = softkey.getFeature().getMode();
				enableds[i] = softkey.getFeature().getEnabled();
				icons[i] = softkey.getFeature().getIcon();
				disabledIcons[i] = softkey.getFeature().getDisabledIcon();
				isRtls[i] =  softkey.getFeature().isRtl();
				types[i] =  softkey.getFeature().getType();
			}else{
				labels[i] = "";
				indexs[i] = -1;
				modes[i] = -1;
				enableds[i] = false;
				icons[i] = "";
				disabledIcons[i] = "";
				isRtls[i] = false;
				types[i] = 0;
			}
		}
		JniNativeQtApi.setSoftkeySet(labels , indexs , modes , enableds , icons , disabledIcons ,isRtls , types);
	}
	
	/**
	 * Keeps the highest index whose softkey has a non-null, non-empty label, or -1 when none
	 * qualifies.
	 */
	private static int getLastValidLabel(FireboxSoftkey[] softkeySet){
		int result = -1;
		for(int i = 0 ; i < softkeySet.length ; i ++){
			FireboxSoftkey softkey = softkeySet[i];
			if(softkey != null && softkey.getFeature().getLabel() != null && ! "".equals(softkey.getFeature().getLabel())) result = i;
		}
		return result;
	}

	public static int softkeyEvent(int keyEvent, int keyCode , String thePage){
		return JniNativeQtApi.softkeyEvent(keyEvent, keyCode ,thePage);
	}

	/**
	 * Separators used by the JSON helpers below; they are not final, so reassigning one changes
	 * every string those helpers build.
	 */
	public static String TAG_EQUAL = ":";
	public static String TAG_SEPERATOR = ",";
	public static String ARRAY_SEPERATOR_LEFT = "[";
	public static String ARRAY_SEPERATOR_RIGHT = "]";
	public static String ITEM_SEPERATOR_LEFT = "{";
	public static String ITEM_SEPERATOR_RIGHT = "}";
	
	/**
	 * Escapes backslashes before quotes; in the reverse order the backslash added for a quote
	 * would be doubled again. For example a"b becomes a\"b. Only these two characters are escaped.
	 */
	private static String jsonTranslate(String text){
		text = StringUtil.replaceText(text, "\\", "\\\\");
		text = StringUtil.replaceText(text, "\"", "\\\"");
		return text;
	}
	
	/**
	 * Booleans and numbers are written unquoted, so key n with 3 gives "n":3; keys are not escaped
	 * in any overload.
	 */
	public static String makeJsonAttribute(String key, boolean value){
		return "\""+key+"\""+TAG_EQUAL+value;
	}
	
	public static String makeJsonAttribute(String key, int value){
		return "\""+key+"\""+TAG_EQUAL+value;
	}
	
	public static String makeJsonAttribute(String key, float value){
		return "\""+key+"\""+TAG_EQUAL+value;
	}
	
	public static String makeJsonAttribute(String key, String value){
		return "\""+key+"\""+TAG_EQUAL+"\""+jsonTranslate(value)+"\"";
	}
	
	/**
	 * Each element is escaped and quoted via its toString, so {"a", 1} with key k gives
	 * "k":["a","1"]; a null array gives "k":[].
	 */
	public static String makeJsonAttribute(String key, Object[] value){
		String result ="\""+key+"\""+TAG_EQUAL+ ARRAY_SEPERATOR_LEFT;
		if(value !=null){
			StringBuffer sb = new StringBuffer();
			for(int i = 0 ; i < value.length ; i ++){
				if(i > 0) sb.append(TAG_SEPERATOR);
				sb.append("\""+jsonTranslate(value[i].toString())+"\"");
			}
			result += sb.toString();
		}
		result += ARRAY_SEPERATOR_RIGHT;
		return result;
	}
	
	/**
	 * A String argument binds to the String overload and an Object[] to the array overload; this
	 * one quotes the toString of any other object.
	 */
	public static String makeJsonAttribute(String key, Object value){
		return "\""+key+"\""+TAG_EQUAL + "\""+jsonTranslate(value.toString())+"\"";
	}
	
	public static String makeJsonObject(String[] array){
		return makeJsonObject("" , array);
	}
	
	/**
	 * Elements are appended as given, without escaping, so they are expected to be finished
	 * attributes such as makeJsonAttribute output. A non-null, non-empty id becomes a leading "id"
	 * attribute and forces a comma before the first element; for example id x and one element
	 * "a":1 give {"id":"x","a":1}.
	 */
	public static String makeJsonObject(String id ,String[] array){
		StringBuffer sb = new StringBuffer();
		sb.append(ITEM_SEPERATOR_LEFT);
		boolean isTagSeperated = false;
		if(id!= null && !id.equals("")){
			isTagSeperated = true;
			sb.append(makeJsonAttribute("id" , id));
		}	
		for(int i = 0 ; i < array.length ; i ++){
			if(i > 0 || isTagSeperated) sb.append(TAG_SEPERATOR);
			sb.append(array[i]);
		}
		sb.append(ITEM_SEPERATOR_RIGHT);
		return sb.toString();
	}
	
	/**
	 * Joins already-built elements inside brackets with commas and no escaping; an empty array
	 * gives [].
	 */
	public static String makeJsonArray(String[] array){
		StringBuffer sb = new StringBuffer();
		sb.append(ARRAY_SEPERATOR_LEFT);
		for(int i = 0 ; i < array.length ; i ++){
			if(i > 0) sb.append(TAG_SEPERATOR);
			sb.append(array[i]);
		}	
		sb.append(ARRAY_SEPERATOR_RIGHT);
		return sb.toString();
	}
	
	public static void updatePageDatas(String COMPILE_TYPE_PAGE_WEB_MODEL,
			String arrayText) {
		JniNativeQtApi.setData2Qt(COMPILE_TYPE_PAGE_WEB_MODEL, arrayText);
	}
	
	public static void updateListItems(String url , int type , String listItem){
		JniNativeQtApi.updateListItems(url, type, listItem);
	}

	/**
	 * Keys must be Integer and values String. The pairs reach the native side in the table's
	 * iteration order, but each id stays at the same index as its string.
	 */
	public static void loadPhrases(Hashtable phraseTable){
		int[] ids = new int[phraseTable.size()];
		String[] strings = new String[phraseTable.size()];
		int i = 0;
		for(Iterator it = phraseTable.keySet().iterator() ; it.hasNext();){
			Integer key = (Integer)it.next();
			String value = (String)phraseTable.get(key);
			ids[i] = key.intValue();
			strings[i] = value;
			i++;
		}
		JniNativeQtApi.loadPhrases(ids , strings);
    }

	public static void loadPages(boolean isHorizontal , int screenSize){
		JniNativeQtApi.loadPages(isHorizontal, screenSize);
	}
	
	public static void setContrast(String value){
		JniNativeQtApi.setContrast(value);
	}

	public static void setHEdgeInfo(boolean b, boolean c, String hedgeEntry){
	}

	public static int startNotification(int notificationId, int type, String title, String description, int pageId){
		return JniNativeQtApi.startNotification(notificationId, type, title, description, pageId);
 	}
	
	/**
	 * Overload that starts a notification with a screen rectangle instead of a title, description
	 * and page.
	 */
	public static int startNotification(int notificationId, int type, int x, int y, int width, int height){
 		return JniNativeQtApi.startNotificationHUD(notificationId, type, x, y, width, height);		
 	}
	
	public static int stopNotification(int notificationId, int type, int finishReason){
		return JniNativeQtApi.stopNotification(notificationId, type, finishReason);
 	}
	
	public static int setFontSizeAdjust(int percentage){
		return JniNativeQtApi.setFontSizeAdjust(percentage);
	}
	
	public static String showCommand(int type, String command){
		return JniNativeQtApi.showCommand(type, command);
	}

	public static int setTimeDate(String timeInMillis){
		return JniNativeQtApi.setTimeDate(timeInMillis);
	}
	
	public static int shutdown(){
		return JniNativeQtApi.shutdown();
	}
	
	public static byte[] getAlphaArray(final String pageId, final int x, final int y, final int width, final int height){
		return JniNativeQtApi.getAlphaArray(pageId, x, y, width, height);
	}

	public static int videoInitialize(){
		return JniNativeQtApi.videoInitialize();
	}

	public static void showSoftkeyBar(boolean show){
		JniNativeQtApi.showSoftkeyBar(show);
	}

	public static void setDebugQtLevel(String module, String debugLevel){
		JniNativeQtApi.setDebugQtLevel(module, debugLevel);
	}

    public static void sendKey(String KeyInfo, String pageID){
		JniNativeQtApi.sendKey(KeyInfo, pageID);
	}

	
}
