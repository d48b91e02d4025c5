/*
 * Tracks one listener's claim on a Resource. Callers change the requested flag, or yield or
 * dispose, and each call is forwarded to the owning Resource; the Resource answers through
 * setGranted and removed, which notify the listener. Once the resource reference is cleared, the
 * reservation counts as disposed and reports neither requested nor granted.
 */
package cip.sys;

public class ResourceReservation {

  private Resource resource;
  private final IResourceListener listener;

  private final int priority;
  private boolean requested = false;
  private boolean granted = false;

  ResourceReservation(Resource resource, IResourceListener listener, int priority) {

    this.resource = resource;
    this.listener = listener;
    this.priority = priority;

  }

  public IResourceListener getListener() {
    return listener;
  }

  public Resource getResource() {
    return resource;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isGranted() {
    return isDisposed() ? false : granted;
  }

  public boolean isRequested() {
    return isDisposed() ? false : requested;
  }

  public boolean isDisposed() {
    return(resource == null);
  }

  public void setRequested(boolean requested) {
    if (!isDisposed() && this.requested != requested) {
      this.requested = requested;
      resource.reservationRequested(this, requested);
    }
  }

  public void yield() {
    if (!isDisposed())
      resource.reservationYielded(this);
  }

  public void dispose() {
    if (!isDisposed()) {
      // Keep the resource because disassociated clears the field; clearing it first means the
      // Resource sees this reservation as not requested while it picks a new holder.
      Resource res = resource;
      disassociated();
      res.reservationDisposed(this);
    }
  }

  void setGranted(boolean granted, boolean requestCleared) {
    if (this.granted != granted) {
      this.granted = granted;
      if (granted)
        listener.reservationGranted(this, resource);
      else
        listener.reservationRevoked(this, resource, requestCleared);
    }
  }

  void removed() {
    listener.resourceRemoved(this, resource);
    disassociated();
  }

  private void disassociated() {
    resource = null;
    granted = false;
    requested = false;
  }

  // assumes the resources are equal and the arguments are not null
  boolean priorityGreater(ResourceReservation that) {
    // A smaller number ranks higher, so priority 1 beats priority 5.
    return(priority < that.priority);
  }

}
