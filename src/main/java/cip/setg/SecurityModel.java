/*
 * Builds the Security settings menu with four entries: security mode and "lsc" are numeric input
 * items bound to device settings, and the trust list and 802.1X authentication entries are menus.
 * createChildModel gives the trust list, 802.1X and LSC upgrade pages each a full-display view.
 * The "lsc" entry opens its page directly on the default action. Its soft-key features switch
 * between update and stop, depending on the certificate value of its property.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sec.CertificateProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class SecurityModel extends SLMenuModel {
    final static String pageId = "Security"; //$NON-NLS-1$

    public SecurityModel() {
        super(pageId);
    }

    protected void initialize() {
        List items = new DoublyLinkedList();

        items.add(createInputItem("secureMode", //$NON-NLS-1$
                0, PhraseTags.getPhraseText(PhraseTags.SECURITY_MODE), "", //$NON-NLS-1$
                KateProperty.KATE_NUMERIC, "device.settings.security.securityMode2", //$NON-NLS-1$
                false, false));
        items.add(createInputItem("lsc", //$NON-NLS-1$
                1, PhraseTags.getPhraseText(PhraseTags.LSC), "", //$NON-NLS-1$
                KateProperty.KATE_NUMERIC,
                "device.settings.security.lscinstalled", false, false)); //$NON-NLS-1$
        items.add(createListItem(ListItemType.TYPE_MENU, "trustlist", //$NON-NLS-1$
                2, PhraseTags.getPhraseText(PhraseTags.TRUST_LIST), "", null, //$NON-NLS-1$
                true, false));
        items.add(createListItem( ListItemType.TYPE_MENU, "802Auth", //$NON-NLS-1$
                3, PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X), "", null, //$NON-NLS-1$
                true, false));
        setList(items);

        // getFeatures reads the selected entry, so the features set here depend on which entry is
        // selected right after setList.
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int item) {
        // UPDATE takes the same path as selecting the item, which for "lsc" opens the LSC upgrade
        // page.
        if (feature.getData().equals(Features.UPDATE)) {
            performDefaultAction();
        } else if (feature.getData().equals(Features.STOP)) {
            // getFeatures offers STOP only for the "lsc" entry, whose property is cast to
            // CertificateProperty here.
            ListItemModel activeModel = (ListItemModel) getSelectedEntry();
            ((CertificateProperty) activeModel.getProperty()).cancelCertificate();
        } else {
            super.featureInvoked(feature, item);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel id) {
        SLComponentModel child = null;
        if (id.getId().equals("trustlist")) { //$NON-NLS-1$
            TrustListModel pModel = new TrustListModel();
            SLComponentView pView = new SLComponentView(pModel,
                    new SLFullDisplay("")); //$NON-NLS-1$
            pModel.setView(pView);
            child = pModel;
        } else if (id.getId().equals("802Auth")) { //$NON-NLS-1$
            Auth802Model pModel = new Auth802Model();
            SLComponentView pView = new SLComponentView(pModel,
                    new SLFullDisplay("")); //$NON-NLS-1$
            pModel.setView(pView);
            child = pModel;
        } else if (id.getId().equals("lsc")) { //$NON-NLS-1$
            LscUpgradeModel pModel = new LscUpgradeModel();
            SLComponentView pView = new SLComponentView(pModel,
                    new SLFullDisplay("")); //$NON-NLS-1$
            pModel.setView(pView);
            child = pModel;
        }
        // Returns null for any other id, including "secureMode".
        return child;
    }

    public void performDefaultAction() {
        ListItemModel model = (ListItemModel) getSelectedEntry();
        // "lsc" is an input item rather than a TYPE_MENU item, yet it opens a child page, so it is
        // handled here before the superclass default.
        if ( model.getId().equals("lsc") ) { //$NON-NLS-1$
            SLComponentModel child = createChildModel( model );
            addChild( child );
            openChild( child.getName() );
        } else {
            super.performDefaultAction();
        }
    }

    protected Feature[] getFeatures() {
        ListItemModel activeModel = (ListItemModel) getSelectedEntry();
        Feature[] features;
        if ( activeModel.getId().equals("lsc") ) { //$NON-NLS-1$
            // For "lsc", slot 0 holds EXIT and slot 1 holds either STOP or UPDATE.
            features = new Feature[2];
            // value 2: certificate request in progress, so offer to stop it
            if ( ((CertificateProperty) activeModel.getProperty()).getCertificateValue() == 2 ) {
                features[1] = Features.createApplicationFeature(Features.STOP, 1158);
            } else {
                features[1] = Features.createApplicationFeature(Features.UPDATE, 1157);
            }
        } else {
            features = new Feature[1];
        }
        // Every entry gets EXIT in slot 0.
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        
        return features;
        
    }
    
    /**
     * Every item in this menu may be invoked by selecting it.
     */
    protected boolean canInvokeBySelect(ListItemModel item) {
        return true;
    }

}
