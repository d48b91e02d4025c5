/*
 * A full-display page keyed by its name that also pushes image data to QtProvider. setData
 * triggers verb 9, and update runs the superclass handling for every verb. On verb 11 it adds a
 * JSON description of the model's images: one image becomes a single JSON object, and several
 * become an array of objects. fullDispose tells QtProvider to drop the page.
 */
package cip.srvc;

import cip.comp.QtProvider;
import cip.comp.SLFullDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XsiFullDisplay extends SLFullDisplay {

    public XsiFullDisplay(String s) {
        super(s);
    }

    protected void setData() {
        update(9);
    }

    protected void setCloseDirectly(String preserve) {
        // The preserve string is stored under this page's id, with 0 as the third argument.
        QtProvider.setPreserveString(getPageId(), preserve, 0);
    }

    protected String getPageId() {
        // The page id is the inherited name field, so every QtProvider call here is keyed by name.
        return name;
    }

    public void update(int verb) {
        super.update(verb);
        // Superclass handling always runs first. Only verb 11 adds image handling here.
        switch (verb) {
            case 11:
                setImageData();
                break;
        }
    }

    private void setImageData() {
        String imageData = null;
        // The view's model must be an XsiModel, or the cast throws ClassCastException.
        Vector v = ((XsiModel) view.getModel()).getImages();
        // A null or empty vector sends nothing. Example: with 2 items, two JSON objects are built
        // and joined by makeJsonArray, while 1 item sends a bare object, not an array.
        if (v != null && v.size() == 1) {
            imageData = QtProvider.makeJsonObject(
                    (String[]) buildAttributes((XsiGraphicItem) v.get(0)).toArray(new String[0]));
        } else if (v != null && v.size() > 1) {
            String[] imageElements = new String[v.size()];
            for (int index = 0; index < v.size(); index++) {
                String[] attributes = (String[]) buildAttributes((XsiGraphicItem) v.get(index)).toArray(new String[0]);
                String element = QtProvider.makeJsonObject(attributes);
                imageElements[index] = element;
            }
            imageData = QtProvider.makeJsonArray(imageElements);
        }
        if (imageData != null) {
            QtProvider.setImageData(getPageId(), imageData);
        }
    }

    private List buildAttributes(XsiGraphicItem item) {
        List attributes = new ArrayList();
        attributes.add(QtProvider.makeJsonAttribute("locationX", item.getLocationX()));
        attributes.add(QtProvider.makeJsonAttribute("locationY", item.getLocationY()));
        attributes.add(QtProvider.makeJsonAttribute("width", item.getWidth()));
        attributes.add(QtProvider.makeJsonAttribute("height", item.getHeight()));
        attributes.add(QtProvider.makeJsonAttribute("depth", item.getDepth()));
        // Position, size and depth are always included. A negative icon index, such as -1, is left
        // out, as are a null or empty icon id.
        if (item.getIconIndex() >= 0)
            attributes.add(QtProvider.makeJsonAttribute("iconIndex", item.getIconIndex()));
        if (item.getIconId() != null && item.getIconId().length() > 0)
            attributes.add(QtProvider.makeJsonAttribute("iconId", item.getIconId()));
        // A non-empty url takes priority. rawData is added only when the url is null or empty, so
        // never both.
        if (item.getUrl() != null && item.getUrl().length() > 0) {
            attributes.add(QtProvider.makeJsonAttribute("url", item.getUrl()));
        } else if (item.getRawData() != null && item.getRawData().length() > 0) {
            attributes.add(QtProvider.makeJsonAttribute("rawData", item.getRawData()));
        }
        return attributes;
    }

    protected void fullDispose() {
        QtProvider.disposePage(getPageId());
    }
}
