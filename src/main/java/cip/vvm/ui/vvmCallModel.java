package cip.vvm.ui;

import cip.comp.SLEditMenuModel;

/**
 * An extension to SLEditMenuModel to allow the dialing of messages
 */
public class vvmCallModel extends SLEditMenuModel {
    /**
     * Set by callers before the dialer opens; consumed once by resumeMe, which resets it so later
     * resumes take the normal path.
     */
    private boolean hasDial = false;
    private Call call = null;

    public void setHasDial(boolean value) {
        hasDial = value;
    }

    /**
     * Constructor.
     * @param name the name of this model
     */
    public vvmCallModel(String name) {
        super(name);
    }
    public vvmCallModel(String name, Call call) {
        super(name);
        this.call = call;
    }


    /**
     * When the dialer closes, the message list is brought back to the foreground.
     */
    protected void resumeMe() {
        if(hasDial) {
			// Requires the two-argument constructor; with the one-name constructor call stays null
			// and this throws if hasDial was set.
			call.makeLookLikeEmptyMLS(this);
			MessageListModel.getInstance().goToForeground();
			hasDial = false;
          }
          else {
              super.resumeMe();
          }
    }
}
