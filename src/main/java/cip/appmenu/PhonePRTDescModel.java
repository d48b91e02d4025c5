/*
 * Shows a fixed list of twelve problem descriptions for a problem report and hands the chosen one
 * back to its parent. initialize() fills a localized label list and a map from item id to English
 * text; activated() turns the labels into rows with ids 1 to 12, and selecting a row passes its
 * label and the mapped English text to the parent PhonePRTModel before this model removes itself.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonePRTDescModel extends SLMenuModel {

	static final String pageId = "ProblemDesc";

	/**
	 * Localized labels in the same order as the map keys: the label at index i pairs with key i+1.
	 */
	List rptDescList = new ArrayList();
	Map rptDescMap = new HashMap();

	public PhonePRTDescModel() {
		super(pageId);
	}

	protected void activated(int dataIndex) {
		super.activated(dataIndex);
		
		updateDescList();
	}

	protected void initialize() {
		theList = getList();
		setTitle(PhraseTags.getPhraseText(PhraseTags.PROBLEM_DESCRIPTION));
		initRPTDesc();
		setDynamicFeatures(getFeatures());
	}

	/**
	 * The parent has to be a PhonePRTModel or the cast fails; the row id set by updateDescList()
	 * is the map key, so id "3" yields "Phone registration failure".
	 */
	public void performDefaultAction() {
		ListItemModel lst = (ListItemModel)getSelectedEntry();
		((PhonePRTModel)getParent()).setProblemDescription(lst.getLabel(), rptDescMap.get(lst.getId()).toString());
		removeMe();
	}

	protected void featureInvoked(Feature feature, int index) {
		Object data = feature.getData();
		if (data.equals(Features.CANCEL)) {
			removeMe();
		} else {
			super.featureInvoked(feature, index);
		}
	}

	/**
	 * Slot 0 is left empty, slot 1 is an enabled Cancel and slot 2 is Select. Cancel closes the
	 * list without reporting a choice; other features go to the superclass.
	 */
	protected Feature[] getFeatures() {
		Feature[] features = new Feature[3];
		int i = 0;
		features[i++] = null;
		features[i] = Features.createApplicationFeature(Features.CANCEL, 0);
		features[i++].setEnabled(true);
		features[i++] = Features.createApplicationFeature(Features.SELECT);

		return features;
	}


	public void updateDescList() {

		for (int i=0; i<rptDescList.size(); i++) {
			// Row ids are 1-based strings, so the label at index 0 gets id "1", matching the first
			// map key.
			ListItemModel itemModel = createListItem(ListItemType.TYPE_NORMAL, String.valueOf(i+1), i,
			        (String)rptDescList.get(i), "", null, true, false);
			theList.addLast(itemModel);
		}
		
		notifyUpdateToView(9);
		
	}

	private void initRPTDesc() {
		// The size checks keep a repeated initialize() from adding the labels or keys twice.
		if (rptDescList.size() == 0) {
		    rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_HANG_REBOOT));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_NETWORK_FAILURE));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_REGISTRATION_FAILURE));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_PLACECALL_FAILED));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_ANSWER_FAILED));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_CALLFEATURES_DONT_WORD));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_BAD_AUDIO));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_ONE_WAY_AUDIO));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_NO_AUDIO));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_SLOW_UI_RESPONSE));
			rptDescList.add(PhraseTags.getPhraseText(PhraseTags.PRT_UI_DISPLAY_ERROR));
			rptDescList.add(PhraseTags.getPhraseText(5039));
		}
		if (rptDescMap.size() == 0) {
			rptDescMap.put("1", "Phone disconnect or reboot");
			rptDescMap.put("2", "Network connection failure");
			rptDescMap.put("3", "Phone registration failure");
			rptDescMap.put("4", "Failed to place a call");
			rptDescMap.put("5", "Cannot answer a call");
			rptDescMap.put("6", "Call features do not work");
			rptDescMap.put("7", "Poor audio/video quality");
			rptDescMap.put("8", "One-way audio/video");
			rptDescMap.put("9", "No audio/video");
			rptDescMap.put("10", "Slow UI response");
			rptDescMap.put("11", "UI display error");
			rptDescMap.put("12", "Other");
		}
	}
}
