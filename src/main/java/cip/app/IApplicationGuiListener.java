package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener to receive notifications regarding the application user interface
 * (i.e. the gui application running on top of the Application service).<br>
 *
 */

public interface IApplicationGuiListener extends Interface
	{
	/**
	 * The family ID must differ from that of IApplication (3082) so dispatchers can ignore
	 * messages meant for the other interface.
	 */
	public final static MessageFamily FAMILY= new MessageFamily()
		{
		public short getID()
			{
			return 3083;
			}
		public InterfaceProxy createProxy(MessageSink sink)
			{
			return new Proxy(sink);
			}
		};

	public static final class Dispatcher implements MessageSink
		{
		private final IApplicationGuiListener
			listener;

		public Dispatcher(IApplicationGuiListener listener)
			{
			this.listener = listener;
			}

		public void sinkMessage(Message msg)
			{
			sinkMessage(listener, msg);
			}

		private static void sinkMessage(IApplicationGuiListener listener, Message msg)
			{
			if (msg.getFamily().getID() == FAMILY.getID())
				{
				ParamMessage
					pMsg = (ParamMessage)msg;

				switch (pMsg.getID())
					{
					case Proxy.ID_VISIBLE_FEATURE_SET_CHANGED:
						listener.visibleFeatureSetChanged();
						break;

					case Proxy.ID_IN_FOCUS_ITEM_DATA_CHANGED:
						listener.inFocusItemDataChanged();
						break;

					case Proxy.ID_IN_FOCUS_ITEM_CHANGED:
						listener.inFocusItemChanged();
						break;

					case Proxy.ID_PROMPT_STRING_CHANGED:
						listener.promptChanged((String)pMsg.getParam1());
						break;

					case Proxy.ID_IN_FOCUS_LINE_CHANGED:
						// The line number is boxed as an Integer by the proxy, which is why it is
						// unboxed here.
						listener.inFocusLineChanged(((Integer)pMsg.getParam1()).intValue());
						break;

					default:
						break;
					} // END switch (pMsg.getID())
				} // END if (msg.getFamily().getID() == FAMILY.getID())
			}
		}

	public final static class Proxy extends InterfaceProxy implements IApplicationGuiListener
		{
		/**
		 * The IDs are shared with Dispatcher; changing one value means changing both sides.
		 */
		private final static short
			ID_VISIBLE_FEATURE_SET_CHANGED= 0,
			ID_IN_FOCUS_ITEM_DATA_CHANGED= 1,
			ID_IN_FOCUS_ITEM_CHANGED= 2,
			ID_PROMPT_STRING_CHANGED= 3,
			ID_IN_FOCUS_LINE_CHANGED= 4;

		public Proxy(MessageSink sink)
			{
			super(sink);
			}

		public void visibleFeatureSetChanged()
			{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_VISIBLE_FEATURE_SET_CHANGED));
			}

		public void inFocusItemDataChanged()
			{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_ITEM_DATA_CHANGED));
			}

		public void inFocusItemChanged()
			{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_ITEM_CHANGED));
			}

		public void inFocusLineChanged(int lineNumber)
			{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_LINE_CHANGED, new Integer(lineNumber)));
			}

		public void promptChanged(String text)
			{
			// A null prompt is rejected here rather than failing later in the dispatcher's String
			// cast.
			if (text == null)
				{
				throw new NullPointerException("Null String Argument");
				}

			// A new String is sent in place of the caller's reference.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROMPT_STRING_CHANGED, new String(text)));
			} // END promptChanged()

		} // END Proxy()

	/**
	 * The visible feature set for the item has changed.
	 */
	void visibleFeatureSetChanged();

	/**
	 * The visible state of an item (for example, the labels on the item)
	 * have changed.
	 */
	void inFocusItemDataChanged();

	/**
	 * The item that has focus has changed.
	 * A new line may or may not be in focus.
	 */
	void inFocusItemChanged();

	/**
	 * The line that has focus has changed.
	 */
	void inFocusLineChanged(int line);

	/**
	 * Notification that the text of the prompt field of the window has changed.
	 */
	void promptChanged(String text);

	}
