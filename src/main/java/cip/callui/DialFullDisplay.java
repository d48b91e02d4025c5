package cip.callui;

import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.qt.JniNativeQtApi;
import cip.srch.SearchFullDisplay;
import cip.util.List;

import java.util.ArrayList;

/**
 * Full-screen call list page that keeps its selection in the DialModel and pushes sub header and
 * call duration updates to the native page.
 */
public class DialFullDisplay extends SearchFullDisplay {

    private DialModel dialModel = null;

    public DialFullDisplay(SLComponentModel model)
    {
        super("");
        // The cast fails with ClassCastException unless the model passed in is a DialModel.
        dialModel = (DialModel)model;
    }    
    /*
     * Override inherited initialize to reset the selection.
     * 
     * 
     * @see cip.srch.SearchFullDisplay#initialize()
     */
    public void initialize()
    {
        super.initialize();
        // the selection is kept in the model, so clear it there
        dialModel.setSelectedIndex(-1);
    }

    private void updateDurations() {
        // Each list entry is cast to SessionItemModel, so the list may hold only sessions.
        List list = view.getModel().getList().get();
        int size = list.size();
        // An empty list sends no update, so the native side keeps its last durations.
        if (size > 0) {
            String sessions[] = new String[size];
            for (int i = 0; i < size; i++) {
                SessionItemModel sim = (SessionItemModel) list.get(i);
                java.util.List json = new ArrayList();
                json.add(QtProvider.makeJsonAttribute("id", sim.getGCID()));
                json.add(QtProvider.makeJsonAttribute("duration", sim.getDuration(true)));
                // One JSON object per session, holding its id and its duration, in list order.
                sessions[i] = QtProvider.makeJsonObject((String[]) json.toArray(new String[0]));
            }
            String update = QtProvider.makeJsonArray(sessions);
            JniNativeQtApi.updateSessions(getPageId(), update);
        }
    }

    public void update(int id) {
    	// Ids 12 and 13 are handled here and every other id goes to the search display.
    	if (id == 12) {
    	    // sub header
    	    QtProvider.setPreserveString(getPageId(), dialModel.getSubHeader(), 0);
    	} else if (id == 13) {
    	    // synchronize call durations
    	    updateDurations();
    	} else {
    	    super.update(id);
    	}
    }
    
    /**
     * Resumes the view, or forwards the resume to the first child if there is one.
     */
    protected void onResumeApp() {
        Object[] children = getView().getModel().getChildrenObjects();
        // With no children the view resumes itself, otherwise only the first child gets the
        // resume.
        if (children.length == 0) {
            getView().processResume();
        } else {
            // forward to the first child
            ((SLComponentModel) children[0]).getView().resumeApp();
        }
    }    
}
