/*
 * Extends an application feature with full data, a title and a list of elements. Each setter
 * stores its value and by default calls changed; passing false stores the value without notifying
 * anyone. changed tells the full manager and the item manager, and falls back to the superclass's
 * changed only when no item manager is set.
 */
package cip.comp;

import cip.app.ApplicationFeature;
import cip.app.FeatureManager;
import cip.util.ListValue;

/**
  The <code>ComponentFeature</code> class is an application feature that also carries full data,
  a title and list elements, and notifies its registered managers when it changes.
 */

public class ComponentFeature extends ApplicationFeature
{
  /**
   * Each manager slot holds one manager, so an add replaces the previous one.
   */
  private FeatureManager itemManager;
  protected FeatureManager fullManager;
  private Object fullData;
  private String title = "";
  protected ListValue elements;
  
  public ComponentFeature (String feature, boolean enabled, int function, Object data)
  {
    super(feature, enabled, function, data);
  }

  public ComponentFeature (String feature, boolean enabled, int function, Object data, int minLevel )
  {
    super(feature,enabled, function, data, minLevel);  
  }

  public ComponentFeature (String feature, boolean enabled, int function, Object data, int minLevel, int maxLevel )
  {
    super (feature, enabled, function, data, minLevel, maxLevel);
  }

  public void addFullManager(FeatureManager fm)
  {
    fullManager = fm;
  }

  public void removeFullManager()
  {
    fullManager = null;
  }

  public void addItemManager(FeatureManager im)
  {
    itemManager = im;
  }

  public void setFullData(Object data)
  {
    setFullData(data, true);
  }

  public void setFullData(Object data, boolean doIt)
  {
    fullData = data;
    
    if (doIt)
      changed();
  }

  public Object getFullData()
  {
    return fullData;
  }

  public void setElements(ListValue list)
  {
    setElements(list, true);
  }

  public void setElements(ListValue list, boolean doIt)
  {
    elements = list;
    
    if (doIt)
      changed();
  } 

  /**
   * Created on first read, so this never returns null.
   */
  public ListValue getElements()
  {
    if (elements == null)
    {
      elements = new ListValue();
      elements.get();
      return elements;
    }
    
    return elements;
  }           

  public void setTitle(String title)
  {
    setTitle(title, true);
  }
  
  public void setTitle(String title, boolean doIt)
  {
    this.title = title;
    
    if (doIt)
      changed();
  }
  
  public String getTitle()
  {
    return title;
  }
  
  /**
   * With only a full manager set, both it and the superclass are notified; with both managers set,
   * only the two managers are.
   */
  public final void changed()
  {
    if (fullManager != null)
    {
      fullManager.featureChanged(this);
    }

    if (itemManager != null)
    {
      itemManager.featureChanged(this);
    }
    else 
    {
      super.changed();
    }
      
  }
}
