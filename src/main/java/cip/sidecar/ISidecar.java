/*
 * Turns sidecar control calls into messages and back again. A Proxy packs each ISidecar call into
 * a SidecarInterfaceMessage tagged with the sidecar family and a numeric id, then sends it to its
 * sink. A Dispatcher wraps the real implementation and switches on that id to call the matching
 * method with the unpacked values. The ids written by the Proxy and the Dispatcher's cases must
 * stay in step, or calls are dropped or misrouted.
 */
package cip.sidecar;

import cip.callagent.CallControlState;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ISidecar extends Interface {
	/**
	 * The family ID comes from PackageConstants; createProxy wraps a MessageSink so callers can
	 * use the interface instead of building messages themselves.
	 */
	public static final MessageFamily FAMILY =
		new MessageFamily() {
			public short getID() {
				return PackageConstants.MESSAGE_FAMILY_SIDECAR;
			}
			public InterfaceProxy createProxy(MessageSink sink) {
				return new Proxy(sink);
			}
		};

	// sidecar manager interface...
	void setText(int id, String text, boolean left, boolean forever, boolean hilight);
	void setState(int id, CallControlState state,int direction, int screenId);
	void setCallInfo(int callReference);
	void setIcon(int id, int icon);
	void start();
	void stop();


	/**
	 * Contrast and brightness calls take a module ID and either an absolute level or a step count;
	 * the property classes here always pass a step of 1.
	 */
	void setContrast(int moduleId , int newContrast);
	void contrastUp(int moduleId , int levels);
	void contrastDown(int moduleId , int levels);
	void setBrightness(int moduleId, int newContrast);
	void brightnessUp(int moduleId, int levels);
	void brightnessDown(int moduleId, int levels);
	void displayOn();
	void displayOff();
	void setPage(int pageNumber);


	final class Dispatcher implements MessageSink {
		private final ISidecar listener;

		public Dispatcher(ISidecar listener) {
			this.listener = listener;
		}

		public void sinkMessage(Message message) {
			sinkMessage(listener, message);
		}

		// Forwards a sidecar message to the matching method of the listener
		private static void sinkMessage(ISidecar sidecar, Message message) {
			// Only messages whose family ID equals the sidecar family reach the cast and switch;
			// any other message returns without effect.
			if (message.getFamily().getID() == ISidecar.FAMILY.getID()) {
				SidecarInterfaceMessage msg = (SidecarInterfaceMessage)message;
				// Each case mirrors the id the Proxy sets for that method; ids 10 to 15 are never
				// sent by the Proxy and, like any unknown id, fall to the default and are dropped.
				switch (message.getID()) {
					case 1:
						sidecar.setText(msg.param1, msg.stringParam, msg.boolParam1, msg.boolParam2, msg.boolParam3);
						break;
					case 2:
						// The setState constructor fills param1, callState, param3 and param4, so
						// param2 is not read here.
						sidecar.setState(msg.param1, msg.callState, msg.param3, msg.param4);
						break;
					case 3:
						sidecar.setCallInfo(msg.param1);
						break;
					case 4:
						sidecar.start();
						break;
					case 5:
						sidecar.stop();
						break;
					case 6:
						sidecar.setIcon(msg.param1, msg.param2);
						break;
					case 7:
						sidecar.contrastUp(msg.param1, msg.param2);
						break;
					case 8:
						sidecar.contrastDown(msg.param1, msg.param2);
						break;
					case 9:
						sidecar.setContrast(msg.param1, msg.param2);
						break;
					case 16:
						sidecar.brightnessUp(msg.param1, msg.param2);
						break;
					case 17:
						sidecar.brightnessDown(msg.param1, msg.param2);
						break;
					case 18:
						sidecar.setBrightness(msg.param1, msg.param2);
						break;
					case 19:
						sidecar.displayOn();
						break;
					case 20:
						sidecar.displayOff();
						break;
					case 21:
						sidecar.setPage(msg.param1);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Each method packs its arguments into a new message with a fixed id and passes it to the sink
	 * given at construction; nothing comes back to the caller.
	 */
	final class Proxy extends InterfaceProxy implements ISidecar {
		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void setText(int id, String text, boolean left, boolean forever, boolean hilight) {
			// The text constructor maps left, forever and hilight to boolParam1, boolParam2 and
			// boolParam3, which is the order that case 1 of the Dispatcher reads them in.
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)1,
																												id, text, left, forever, hilight));
		}
		public void setState(int id, CallControlState state, int direction, int screenId) {
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)2, id, state, direction, screenId));
		}
		public void setIcon(int id, int icon) {
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)6, id, icon));
		}
		public void setCallInfo(int callReference) {
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)3, callReference));
		}
		public void start() {
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)4));
		}
		public void stop() {
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)5));
		}
		public void contrastUp(int moduleId , int levels){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)7, moduleId, levels));

		}
		public void contrastDown(int moduleId , int levels){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)8, moduleId, levels));
		}
		public void setContrast(int moduleId , int newContrast){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)9, moduleId, newContrast));
		}
		public void brightnessUp(int moduleId, int levels){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)16, moduleId, levels));

		}
		public void brightnessDown(int moduleId, int levels){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)17, moduleId, levels));
		}
		public void setBrightness(int moduleId, int newContrast){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)18, moduleId, newContrast));
		}
		public void displayOn(){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)19));
		}
		public void displayOff(){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)20));
		}
		public void setPage(int pageNumber){
			getSink().sinkMessage(new SidecarInterfaceMessage(this, (short)21, pageNumber));
		}
	}

	/**
	 * Carries one call's arguments in generic slots whose meaning depends on the id; fields the
	 * chosen constructor does not set keep their Java defaults of 0, false or null.
	 */
	final class SidecarInterfaceMessage extends ParamMessage {
		private final static short 	ID_SET_TEXT = 1,
																ID_SET_STATE = 2,
																ID_SET_CALL_INFO = 3,
																ID_START = 4,
																ID_STOP = 5,
																ID_SET_ICON = 6,
																ID_CONTRAST_UP = 7 ,
																ID_CONTRAST_DOWN = 8 ,
																ID_SET_CONTRAST = 9 ,
																ID_BRIGHTNESS_UP = 16 ,
																ID_BRIGHTNESS_DOWN = 17 ,
																ID_SET_BRIGHTNESS = 18 ,
																ID_DISPLAY_ON = 19 ,
																ID_DISPLAY_OFF = 20 ,
																ID_SET_PAGE=21;
		public int param1;
		public int param2;
		public int param3;
		public int param4;
		public CallControlState callState;
		public boolean boolParam1;
		public boolean boolParam2;
		public boolean boolParam3;
		/**
		 * Private, yet read directly by the Dispatcher, which Java permits because both classes
		 * are nested in ISidecar.
		 */
		private String stringParam;



		/**
		 * Used by setCallInfo and setPage, which each carry one int in param1.
		 */
		public SidecarInterfaceMessage(Object proxy, short id, int p1){
				super(ISidecar.FAMILY, proxy, id);
				param1 = p1;
		}

		/**
		 * Used by start, stop, displayOn and displayOff, which carry no data.
		 */
		public SidecarInterfaceMessage(Object proxy, short id){
				super(ISidecar.FAMILY, proxy, id);
		}
		public SidecarInterfaceMessage(Object proxy, short id, int p1, CallControlState p2, int p3, int p4) {
			super(ISidecar.FAMILY, proxy, id);
			param1 = p1;
			callState=p2;
			param3=p3;
			param4=p4;
		}
		/**
		 * Used by setIcon and every contrast and brightness call: param1 holds the id or module,
		 * and param2 holds the icon, level or step count.
		 */
		public SidecarInterfaceMessage(Object proxy, short id, int p1, int p2) {
				super(ISidecar.FAMILY, proxy, id);
				param1 = p1;
				param2 = p2;
		}
		public SidecarInterfaceMessage(Object proxy, short id, int p1, int p2, int p3, int p4) {
				super(ISidecar.FAMILY, proxy, id);
				param1 = p1;
				param2 = p2;
				param3 = p3;
				param4 = p4;
		}
		public SidecarInterfaceMessage(Object proxy, short id, int id1, String text, boolean left, boolean forever, boolean hilight) {
			super(ISidecar.FAMILY, proxy, id);
			this.param1 = id1;
			this.stringParam = text;
			this.boolParam1 = left;
			this.boolParam2 = forever;
			this.boolParam3 = hilight;
		}

	}
}
