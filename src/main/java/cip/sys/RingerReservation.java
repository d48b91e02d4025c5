package cip.sys;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * A resource reservation (RR) is a request for a resource on the system. The
 * priority of the resource reservation affects the object which receives the
 * resource.
 *
 * A RingerReservation object is created by specifying a Resource and a priority.
 * The RR is inactive until a request is made for the Resource.
 *
 */
public class RingerReservation extends ResourceReservation {

    public static final int RINGER_RESOURCE = 0;

    // status
    public static final int RESERVATION_FAILED = -1;
    public static final int RESERVATION_NOT_GRANTED = 0;
    public static final int RESERVATION_GRANTED = 1;
    public static final int RESOURCE_REMOVED = 2;
    public static final int RESERVATION_REVOKED = 3;
    public static final int RESERVATION_YIELDED = 4;

    /**
     * Shared by every ringer reservation and keyed by the reservation id, so a native status
     * update can find its Java object. A Hashtable is used because updates and creation can arrive
     * on different threads.
     */
    private static Map rrList = new Hashtable();

    /**
     * Stays -1 until the native layer hands out an id, either in createReservation() or through
     * the private constructor.
     */
    private int rrId = -1;

    public int getRRID() {

        return rrId;
    }

    /**
     * Constructor: The user provides the resource and the priority
     * of the reservation
     *
     * @param resource    The interested resource.
     * @param eventListener The object interested in RR related events.
     * @param priority    Priority of the resource reservation with respect
     *        to other resource reservations
     */
    public RingerReservation(Resource resource,
            IResourceListener eventListener,
            int             priority) {

        super(resource, eventListener, priority);

        // The native id must exist before addReservation(), because rrList is keyed by rrId and
        // update() looks reservations up by that id.
        createReservation();

        resource.addReservation(this);
    }

    /**
     * Wraps a reservation the native side created first, so no native createReservation() call is
     * made here; the given id is used as it is.
     */
    private RingerReservation(int rrid,
            Resource resource,
            IResourceListener eventListener,
            int priority) {

        super(resource, eventListener, priority);

        resource.addReservation(this);

        // Keep the id
        this.rrId = rrid;

        // If the id is already registered, this entry replaces the earlier object under the same
        // key.
        rrList.put(new Integer(this.rrId), this);
    }

    /**
    * Initilaize ... Create a new RR
    */
    private void createReservation() {

        rrId = JniNativeMsApi.createReservation(RINGER_RESOURCE, getPriority());
        rrList.put(new Integer(rrId), this);
    }

    /**
    * Activate or Deactivate the RR
    */
    public void setRequested(boolean request) {

        synchronized (this) {
            if (request) {
                // A synchronous grant is applied at once. Any other response leaves the
                // reservation requested but not granted, and a later update() call can grant it.
                int response = JniNativeMsApi.request(rrId);
                if (response == RESERVATION_GRANTED) {
                    setGranted(true, true);
                }
                super.setRequested(true);
            } else {
                JniNativeMsApi.release(rrId);
                // The native release happens every time, but the Java state only changes when it
                // was requested, so a second release does not clear it twice.
                if (isRequested()) {
                    super.setRequested(request);
                }
            }
        }
    }

    /**
    * Request for the resource
    */
    private void request(boolean request) {
        // Changes only the Java-side requested flag and makes no native call. update() uses it to
        // mirror the native state without sending a new request back.
        super.setRequested(request);
    }

    /**
    * Yield the resource
    */
    public void yield() {

        synchronized (this) {
            // Only the native side is released here. The Java state changes later, when update()
            // receives RESERVATION_YIELDED and calls yielded().
            JniNativeMsApi.release(rrId);
        }
    }

    /**
    * Indicates that the request has been yielded
    */
    public void yielded() {

        super.yield();
    }

    /**
    * Removes the native reservation
    */
    public void removed() {

        JniNativeMsApi.removeReservation(rrId);
    }

    /**
     * Update a RR
     *
     * @param rrid int, RR id
     * @param rrStatus int, RR status
     */
    public static void update(int rrid, int rrStatus) {
        //DEBUG
        System.out.println("ResourceReservation:update:" + "rrid=" + rrid + ", status=" + rrStatus);
        // Null when no reservation has this id, for example a native reservation that was never
        // created through featureUpdate().
        RingerReservation resRes = (RingerReservation) rrList.get(new Integer(rrid));


        // Locks the shared map first, so updates are serialized and the map cannot change while it
        // is iterated, then the reservation when one is found.
        synchronized (rrList) {
        synchronized (resRes != null ? resRes : rrList) {


            // normal case
            if ( (null != resRes) && (resRes.rrId == rrid)) {
            //DEBUG
                    System.out.println("ResourceReservation:update:found: id=" + rrid + ", status=" + rrStatus);

                switch (rrStatus) {
                case RESERVATION_GRANTED:
                    // Marked requested before granted, so listeners told of the grant see a
                    // requested reservation.
                    resRes.request(true);
                    resRes.setGranted(true, true);
                    break;
                case RESERVATION_REVOKED:
                    resRes.setGranted(false, false);
                    break;
                case RESERVATION_YIELDED:
                    // After the yield, every other reservation that is still requested asks the
                    // native side again, so the freed resource can go to one of them.
                    resRes.request(false);
                    resRes.yielded();
                    resRes.setGranted(false, false);

                    // only re-request if someone else is requesting
                    Iterator iter = rrList.values().iterator();
                    while (iter.hasNext()) {
                        RingerReservation rr = (RingerReservation) iter.next();
                        if ( (rr.rrId != resRes.rrId) &&
                            rr.isRequested()) {
                            // Calls the native request again for this reservation while its own
                            // lock and the map's iterator are in use. Nested locks on another
                            // reservation are taken here.
                            rr.setRequested(true);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
            // Unknown rrid yielded: re-request for every requesting reservation.
            else if (rrStatus == RESERVATION_YIELDED) {
                // No local reservation matches, so every requesting reservation asks again,
                // including those that may already hold a grant.
                Iterator iter = rrList.values().iterator();
                while (iter.hasNext()) {
                    RingerReservation rr = (RingerReservation) iter.next();
                    if (rr.isRequested()) {
                        rr.setRequested(true);
                    }
                }

            }

        }
        }
    }
    /**
     *  Creates a new ringer ResourceReservation instance.
     * @param rrid id of the reservation
     * @param priority priority of the reservation
     */
    private static void createRingerReservation(int rrid, int priority) {

        //DEBUG
        System.out.println("ResourceReservation:createRingerReservation:"
                           + "id=" + rrid + ", priority=" + priority);

        // Create the ringer resource
        if (null == SystemManager.getResource(
                        "mediamanager.ringer.resource")) {

            // Registers the shared ringer resource on first use, so a create message can arrive
            // before or after onLoad().
            SystemManager.registerResource(new Resource(
                                                   "mediamanager.ringer.resource",
                                                   false));
        }

        // Create an RR
        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
        IResourceListener listener = new IResourceListener() {
        public void resourceAdded(ResourceReservation rr, Resource res) {
        }
        public void resourceRemoved(ResourceReservation rr, Resource res) {
        }
        public void reservationGranted(ResourceReservation rr,
                                       Resource res) {
        }
        public void reservationRevoked(ResourceReservation rr, Resource res,
                                       boolean status) {
        }
    };
    // The priority from the message is not used. Reservations created by the native side always
    // get the fixed priority 11 on the Java side.
    int prio = 11;
    // The object does not need to be kept here, because the constructor registers itself in rrList
    // and on the resource.
    new RingerReservation(rrid, resource, listener, prio);

    }

    /**
     * Called when RR module is loaded
     */
    public static void onLoad() {

        // Skipped if the resource is already registered, so calling this twice does not register a
        // duplicate.
        if (null == SystemManager.getResource("mediamanager.ringer.resource")) {

            SystemManager.registerResource(new Resource(
                                                   "mediamanager.ringer.resource",
                                                   false));
        }
    }

    /**
     * Called when RR module is unloaded
     */
    public static void onUnLoad() {

        Resource resource = SystemManager.getResource("mediamanager.ringer.resource");

        if (null != resource) {

            SystemManager.unregisterResource(resource);
        }
    }

    /**
     * Handles the reservation create (100) or update (101) message
     *
     * @param msgType messageType message type
     * @param bytes byte[] message body
     */
    public static void featureUpdate(int msgType, byte[] bytes) {

        // The id and the second value are read from fixed offsets 15 and 2 in the message body,
        // and both message types use the same layout.
        int id = SessionData.getIntValue(bytes, 15);
        int priority = SessionData.getIntValue(bytes, 2);

        switch (msgType) {

        case 100:
            createRingerReservation(id, priority);
            break;

        case 101:
            // For an update message the value at offset 2 is passed on as the status code, not as
            // a priority.
            update(id, priority);
            break;
        }
    }
}
