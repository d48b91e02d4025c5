package cip.comp;

import cip.app.Application;
import cip.app.SLApplicationManager;
import cip.contacts.QtContactsListener;
import cip.sys.SystemManager;

/**
 * Static entry points that native code calls into; each forwards to the Java UI and no return
 * value goes back.
 */
public class JniJavaQtApi {

  /**
   * invoke softkey actions on the frame's softkey bar
   */
  static public void invokeSoftkey(int lrm, int enabled, String display) {
    ((SLApplicationManager)SystemManager.getApplicationManager()).getFrame().getSoftKeyBar().invokeSoftKey(lrm, enabled, display);
  }

  /**
   * set dial string and name on the focused contacts listener
   */
  static public void setDialStringAndName(String dn, String name) {
    // Only an application in focus that implements QtContactsListener receives the call; otherwise
    // the dial string and name are dropped.
    Application app = SystemManager.getApplicationManager().getApplicationInFocus();
    if (app instanceof QtContactsListener) {
      ((QtContactsListener) app).setDialStringAndName(dn, name);
    }
  }

  /**
   * make call from the java contacts list
   */
  static public void dialFromContactsList(String dn) {
    // If the focused application is not a contacts listener, the dial request is ignored without
    // error.
    Application app = SystemManager.getApplicationManager().getApplicationInFocus();
    if (app instanceof QtContactsListener) {
      ((QtContactsListener) app).dialFromContactsList(dn);
    }
  }

  /**
   * notify the focused contacts listener to update softkeys
   */
  static public void updateSoftkeys(int enabled) {
    Application app = SystemManager.getApplicationManager().getApplicationInFocus();
    if (app instanceof QtContactsListener) {
      ((QtContactsListener) app).updateSoftkeys(enabled);
    }
  }
}
