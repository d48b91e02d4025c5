package cip.setg;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public class CtlLockProperty extends BooleanProperty
{
  
  protected IPropertyListener propertyListener = new IPropertyListener()
  {
    public void propertyRemoved(Property property) {}
    public void propertyAdded(Property property) {}
    
    public void propertyChanged(Property property)
    {
      // The listener is registered for this single property name; the check still filters the
      // event, and nothing resets the value to false here.
      if(property.getName().equals("device.settings.network.ipstacksstate"))
        setValue(true);
    }
  };

  public CtlLockProperty(boolean value)
  {
    super(value);
  }
  
  public CtlLockProperty()
  {
    super();
  }


  public void initialize()
  {
    super.initialize();
    SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.network.ipstacksstate");
  }

  public void dispose()
  {
    super.dispose();
    SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.network.ipstacksstate");
  }
}
