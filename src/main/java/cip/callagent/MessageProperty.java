/*
 * Property that wraps a MessageFeature holding one line's message status and count, named
 * device.callagent.messages plus the instance. getInstance finds the property by instance and
 * creates and registers one on first use. setMessageCount updates the feature and then marks the
 * property changed so listeners see the new count. The stream holds instance, status and count,
 * and reading replaces the feature with a new one built from them.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * This is the source for all resources pertaining to handling messages.
 */
public class MessageProperty extends Property
{
   public  static final String  PROPERTY_NAME              = "device.callagent.messages";
   public  static final String  PROPERTY_NAME_PATTERN      = PROPERTY_NAME + ".*";
   private static final int     PROPERTY_VERSION           = 2;

   private MessageFeature       messageFeature;

    /**
     * Marking the property changed at once lets listeners pick up the wrapped feature's state.
     */
    MessageProperty(MessageFeature messageFeature)
    {
       this.messageFeature = messageFeature;
       setPropertyChanged();
    }

   MessageProperty(int instance, MessageFeature messageFeature)
   {
      this.messageFeature = messageFeature;
      setPropertyChanged();
   }

   public static String createPropertyName(int instance)
   {
      // For example, instance 2 gives "device.callagent.messages.2".
      return PROPERTY_NAME + '.' + Integer.toString(instance);
   }

    /**
     * Retrieves the feature associated with this property.
     *
     * @return messageFeature.
     */
    public MessageFeature getMessageFeature()
    {
        return messageFeature;
    }

    /**
     * Retrieves the message count associated with this property.
     *
     * @return 0 if off or one or more.
     */
    public final int getMessageCount()
    {
        return messageFeature.getMessageCount();
    }

    /**
     * Converts this property to a localized string.
     * @return localized string.
     */
    public final String toLocalizedString()
    {
        String msg;
        // A count of 0 or below shows the No phrase; any positive count shows Yes.
        if (getMessageCount() > 0)
        {
            msg = PhraseTags.getPhraseText(PhraseTags.Yes);
        }
        else
        {
            msg = PhraseTags.getPhraseText(PhraseTags.No);
        }
        return msg;
    }

    public String toString()
    {
        return String.valueOf(getMessageCount());
    }

   public void setMessageCount(final int status, final int msgCount)
   {
       messageFeature.setMessageCount(status, msgCount);
       // The feature is updated first, so listeners told of the change read the new count.
       setPropertyChanged();
   }

    /**
     * If registering the new property fails, the unregistered property is still returned. If the
     * lookup fails with any other PropertyException, the result is null.
     */
    public static MessageProperty getInstance(int instance)
    {
        MessageProperty messageProperty = null;
        try
        {
           messageProperty = (MessageProperty)SystemManager.getPropertyManager().getProperty(createPropertyName(instance));
        }
        catch (NoSuchPropertyException ignored)
        {
           try
           {
              // A new feature gets an empty label and a null context.
              MessageFeature messageFeature = new MessageFeature("", null, instance);
              messageProperty = new MessageProperty(messageFeature);
              SystemManager.getPropertyManager().addProperty(messageProperty, createPropertyName(instance));
           }
           catch (PropertyException ignoredToo)
           {
           }
        }
        catch (PropertyException ignored) {}
        return messageProperty;
    }

   public void writeAttributes(java.io.DataOutput output)
      throws java.io.IOException
   {
      // Written as instance, status, count; readAttributes reads them in that order.
      output.writeInt(messageFeature.getInstance());
      output.writeInt(messageFeature.getMessageStatus());
      output.writeInt(messageFeature.getMessageCount());
   }

   public void readAttributes(java.io.DataInput input)
      throws java.io.EOFException, java.io.IOException
   {
      // This replaces the feature object, so code holding the old feature no longer sees this
      // property's values.
      messageFeature = new MessageFeature("", null, input.readInt());
      // Java evaluates arguments left to right, so the first readInt is the status and the second
      // is the count, matching the write order.
      messageFeature.setMessageCount(input.readInt(), input.readInt()); // set status then message count
   }

   public int getClassVersion()
   {
      return PROPERTY_VERSION;
   }
}
