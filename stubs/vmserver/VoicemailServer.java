/*
 * Stand-in for the voicemail server (the real one can't be had here): a small
 * SOAP 1.1 over HTTP server that answers the operations the visual voicemail
 * client (cip.vvm) calls, from mailboxes it holds in memory: login and
 * sessions, message lists and counts, message properties and flags, delete and
 * deleted items, send/reply/forward of recordings, read receipts, recipient
 * search, and play/record/stop/speed over a call id. It places no real calls:
 * PlaceCall counts as answered. The app's voicemail_server setting names
 * getAddress(). Run: java -cp <classpath> vmserver.VoicemailServer [port].
 */
package vmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;

public class VoicemailServer implements HttpHandler {

    /** A mailbox owner. */
    public static class User {
        public final String objectId, extension, pin, displayName, email;
        public final List<Message> messages = new ArrayList<Message>();

        User(String objectId, String extension, String pin, String displayName) {
            this.objectId = objectId;
            this.extension = extension;
            this.pin = pin;
            this.displayName = displayName;
            this.email = "u" + extension + "@localhost";
        }
    }

    /** A message in a mailbox; type 0 voice, 5 read receipt. */
    public static class Message {
        public final String id;
        public final User from;
        public final String callerId;
        public final long arrivalSec;
        public final int type;
        public long durationMs;
        public boolean read, urgent, secret, deleted, receiptRequested;
        public String subject = "";
        final List<User> recipients = new ArrayList<User>();

        Message(String id, User from, String callerId, long durationMs, int type) {
            this.id = id;
            this.from = from;
            this.callerId = callerId;
            this.durationMs = durationMs;
            this.type = type;
            this.arrivalSec = System.currentTimeMillis() / 1000;
        }
    }

    /** A call between the phone and the server, playing or recording audio. */
    static class Call {
        boolean connected;
        int speed = 100;
        int busy; // playbacks or recordings running
        String endReason; // set to end the running playback or recording
        Recording lastRecording;
    }

    static class Recording {
        final String id;
        long durationMs;

        Recording(String id) {
            this.id = id;
        }
    }

    private static final String TERM_USER = "S_VMWS_CC_TERM_REASON_USER_REQUEST";
    private static final String TERM_DISCONNECT = "S_VMWS_CC_TERM_REASON_DISCONNECT";
    private static final String TERM_END = "S_VMWS_CC_TERM_REASON_END_OF_AUDIO";
    private static final long MAX_RECORD_MS = 300000;

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private final Map<String, Recording> recordings = new HashMap<String, Recording>();
    private final Map<String, String> conversations = new HashMap<String, String>();
    private int nextId = 1000;

    /** Listens on 127.0.0.1:port (0: a free port). */
    public VoicemailServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Serves two mailboxes, the first with a message from the second and one from outside. */
    public static void main(String[] args) throws IOException {
        VoicemailServer server = new VoicemailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.addMailbox("1000", "12345", "Phone Owner");
        server.addMailbox("1001", "54321", "Second User");
        server.deliver("1000", "1001", 4000, false);
        server.deliver("1000", null, 6000, true);
        System.out.println("voicemail server stand-in on " + server.getAddress() + " (mailboxes 1000/12345, 1001/54321)");
    }

    /** host:port, the value for the app's voicemail_server setting. */
    public String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized User addMailbox(String extension, String pin, String displayName) {
        User user = new User("U" + nextId++, extension, pin, displayName);
        users.put(extension, user);
        return user;
    }

    /** Leaves a voice message in toExt's mailbox, from a mailbox user or (fromExt null) an outside caller. */
    public synchronized Message deliver(String toExt, String fromExt, long durationMs, boolean urgent) {
        User from = fromExt == null ? null : users.get(fromExt);
        Message m = new Message("M" + nextId++, from, from == null ? "5550" + nextId : from.extension, durationMs, 0);
        m.urgent = urgent;
        m.recipients.add(users.get(toExt));
        users.get(toExt).messages.add(m);
        return m;
    }

    public synchronized List<Message> messages(String extension) {
        return new ArrayList<Message>(users.get(extension).messages);
    }

    /** The last conversation run for the mailbox, or null. */
    public synchronized String lastConversation(String extension) {
        return conversations.get(extension);
    }

    public synchronized int sessionCount() {
        return sessions.size();
    }

    // ---- HTTP and SOAP ----

    public void handle(HttpExchange exchange) throws IOException {
        SoapSerializationEnvelope answer = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        int status = 200;
        try {
            SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            KXmlParser xp = new KXmlParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(exchange.getRequestBody(), null);
            request.parse(xp);
            SoapObject op = (SoapObject) request.getResponse();
            SoapObject result = new SoapObject(op.getNamespace(), op.getName() + "Response");
            invoke(op, result);
            answer.setOutputSoapObject(result);
        } catch (SoapFault fault) {
            status = 500;
            answer.bodyOut = fault;
        } catch (Exception e) {
            status = 500;
            answer.bodyOut = new SoapFault("soap:Client", "E_VMWS_GEN_INVALID_INPUT");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(out, "UTF-8");
        answer.write(xw);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.size());
        OutputStream os = exchange.getResponseBody();
        os.write(out.toByteArray());
        os.close();
    }

    private static SoapFault fault(String code) {
        return new SoapFault("soap:Server", code);
    }

    private void invoke(SoapObject op, SoapObject out) throws SoapFault, InterruptedException {
        String name = op.getName();
        if (name.equals("Login")) {
            login(op, out);
            return;
        }
        String callId = str(op, "CallId");
        if (name.equals("Play")) {
            play(session(op), callId, str(op, "AudioId"), num(op, "StartPosMs"), out);
        } else if (name.equals("Record")) {
            record(session(op), callId, "RecordModeAppend".equals(str(op, "RecordMode")), out);
        } else {
            synchronized (this) {
                User user = session(op);
                if (name.equals("Logout")) {
                    sessions.remove(str(op, "SessionId"));
                } else if (name.equals("RenewLogin")) {
                    put(out, "Status", "S_VMWS_SERVER_RUNNING");
                } else if (name.equals("GetMessageCounts")) {
                    getMessageCounts(user, op, out);
                } else if (name.equals("GetMessages")) {
                    getMessages(user, op, out);
                } else if (name.equals("GetMessageProps")) {
                    getMessageProps(message(user, str(op, "MessageId")), strings(op, "PropIds"), out);
                } else if (name.equals("SetMessageProps") || name.equals("DeleteMessage")) {
                    changeMessages(user, op, out);
                } else if (name.startsWith("SendMessage") || name.equals("ReplyMessage") || name.startsWith("Forward")) {
                    send(user, op);
                } else if (name.equals("GetMessageAddressInfo")) {
                    Message m = message(user, str(op, "MessageId"));
                    put(out, "SenderInfo", list("SenderInfo", "UserInfo", Collections.singletonList(userInfo(m.from, m.callerId))));
                    List<SoapObject> to = new ArrayList<SoapObject>();
                    for (User u : m.recipients) {
                        to.add(userInfo(u, null));
                    }
                    put(out, "RecipientInfo", list("RecipientInfo", "UserInfo", to));
                } else if (name.equals("SearchRecipient")) {
                    searchRecipient((SoapObject) op.getProperty("AddrObject"), num(op, "Max"), out);
                } else if (name.equals("GetCallId")) {
                    String id = String.valueOf(nextId++);
                    calls.put(id, new Call());
                    put(out, "return", id);
                } else if (name.equals("PlaceCall")) {
                    String id = String.valueOf(nextId++);
                    calls.put(id, new Call());
                    calls.get(id).connected = true;
                    put(out, "CallId", id);
                } else if (name.equals("IsConnected")) {
                    put(out, "Status", call(callId).connected ? "S_VMWS_CC_CALL_CONNECTED" : "S_VMWS_CC_CALL_NOT_CONNECTED");
                } else if (name.equals("Hangup")) {
                    Call call = call(callId);
                    calls.remove(callId);
                    call.connected = false;
                    endAudio(call, TERM_DISCONNECT);
                } else if (name.equals("Stop")) {
                    endAudio(call(callId), TERM_USER);
                } else if (name.equals("GetSpeed")) {
                    put(out, "Speed", String.valueOf(call(callId).speed));
                } else if (name.equals("SetSpeed")) {
                    int speed = (int) num(op, "Speed");
                    if (callId != null) {
                        call(callId).speed = speed;
                    } else {
                        for (Call c : calls.values()) {
                            c.speed = speed;
                        }
                    }
                } else if (name.equals("RunConversation")) {
                    conversations.put(user.extension, str(op, "Conversation"));
                } else {
                    throw fault("E_VMWS_GEN_NOT_IMPLEMENTED");
                }
            }
        }
    }

    // ---- request and answer helpers ----

    private static String str(SoapObject o, String name) {
        Object v = o.getProperty(name);
        return v == null || v instanceof SoapObject ? null : v.toString();
    }

    private static long num(SoapObject o, String name) {
        String s = str(o, name);
        return s == null || s.length() == 0 ? 0 : Long.parseLong(s);
    }

    /** The members of a list element. */
    private static List<Object> members(SoapObject o, String name) {
        List<Object> result = new ArrayList<Object>();
        Object list = o.getProperty(name);
        if (list instanceof SoapObject) {
            SoapObject so = (SoapObject) list;
            for (int i = 0; i < so.getPropertyCount(); i++) {
                result.add(so.getProperty(i));
            }
        }
        return result;
    }

    private static List<String> strings(SoapObject o, String name) {
        List<String> result = new ArrayList<String>();
        for (Object v : members(o, name)) {
            result.add(String.valueOf(v));
        }
        return result;
    }

    private static void put(SoapObject o, String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.namespace = "";
        o.addProperty(info, value);
    }

    private static SoapObject list(String name, String member, List<?> values) {
        SoapObject list = new SoapObject("", name);
        for (Object v : values) {
            put(list, member, v);
        }
        return list;
    }

    /** A name with its values, the Info element of PropInfo, CountInfo and MessageErr. */
    private static SoapObject info(String name, String... values) {
        SoapObject info = new SoapObject("", "Info");
        put(info, "Name", name);
        put(info, "ValNum", String.valueOf(values.length));
        put(info, "Vals", list("Vals", "string", java.util.Arrays.asList(values)));
        return info;
    }

    private synchronized User session(SoapObject op) throws SoapFault {
        User user = sessions.get(str(op, "SessionId"));
        if (user == null) {
            throw fault("E_VMWS_GEN_INVALID_SESSION");
        }
        return user;
    }

    private synchronized Call call(String callId) {
        Call call = calls.get(callId);
        if (call == null) {
            call = new Call();
            calls.put(callId, call);
        }
        return call;
    }

    private Message message(User user, String id) throws SoapFault {
        for (Message m : user.messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw fault("E_VMWS_MSG_INVALID_MESSAGE_ID");
    }

    private static SoapObject userInfo(User u, String callerId) {
        SoapObject info = new SoapObject("", "UserInfo");
        put(info, "ObjectId", u == null ? "" : u.objectId);
        put(info, "DisplayName", u == null ? "Unknown" : u.displayName);
        put(info, "ContactNumber", u == null ? callerId : u.extension);
        put(info, "EmailAddress", u == null ? null : u.email);
        return info;
    }

    // ---- operations ----

    private void login(SoapObject op, SoapObject out) throws SoapFault {
        User user;
        String sessionId;
        synchronized (this) {
            user = users.get(str(op, "UserName"));
            if (user == null || !user.pin.equals(str(op, "Password"))) {
                throw fault("E_VMWS_AUTH_INVALID_USER_OR_PASSWORD");
            }
            sessionId = "S" + nextId++ + Long.toHexString(System.nanoTime());
            sessions.put(sessionId, user);
        }
        Map<String, String> props = new HashMap<String, String>();
        props.put("SessionTimeoutMin", "10");
        props.put("CallTimeoutSec", "120");
        props.put("PartnerServer", "");
        props.put("ServerPilotNumber", "7540");
        props.put("VoicemailPilotNumber", "7500");
        props.put("DisplayName", user.displayName);
        props.put("PasswordCacheEnabled", "True");
        props.put("AddressInfoID", user.objectId);
        props.put("MsgMaxRecLen", String.valueOf(MAX_RECORD_MS));
        props.put("RecordWarningTimeMs", "10000");
        props.put("RecordWarningMinRecordLengthMs", "20000");
        props.put("ServerStatus", "S_VMWS_SERVER_RUNNING");
        props.put("VMWSVersion", "1.1.0");
        props.put("ProductVersion", "1.0.0");
        List<SoapObject> infos = new ArrayList<SoapObject>();
        for (String id : strings(op, "PropIds")) {
            if (id.equals("AccountStatus")) {
                infos.add(info(id));
            } else if (id.equals("SupportedConversations")) {
                infos.add(info(id, "TUIRedirect", "SetupOptions"));
            } else {
                infos.add(info(id, props.containsKey(id) ? props.get(id) : "E_VMWS_GEN_PROPERTY_NOT_FOUND"));
            }
        }
        put(out, "SessionId", sessionId);
        put(out, "PropInfo", list("PropInfo", "Info", infos));
    }

    private static boolean matches(Message m, String filter) {
        boolean voice = m.type == 0;
        if (m.deleted) {
            return false;
        } else if (filter.equals("VoiceAndReceipts") || filter.equals("UrgVoiceAndReceiptsFirst")) {
            return true;
        } else if (!voice) {
            return filter.equals("NewReceipt") && !m.read;
        }
        return filter.equals("Voice") || filter.equals("UrgVoiceFirst")
            || filter.equals("New" + (m.urgent ? "Urg" : "NonUrg") + "Voice") || filter.equals("NewVoice") && !m.read
            || filter.equals("Svd" + (m.urgent ? "Urg" : "NonUrg") + "Voice") || filter.equals("SvdVoice") && m.read;
    }

    private void getMessageCounts(User user, SoapObject op, SoapObject out) {
        List<SoapObject> infos = new ArrayList<SoapObject>();
        for (String filter : strings(op, "Filters")) {
            if (filter.equals("MailboxStatus")) {
                infos.add(info(filter, "OK"));
            } else {
                int n = 0;
                for (Message m : user.messages) {
                    n += matches(m, filter) ? 1 : 0;
                }
                infos.add(info(filter, String.valueOf(n)));
            }
        }
        put(out, "CountInfo", list("CountInfo", "Info", infos));
    }

    private void getMessages(User user, SoapObject op, SoapObject out) {
        final String filter = str(op, "FilterType");
        final boolean newestFirst = "Descending".equals(str(op, "SortType"));
        List<Message> found = new ArrayList<Message>();
        for (Message m : user.messages) {
            if (matches(m, filter)) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<Message>() {
            public int compare(Message a, Message b) {
                if (filter.startsWith("Urg") && a.urgent != b.urgent) {
                    return a.urgent ? -1 : 1;
                }
                int byTime = a.arrivalSec < b.arrivalSec ? -1 : a.arrivalSec > b.arrivalSec ? 1 : a.id.compareTo(b.id);
                return newestFirst ? -byTime : byTime;
            }
        });
        int start = (int) num(op, "Start") - 1;
        int end = Math.min(found.size(), start + (int) num(op, "Max"));
        List<SoapObject> envelopes = new ArrayList<SoapObject>();
        for (int i = Math.max(start, 0); i < end; i++) {
            Message m = found.get(i);
            SoapObject e = new SoapObject("", "MessageEnvelope");
            put(e, "MsgId", m.id);
            put(e, "From", m.from == null ? "Unknown" : m.from.displayName);
            put(e, "CallerId", m.callerId);
            put(e, "CallerName", m.from == null ? "Unknown" : m.from.displayName);
            put(e, "Priority", m.urgent ? "Urgent" : "Normal");
            put(e, "Sensitivity", m.secret ? "Private" : "Normal");
            put(e, "Read", m.read ? "True" : "False");
            put(e, "Duration", String.valueOf(m.durationMs));
            put(e, "FromSub", m.from != null ? "True" : "False");
            put(e, "FromVmIntSub", m.from != null ? "True" : "False");
            put(e, "LocalArrivalTime", String.valueOf(m.arrivalSec));
            put(e, "Type", String.valueOf(m.type));
            envelopes.add(e);
        }
        put(out, "MessageEnvelopes", list("MessageEnvelopes", "MessageEnvelope", envelopes));
    }

    private void getMessageProps(Message m, List<String> ids, SoapObject out) {
        List<SoapObject> infos = new ArrayList<SoapObject>();
        for (String id : ids) {
            if (id.equals("Duration")) {
                infos.add(info(id, String.valueOf(m.durationMs)));
            } else if (id.equals("Read") || id.equals("Priority") || id.equals("Subject")) {
                infos.add(info(id, id.equals("Read") ? (m.read ? "True" : "False") : id.equals("Subject") ? m.subject : m.urgent ? "Urgent" : "Normal"));
            } else if (id.equals("NonVoiceAttachmentList")) {
                infos.add(info(id));
            } else if (m.type == 5 && id.startsWith("OriginalRecipients")) {
                String[] values = new String[m.recipients.size() - 1];
                for (int i = 1; i < m.recipients.size(); i++) {
                    values[i - 1] = id.endsWith("Status") ? "Read" : m.recipients.get(i).email;
                }
                infos.add(info(id, values));
            } else {
                infos.add(info(id, "E_VMWS_GEN_PROPERTY_NOT_FOUND"));
            }
        }
        put(out, "PropInfo", list("PropInfo", "Info", infos));
    }

    /** SetMessageProps and DeleteMessage: per message, an error entry for an id not found. */
    private void changeMessages(User user, SoapObject op, SoapObject out) {
        boolean delete = op.getName().equals("DeleteMessage");
        String deleteType = str(op, "DeleteType");
        List<SoapObject> errors = new ArrayList<SoapObject>();
        for (String id : strings(op, "MessageIds")) {
            if (delete && id.startsWith("DeletedItems")) {
                for (Message m : new ArrayList<Message>(user.messages)) {
                    if (m.deleted) {
                        user.messages.remove(m);
                    }
                }
                continue;
            }
            Message m;
            try {
                m = message(user, id);
            } catch (SoapFault f) {
                errors.add(info(id, f.faultstring));
                continue;
            }
            if (delete && ("Hard".equals(deleteType) || m.deleted)) {
                user.messages.remove(m);
            } else if (delete) {
                m.deleted = true;
            } else {
                for (Object o : members(op, "PropInfo")) {
                    setProperty(user, m, (SoapObject) o);
                }
            }
        }
        put(out, "MessageErr", list("MessageErr", "Info", errors));
    }

    private void setProperty(User reader, Message m, SoapObject info) {
        String name = str(info, "Name");
        List<String> vals = strings(info, "Vals");
        String value = vals.isEmpty() ? "" : vals.get(0);
        if (name.equals("Read")) {
            boolean read = value.equalsIgnoreCase("True");
            if (read && !m.read && m.receiptRequested && m.from != null) {
                Message receipt = new Message("M" + nextId++, reader, reader.extension, 0, 5);
                receipt.recipients.add(m.from);
                receipt.recipients.add(reader);
                m.from.messages.add(receipt);
            }
            m.read = read;
        } else if (name.equals("Priority")) {
            m.urgent = value.equals("Urgent");
        } else if (name.equals("Sensitivity")) {
            m.secret = value.equals("Private");
        } else if (name.equals("RequestReadReceipt")) {
            m.receiptRequested = value.equalsIgnoreCase("True");
        } else if (name.equals("Subject")) {
            m.subject = value;
        }
    }

    /** SendMessage(W), ReplyMessage, ForwardMessage, ForwardOriginalMessage. */
    private void send(User sender, SoapObject op) throws SoapFault {
        String name = op.getName();
        Message original = name.equals("SendMessage") || name.equals("SendMessageW") ? null : message(sender, str(op, "MessageId"));
        Recording intro = recordings.get(str(op, "RecordId"));
        if (intro == null && !name.equals("ForwardOriginalMessage")) {
            throw fault("E_VMWS_GEN_INVALID_INPUT");
        }
        List<User> to = new ArrayList<User>();
        if (name.equals("ReplyMessage")) {
            if (original.from == null) {
                throw fault("E_VMWS_MSG_RECIPIENT_ADD_FAILURE");
            }
            to.add(original.from);
        }
        for (String objectId : strings(op, "addrObjId")) {
            User u = null;
            for (User candidate : users.values()) {
                u = candidate.objectId.equals(objectId) ? candidate : u;
            }
            if (u == null) {
                throw fault("E_VMWS_MSG_RECIPIENT_ADD_FAILURE");
            }
            to.add(u);
        }
        long duration = (intro == null ? 0 : intro.durationMs) + (name.startsWith("Forward") ? original.durationMs : 0);
        for (User u : to) {
            Message m = new Message("M" + nextId++, sender, sender.extension, duration, 0);
            m.recipients.add(u);
            for (Object o : members(op, "PropInfo")) {
                setProperty(u, m, (SoapObject) o);
            }
            m.read = false;
            u.messages.add(m);
        }
    }

    private void searchRecipient(SoapObject addr, long max, SoapObject out) throws SoapFault {
        String id = str(addr, "Id").toLowerCase();
        boolean byDtmf = "DTMFID".equals(str(addr, "Type"));
        List<SoapObject> found = new ArrayList<SoapObject>();
        for (User u : users.values()) {
            if (byDtmf ? u.extension.startsWith(id) : u.displayName.toLowerCase().contains(id)) {
                SoapObject o = new SoapObject("", "AddrObj");
                put(o, "DisplayName", u.displayName);
                put(o, "ObjectId", u.objectId);
                put(o, "Alias", "u" + u.extension);
                found.add(o);
            }
        }
        if (found.size() > max) {
            throw fault("E_VMWS_MSG_RECIPIENT_TOO_MANY_MATCHES");
        }
        put(out, "VerifiedAddrObj", list("VerifiedAddrObj", "AddrObj", found));
    }

    private void endAudio(Call call, String reason) {
        if (call.busy > 0) {
            call.endReason = reason;
            notifyAll();
        }
    }

    /** Plays a message or recording over the call, at the call's speed, until its end, Stop or Hangup. */
    private synchronized void play(User user, String callId, String audioId, long startMs, SoapObject out)
            throws SoapFault, InterruptedException {
        Call call = calls.get(callId);
        if (call == null || !call.connected) {
            throw fault("E_VMWS_CC_INVALID_CALL");
        }
        long length;
        if (recordings.containsKey(audioId)) {
            length = recordings.get(audioId).durationMs;
        } else {
            Message m = message(user, audioId);
            length = m.durationMs;
            setProperty(user, m, info("Read", "True"));
        }
        long pos = Math.min(startMs, length);
        long played = 0;
        call.busy++;
        call.endReason = null;
        long last = System.currentTimeMillis();
        while (pos < length && call.endReason == null) {
            wait(Math.max(1, (length - pos) * 100 / call.speed));
            long now = System.currentTimeMillis();
            pos = Math.min(length, pos + (now - last) * call.speed / 100);
            played += now - last;
            last = now;
        }
        call.busy--;
        String reason = call.endReason == null ? TERM_END : call.endReason;
        call.endReason = null;
        put(out, "StopPosMs", String.valueOf(pos));
        put(out, "PlayTimeMs", String.valueOf(played));
        put(out, "TermReason", reason);
    }

    /** Records over the call until Stop or Hangup; a new recording, or more of the call's last one. */
    private synchronized void record(User user, String callId, boolean append, SoapObject out)
            throws SoapFault, InterruptedException {
        Call call = calls.get(callId);
        if (call == null || !call.connected) {
            throw fault("E_VMWS_CC_INVALID_CALL");
        }
        Recording r = append && call.lastRecording != null ? call.lastRecording : new Recording("R" + nextId++);
        recordings.put(r.id, r);
        call.lastRecording = r;
        call.busy++;
        call.endReason = null;
        long start = System.currentTimeMillis();
        while (call.endReason == null && System.currentTimeMillis() - start < MAX_RECORD_MS) {
            wait(MAX_RECORD_MS - (System.currentTimeMillis() - start) + 1);
        }
        call.busy--;
        r.durationMs += System.currentTimeMillis() - start;
        String reason = call.endReason == null ? TERM_END : call.endReason;
        call.endReason = null;
        put(out, "AudioId", r.id);
        put(out, "StopPosMs", String.valueOf(r.durationMs));
        put(out, "StreamSize", String.valueOf(r.durationMs * 8));
        put(out, "TermReason", reason);
    }
}
