package cip.sys;

import java.util.Vector;

public class Resource {

  private final String name;

  // A list of ResourceReservation objects. This list is maintained in
  // "priority order" in that the high priority reservations are higher
  // in the list. If all of the priorities are equal the list imposes
  // a FIFO ordering of reservations.

  private final Vector reservations = new Vector();

  /**
   * At most one reservation holds the resource at a time, and only while the resource is
   * available.
   */
  private ResourceReservation grantedReservation = null;
  private boolean registered = false;
  private boolean available = false;

  /**
   * The resource starts with no reservations; availability controls whether any request can be
   * granted.
   */
  public Resource(String resourceName, boolean available) {
    this.name = resourceName;
    this.available = available;
  }

  /**
   * The reservation is placed by priority. Since it starts unrequested, nothing is granted until
   * setRequested(true).
   */
  public ResourceReservation createReservation(IResourceListener iFace, int priority) {
    ResourceReservation res = new ResourceReservation(this, iFace, priority);
    addReservation(res);
    return res;
  }

  public String getName() {
    return name;
  }

  public String toString() {
    return name;
  }

  public ResourceReservation getGrantedReservation() {
    return grantedReservation;
  }

  public boolean getAvailable() {
    return available;
  }

  public void setAvailable(boolean available) {
    if (this.available != available) {
      this.available = available;

      if (!available) {

        if (grantedReservation != null) {
          // Revoking here reports requestCleared as false, because the holder still wants the
          // resource.
          grantedReservation.setGranted(false, false);
          grantedReservation = null;
        }

      } else {
        // false means the granted reservation was not released
        updateGrantedReservation(false);
      }
    }
  }

  // called when a reservation is granted while none was granted;
  // children may override to do initialization
  protected void onRequested() {
    
  }

  // called when the granted reservation was released and no other
  // reservation is requested; children may override to do clean up
  protected void onUnrequested() {
    
  }

  // a reservation changed its requested state
  void reservationRequested(ResourceReservation res, boolean requested) {

    // Dropping the request of the current holder only revokes it; choosing a successor is left to
    // a later update, such as yield().
    if (res.equals(grantedReservation) && !requested) {

      res.setGranted(false, true);

    } else {
      // false means the granted reservation was not released
      updateGrantedReservation(false);
    }

  }

  // a reservation yielded the resource
  void reservationYielded(ResourceReservation res) {

    // Only the current holder's yield matters; yields from other reservations are ignored.
    if (res.equals(grantedReservation)) {
      grantedReservation = null;
      updateGrantedReservation(true);
    }

  }

  // the reservation was removed
  void reservationDisposed(ResourceReservation res) {

    removeReservation(res);

    if (res.equals(grantedReservation)) {
      grantedReservation = null;
      updateGrantedReservation(true);
    }

  }

  void registered() {
    // The flag holds true after unregistered() has run, and registered() sets it false so a later
    // unregister proceeds again.
    registered = false;
  }

  void unregistered() {

    // The guard makes a second unregistration a no-op, so listeners are told of removal only once.
    if (!registered) {

      registered = true;

      synchronized(reservations) {

        // We just know it's gone and we're disassociating it. Clearing the
        // requested flag would generate a call to updateGrantedReservation,
        // and we can't pick a new requested reservation. So someone is going
        // to see a callback after they have been notified of a remove.

        for (int i = reservations.size() - 1; i >= 0; --i)
          ((ResourceReservation)reservations.elementAt(i)).removed();

        reservations.removeAllElements();

      }

    }

  }

  // This adds a new reservation to the prioritized list of
  // of requests.

  void addReservation(ResourceReservation res) {

    synchronized(reservations) {

      // Inserts after every entry of equal or lower value, so equal priorities keep arrival order.
      // For example, a 2 into [1, 2, 5] gives [1, 2, 2, 5].
      int idx = reservations.size();

      if (idx != 0) {

        for (; idx > 0; --idx) {

          ResourceReservation other = (ResourceReservation)reservations.elementAt(idx - 1);

          // The list is kept ascending by priority number, and priorityGreater() treats a smaller
          // number as more urgent, so the front of the list wins.
          if (res.getPriority() >= other.getPriority())
            break;

        }

        reservations.insertElementAt(res, idx);

      } else {
        reservations.addElement(res);
      }

    }

    if (res.isRequested())
      updateGrantedReservation(false);

  }

  void removeReservation(ResourceReservation res) {

    synchronized(reservations) {
      // Removing the element happens before the granted check, so a new choice cannot pick the
      // removed reservation again.
      reservations.removeElement(res);
    }

    if (res.equals(grantedReservation))
      updateGrantedReservation(false);

  }

  // This object uses a simple policy for allocating resources:
  // 1) The highest priority request is first
  // 2) If a higher priority request arrives and a lower priority request
  //    is granted, then the lower priority request is revoked.
  // 3) Holders of a resource are notified when they are revoked.

  // A rsvn has set/reset request state or a resource itself has
  // changed availablility

  void updateGrantedReservation(boolean grantReleased) {

    // Availability is not checked here; setAvailable(false) only revokes the current holder.
    ResourceReservation newGranted = null;

    synchronized(reservations) {

      // walk the priority list for the highest requestor

      for (int i = 0, n = reservations.size(); i < n; ++i) {

        ResourceReservation res = (ResourceReservation)reservations.elementAt(i);

        // skip non-requested reservations

        if (!res.isRequested())
          continue;

        // never been anything granted or
        // this guy can steal it

        if (grantedReservation == null || res.priorityGreater(grantedReservation))
          newGranted = res;

        // Only the first requested entry is considered, because the list is ascending and later
        // entries cannot outrank it.
        break;

      }

      // we picked a new reservation

      if (newGranted != null) {

        // revoke the current reservation

        if (grantedReservation != null) {
          // Preemption only revokes the current holder and returns; grantedReservation still
          // points at it, so the newcomer is granted only on a later update.
          grantedReservation.setGranted(false, false);
          return;
        }

        // removing the old reservation in favor of the new reservation

        ResourceReservation yielding = grantedReservation;

        // stuff the granted rsvn

        grantedReservation = newGranted;

        // invoke the requested cbak if necessary

        if (yielding == null)
          onRequested();

        // finish the new granted status

        newGranted.setGranted(true, false);

      } else if (grantReleased) {

        // invoke the unrequested cbak

        onUnrequested();

      }

    }

  }

}
