package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.ListIterator;

import java.util.StringTokenizer;

// log page
public class StatusMessagesModel extends LogListModel {

	private static final String pageId = "StatusMessages";

	private Feature[] myFeatureSet;

	private StatusProperty statusProperty;

	/**
	 * Parameterless Constructor.
	 */
	public StatusMessagesModel() {
		super(pageId, null);
	}

	/* @see ApplicationModel#initialize() */
	protected void initialize() {
		statusProperty = (StatusProperty) getProperty("device.settings.status.messages");
		// A missing property leaves no listener, but dispose, getText and Clear still use it
		// without a check.
		if (statusProperty != null) {
			statusProperty.addListener(thePropertyListener);
		}
		
		setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
		setPrompt(PhraseTags.getPhraseText(PhraseTags.StatusMessages));

		/* create cross view/full display menu options */
		myFeatureSet = new Feature[3];

		myFeatureSet[0] = Features
				.createApplicationFeature(Features.EXIT);
		myFeatureSet[1] = Features
				.createApplicationFeature(Features.CLEAR);

		myFeatureSet[2] = Features
				.createApplicationFeature(Features.NETWORK_INFO);
		setDynamicFeatures(getFeatures());

	}
	
    /**
     * Custom dispose to remove the status property listener.
     */
	protected void dispose() {
		statusProperty.removeListener(thePropertyListener);
		super.dispose();
	}
	
	/**
	 * Protected property listener.
	 */
	protected IPropertyListener thePropertyListener = new IPropertyListener() {
		/**
		 * If the property has changed, then send to the handler.
		 * 
		 * @param property the property which has changed.
		 */
		public void propertyChanged(Property property) {
			updateStatusMessages();
		} // propertyChanged(Property)

		/**
		 * Ignored.
		 * 
		 * @param property the property which was removed.
		 */
		public void propertyRemoved(Property property) {
			// Not implemented, ignore.
		} // propertyRemoved(Property)

		/**
		 * Ignored.
		 * 
		 * @param property the property which was added.
		 */
		public void propertyAdded(Property property) {
			// Not implemented, ignore.
		} // propertyAdded(Property)
	}; // thePropertyListener

	/**
	 * When the status messages have changed, replace the log list with the latest items
	 * from the status property.
	 * 
	 */
	protected void updateStatusMessages() {
		
		String text = getText();
		
		StringTokenizer st = new StringTokenizer(text, "\n");
		int size = getSize();
		// When the count differs the list is rebuilt; when it matches, only the labels that
		// changed are updated in place.
		if (size != st.countTokens()) {	
			setMenuItems(createMenuItems());
		} else {
			ListIterator iter = getList().look().listIterator();
			for(int i = 0; i < size; i++) {
				ListItemModel item = (ListItemModel) iter.next();
				String label = item.getLabelValue();
				String newLabel = st.nextToken();
				if (!label.equals(newLabel)) {
					item.setLabelValue(newLabel);
				}
			}	
			notifyUpdateToView();
		}

	}

	/**
	 * When the Application Manager has invoked the feature, perform the feature
	 * specific behaviour, where Network info is required it creates a model so that
	 * information is displayed.
	 * 
	 * @param feature
	 *            The feature which has been invoked.
	 * @param a_dataIndex
	 *            The index at which the feature sits in the list it is a part of.
	 */
	protected void featureInvoked(Feature feature, int a_dataIndex) {
		if (feature.getData().equals(Features.NETWORK_INFO)) {
			NetworkInfoModel infoModel = new NetworkInfoModel();
			SLComponentView aView = new SLComponentView(infoModel, new SLFullDisplay(""));
			addChild(infoModel);
			openChild(infoModel.getName());
		} else if (feature.getData().equals(Features.CLEAR)) {
			// Clearing stores an empty array and commits it, and the resulting change notification
			// refreshes the list.
			statusProperty.setValue(new String[]{});
			statusProperty.setPropertyChanged();
			statusProperty.commit();
		} else {
			super.featureInvoked(feature, a_dataIndex);
		}
	} // featureInvoked(Feature,int)

	/**
	 * Return the set of menu items declared to the framework.
	 * 
	 * @return The list of dynamic menu items required.
	 */

	protected Feature[] getFeatures() {
		return myFeatureSet;
	}
	
	public String getText() {
		String str[] = statusProperty.getValue();
		StringBuffer buf = new StringBuffer();
		// Walks the array from the end, so the last stored message is shown first; null entries
		// are skipped.
		for(int i = str.length - 1; i >= 0; i--) {
			if (str[i] != null) {
				System.out.println("row str:" + str[i]);
				buf.append(str[i]);
				buf.append("\n");
			}
		}
		return buf.toString();
	}
	
}
