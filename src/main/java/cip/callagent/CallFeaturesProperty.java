/*
 * Works out whether call features are enabled from three inputs: hook state, whether the headset
 * is the default audio, and a speaker flag. The constructor registers this object with the
 * property manager for the headset and hook properties. Each change, and setSpeakerEnabled,
 * updates the cached fields and then calls updateValue. updateValue only writes the value when it
 * really changes.
 */
package cip.callagent;

import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * This property indicates whether call features should be enabled on the
 * current target.
 */
public final class CallFeaturesProperty extends BooleanProperty implements IPropertyListener {
  
  public static final String NAME = "device.callagent.callfeaturesenabled";
  
  private int hookState = HookSwitchFeature.ON_HOOK.getId();
  private boolean speakerEnabled;  
  private boolean headsetActive;

  public CallFeaturesProperty() {
    // Starts as true, before any hook, headset or speaker input has arrived.
    super(true);

    try {
      SystemManager.getPropertyManager().addListener(this, "device.settings.isheadsetdefaultaudio");
      SystemManager.getPropertyManager().addListener(this, "device.mediamanager.hookswitchstate");
    } catch (PropertyException setEverythingOffHookException) {
      // If registration fails, the error is only traced at DEBUG level, and the value then stays
      // at its last setting.
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(setEverythingOffHookException);
      }
    }
  }

  public final void setSpeakerEnabled(boolean speakerEnabled) {
    this.speakerEnabled = speakerEnabled;
    updateValue();
  }

  private void updateValue() {
    // Being off hook or using a headset is enough to enable features. The speaker flag only
    // matters when neither of these holds.
    if (hookState == HookSwitchFeature.OFF_HOOK.getId() || headsetActive) {
      setTrue();
    } else if (speakerEnabled) {
      setTrue();
    } else {
      setFalse();
    }
  }

  public void propertyAdded(Property property) {
    // A newly added property is handled the same way as a change, so its first value is picked up.
    propertyChanged(property);
  }

  public void propertyChanged(Property property) {
    if (property.getName().equals("device.settings.isheadsetdefaultaudio")) {
      headsetActive = ((BooleanProperty) property).getValue();
      updateValue();
    } else if (property.getName().equals("device.mediamanager.hookswitchstate")) {
      hookState = ((IntegerProperty) property).getValue();
      updateValue();
    }
  }

  public void propertyRemoved(Property property) {
    // Doesn't matter.
  }

  private void setTrue() {
    // Writes only when the value differs, which avoids sending a change for a value that did not
    // change.
    if (!getValue()) {
      setValue(true);
    }
  }

  private void setFalse() {
    if (getValue()) {
      setValue(false);
    }
  }

  /**
   * Dispose of this object
   */
  public void dispose() {
    super.dispose();
    // Removing both listeners stops later property changes from updating this disposed object.
    SystemManager.getPropertyManager().removeListener(this, "device.settings.isheadsetdefaultaudio");
    SystemManager.getPropertyManager().removeListener(this, "device.mediamanager.hookswitchstate");
  }

}
