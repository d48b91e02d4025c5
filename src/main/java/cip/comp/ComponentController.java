/*
 * Keeps one component's model and view plus a name-keyed Hashtable of child components, and gives
 * each child a link back to its parent, so controllers form a tree. addChild sets the child's
 * parent link and removeChild clears it. initialize sends start-up to the view and then the model,
 * and the disposal paths detach or dispose children before sending DISPOSE to the model and then
 * the view. performAction handles the add and remove events, and the notify helpers pass any event
 * to this node's, a child's or the parent's model or view. The model and view must be set before
 * initialize, disposal or any notify call.
 */
package cip.comp;

import cip.logger.Level;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  The <code>ComponentController</code> class is part of the hierarchic (H)MVC Modular Components infrastructure that offers
  APIs to create the components and maintain them. It keeps a tree hierarchy of child components.
 */

public class ComponentController
{
  private ComponentModel _model;
  private ComponentView _view;
  /**
   * Created on first use, so null just means no child has been added; a second add under the same
   * key replaces the earlier entry.
   */
  private Hashtable _children = null;
  private ComponentController _parent = null;
  protected String name;
  /**
   * Static and shared by every controller: only the first constructed controller emits the notice,
   * then the flag stays true for the rest of the run.
   */
  public static boolean isDebug = false;    //Makes sure the trace notice in the comp modules is only emitted once.
  /**
   * Guards initialize and the disposal methods so that repeated calls do nothing until the state
   * flips.
   */
  private boolean isInitialized = false;

  public ComponentController(String name)
  {
    if (isDebug == false)
    {
      TraceDefaults.traceInterface.notice("ComponentController", "?" ,"Initializing MVC comp module's trace mechanism "); 
      isDebug = true;
    }

    this.name = name;
  }

  public void setModel(ComponentModel model)
  {
    _model = model;
  }

  public ComponentModel getModel()
  {
    return _model;
  }

  public void setView(ComponentView view)
  {
    _view = view;
  }

  public ComponentView getView()
  {
    return _view;
  }

  /**
   * The view is initialized with this controller's name before the model; the flag is set only
   * after both succeed, so an exception leaves it false and a later call tries again.
   */
  final void initialize()
  {
    if (!isInitialized)
    {
      _view.initialize(name);
      _model.processInitialize();
      isInitialized = true;
    }
  }

  /**
   * Children are only detached from the table here, not disposed, unlike disposeHierarchy, which
   * disposes each subtree first; the array snapshot lets removeChild change the table during the
   * loop.
   */
  private final void disposeMe()
  {
    if (isInitialized)
    {
      Object o[] = getChildrenObjects();

      for (int i = 0; i < o.length; i++)
        removeChild(((Component)o[i]).getName());

      _model.performAction(ComponentHmvcEvents.DISPOSE, this, null);
      _view.performAction(ComponentHmvcEvents.DISPOSE, this, null);
      isInitialized = false;
    }
  }

  /**
   * Public disposal that detaches this controller from its parent and also tells the parent through
   * CHILD_REMOVED; the parent itself does not handle that event in its own switch.
   */
  public final void dispose()
  {
    if (isInitialized)
    {
      disposeMe();
      // Kept in a local because removeChild on the parent sets this controller's _parent to null
      // before the CHILD_REMOVED call.
      ComponentController parent = _parent;
      if (parent != null)
      {
        parent.removeChild(this.getName());
        parent.performAction(ComponentHmvcEvents.CHILD_REMOVED, this, this.getName());
      }
      isInitialized = false;
    }
  }

  /**
   * Post-order: each child disposes its own subtree and is then detached, and only after that do
   * this node's model and view get DISPOSE.
   */
  final void disposeHierarchy()
  {
    if (isInitialized)
    {
      Object o[] = getChildrenObjects();

      for (int i = 0; i < o.length; i++)
      {
        Component com = (Component)o[i];

        com.disposeHierarchy();
        removeChild(com.getName());
      }

      _model.performAction(ComponentHmvcEvents.DISPOSE, this, null);
      _view.performAction(ComponentHmvcEvents.DISPOSE, this, null);
      isInitialized = false;
    }
  }

  /**
   * Matches on each child's own getName, not on its table key; these agree when children are added
   * through performAction or the process methods, which key by getName. Returns null when no child
   * matches.
   */
  protected final Component getChild(String childName)
  {
    Object o[] = getChildrenObjects();

    for (int i = 0; i < o.length; i++)
    {
      Component com = (Component)o[i];

      if (com.getName().equals(childName))
        return com;
    }

    return null;
  }

  protected final void performAction(int event, Object sender, Object dataObject)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "ComponentController performAction: processing " + Integer.toHexString(event);
      TraceDefaults.traceInterface.info(this.getClass().toString(), "?" , msg);
    }

    Component com;

    // Events not listed here are ignored.
    switch (event)
    {
      case ComponentHmvcEvents.ADD_CHILD:
        if (event == ComponentHmvcEvents.ADD_CHILD)
        {
          com = (Component)dataObject;
          // This places the child in the table and gives it its parent link before its initialize
          // runs.
          addChild(com.getName(), com); //This needs to happen 1st
          com.initialize();
        }

        break;

      case ComponentHmvcEvents.ADD_CHILDREN:
        // dataObject must be a Component array; after every child is added and initialized, only
        // the first child's model gets notifyChildUpdate, once, and an empty array skips that
        // call.
        Component[] coms = (Component[])dataObject;

        for (int i = 0; i < coms.length; i++)
        {
          addChild(coms[i].getName(), coms[i]); //This needs to happen 1st
          coms[i].initialize();
        }

        if (coms.length > 0)
          coms[0].getModel().notifyChildUpdate();

        break;

      case ComponentHmvcEvents.CHILD_REMOVING:
      case ComponentHmvcEvents.REMOVE_CHILD:
        // dataObject must be the child's name as a String; a name that is not a child makes this
        // case do nothing.
        String childName = (String)dataObject;

        if (isChild(childName))
        {
          getChild(childName).getController().disposeMe();
          removeChild((String)dataObject);

          // Only CHILD_REMOVING passes CHILD_REMOVED, with the name, on to this node's model;
          // REMOVE_CHILD stops after disposing and detaching.
          if (event != ComponentHmvcEvents.REMOVE_CHILD)
            _model.performAction(ComponentHmvcEvents.CHILD_REMOVED, this, dataObject);
        }

        break;
      case ComponentHmvcEvents.REMOVE_ME:
        // Sent to the parent as CHILD_REMOVING with the same sender and data, so dataObject should
        // be this child's name; a node with no parent does nothing.
        if (_parent != null)
          _parent.performAction(ComponentHmvcEvents.CHILD_REMOVING, sender, dataObject);

        break;
    }
  }

  /**
   * Adds a child to this controller and initializes it
   */
  public void processAddChild(Component com)
  {
    addChild(com.getName(), com); //This needs to happen 1st
    com.initialize();
  }

  /**
   * Adds children to this controller and initializes them
   */
  public void processAddChildren(Component[] coms)
  {
    for (int i = 0; i < coms.length; i++)
    {
      addChild(coms[i].getName(), coms[i]); //This needs to happen 1st
      coms[i].initialize();
    }

    if (coms.length > 0)
      coms[0].getModel().notifyChildUpdate();
  }

  /**
   * Disposes and removes a child without notifying the model
   */
  public void processChildRemoving(String childName)
  {
    if (isChild(childName))
    {
      getChild(childName).getController().disposeMe();
      removeChild(childName);
    }
  }

  /**
   * Disposes and removes a child, then notifies the model
   */
  public void processRemoveChild(String childName)
  {
    if (isChild(childName))
    {
      getChild(childName).getController().disposeMe();
      removeChild(childName);
      // Uses the model's childRemoved rather than its performAction, which the CHILD_REMOVING case
      // of performAction uses instead.
      _model.childRemoved(ComponentHmvcEvents.CHILD_REMOVED, this, childName);
    }
  }

  // accessor functions

  public final String getName()
  {
    return name;
  }

  // control child relationship between components

  public final void addChild(String newName, Component newChild)
  {
    if (_children == null)
      _children = new Hashtable();

    _children.put(newName, newChild);
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      String msg = "Adding child " + newName + " to parent " + this.name;
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
    }

    newChild.getController().setParent(this);
  }

  public final boolean isChild(String childName)
  {
    if ((_children != null) && (_children.get(childName) != null))
      return true;
    else
      return false;
  }

  public final boolean hasChildren()
  {
    if (_children == null)
      return false;
    else
      return _children.size() > 0;
  }

  /**
   * Creates an empty table when none exists so callers always get an enumeration; hasChildren
   * still reports false for it.
   */
  public final Enumeration getChildren()
  {
    if (_children == null)
      _children = new Hashtable();

    return _children.elements();
  }

  /**
   * Snapshot of the keys in Hashtable enumeration order, not insertion order; with no table it
   * returns an empty array.
   */
  public final String[] getChildrenByNames()
  {
    String names[];

    if (_children != null)
    {
      names = new String[_children.size()];

      Enumeration enumer = _children.keys();
      int i = 0;

      while (enumer.hasMoreElements())
      {
        names[i] = (String)enumer.nextElement();
        i++;
      }
    }
    else
      names = new String[0];

    return names;
  }

  /**
   * Snapshot of the children that callers can loop over while children are removed; the order
   * matches no insertion sequence.
   */
  public final Object[] getChildrenObjects()
  {
    Object objects[];

    if (_children != null)
    {
      objects = new Object[_children.size()];

      Enumeration enumer = _children.elements();
      int i = 0;

      while (enumer.hasMoreElements())
      {
        objects[i] = enumer.nextElement();
        i++;
      }
    }
    else
      objects = new Object[0];

    return objects;
  }

  /**
   * Returns the removed component, or null when there is no table or no such key.
   */
  public final Component removeChild(String removeChild)
  {
    Component returnComponent = null;

    if (_children != null)
    {
      returnComponent = (Component)_children.remove(removeChild);

      if (returnComponent != null)
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          String msg = "Removing child " + removeChild + " from parent " + returnComponent.getController().getParent().getName();
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
        }

        returnComponent.getController().setParent(null);
      }
    }

    return returnComponent;
  }

  // parent relationship

  public void setParent(ComponentController parComp)
  {
    _parent = parComp;
  }

  public ComponentController getParent()
  {
    return _parent;
  }

  // functions provided to help easy access of IO between componets

  protected void notifyView(int event, Object sender, Object dataObject)
  {
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      String msg = "Notifying view of controller with name " + this.getName() + "  event " + Integer.toHexString(event);
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
    }

    _view.performAction(event, sender, dataObject);
  }

  protected void notifyChildView(int event, Object sender, Object dataObject, String compKey)
  {
    // A missing child means nothing is traced or sent.
    Component com = getChild(compKey);

    if (com != null)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        String msg = "Notifying child view with name " + com.getName() + "  event " + Integer.toHexString(event);
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
      }

      com.getView().performAction(event, sender, dataObject);
    }
  }

  protected void notifyParentView(int event, Object sender, Object dataObject)
  {
    if (_parent != null)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        String msg = "Notifying parent view with controller name " + _parent.getName() + "  event " + Integer.toHexString(event);
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
      }

      // Goes through the parent's notifyView, so the parent's own debug trace is also written.
      _parent.notifyView(event, sender, dataObject);
    }
  }

  protected void notifyModel(int event, Object sender, Object dataObject)
  {
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      String msg = "Notifying model of controller with name " + this.getName() + "  event " + Integer.toHexString(event);
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
    }

    _model.performAction(event, sender, dataObject);
  }

  protected void notifyChildModel(int event, Object sender, Object dataObject, String compKey)
  {
    // Traced before the lookup, so the message appears even when no child has that key and nothing
    // is sent.
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      String msg = "Notifying child model with name " + compKey + "  event " + Integer.toHexString(event);
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
    }

    Component com = getChild(compKey);

    if (com != null)
      com.getModel().performAction(event, sender, dataObject);
  }

  protected void notifyParentModel(int event, Object sender, Object dataObject)
  {
    if (_parent != null)
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        String msg = "Notifying parent model with controller name " + _parent.getName() + "  event " + Integer.toHexString(event);
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , msg);
      }

      // Goes through the parent's notifyModel, so the parent's own debug trace is also written.
      _parent.notifyModel(event, sender, dataObject);
    }
  }
}
