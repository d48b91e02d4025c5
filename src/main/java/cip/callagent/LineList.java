/*
 * Holds the Line objects of the call agent in a Vector where slot plid - 1 holds the line with
 * that plid, so plid 1 is slot 0 and unfilled slots are null. Nearly every method takes the
 * object's lock and walks the slots in index order, skipping nulls. Each walk either passes a call
 * on to every line, returns the first line or call that passes a test, or adds up results across
 * lines. A lookup that finds nothing returns Line.NULL_LINE for AbstractLine results, null for
 * Line or Call results, and an empty array for call arrays.
 */
package cip.callagent;

import cip.app.PacifierIF;
import cip.logger.Level;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a container for the Line objects
 */
final class LineList
{
   /**
    * Slot i holds the line whose plid is i + 1; slots that add or setMaxLines pad in stay null
    * until a line is stored there.
    */
   private Vector lines = new Vector ();

   /**
    * Disposes each non-null line and then empties the vector, so no lookup can return a disposed
    * line until lines are added again.
    */
   synchronized void dispose()
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null)
         {
            theLine.dispose();
         }
      }

      lines.removeAllElements();
   }

   /**
    * Returns the line with the strictly greatest weight, or null when there are no lines or no
    * weight is above 0. For weights 2, 5, 5 the result is the line in slot 1, because the later 5
    * is not greater than the current maximum.
    */
   synchronized Line getHighestWeightLine()
   {
      // A zero starting point means lines with weight 0 or below are never chosen.
      int maxWeight = 0;
      Line theLine = null;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line tmp = (Line)elements.nextElement();
         if (tmp != null)
         {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(
                  getClass().getName(), "?", "tmp theLine=" + tmp + " weight=" + tmp.getLineWeight());
            }

            if (tmp.getLineWeight() > maxWeight)
            {
               maxWeight = tmp.getLineWeight();
               theLine = tmp;
            }
         }
      }

      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice(
            getClass().getName(), "?", "line=" + theLine + " maxWeight=" + maxWeight);
      }

      return theLine;
   }

   synchronized void deactivate()
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null)
         {
            theLine.deactivate();
         }
      }
   }

   /**
    * Takes every line out of service, then disables the device pacifier unless at least one line
    * reported a preserved call.
    */
   synchronized void outOfService()
   {
      boolean preservedCallExist = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null)
         {
            //
            // Determine if we have an preserved call.  If we do, we don't want to disable
            // the pacifier.
            //
            if (preservedCallExist == false)
            {
               if (theLine.isExistPreserveCall()) preservedCallExist = true;
            }

            // The preserved-call check above runs first, so it reads the line's state from before
            // it is taken out of service.
            theLine.outOfService();
         }
      }

      //
      // Now, if there are no preserved calls, turn off the device pacifier.
      //
      if (!preservedCallExist)
      {
         ((PacifierIF)SystemManager.getService(PacifierIF.class)).disablePacifier();
      }
   }

   /**
    * Stores the line in slot plid - 1 and replaces any line already there. For example, with size
    * 2 and plid 4 the vector grows to 4, slot 3 gets the line and slot 2 stays null. plid must be
    * at least 1, because slot -1 makes Vector throw.
    */
   synchronized void add(Line theLine, int plid)
   {
      if (lines.size() < plid)
      {
         if (TraceDefaults.checkLevel(Level.NOTICE))
         {
            TraceDefaults.traceInterface.notice(
               getClass().getName(), "?",
               "Exceed Max Line Count - " + lines.size() + ", need to increment size to " + plid);
         }

         // setSize pads with nulls so that setElementAt below has a slot to write into.
         lines.setSize(plid);
         lines.ensureCapacity(plid);
      }

      lines.setElementAt(theLine, plid - 1);
   }

   /**
    * If the handle's line instance is within range, the slot for that plid is returned without
    * checking contains. Otherwise the first line that contains the handle is returned, or
    * NULL_LINE if none does.
    */
   synchronized AbstractLine get(CallHandle callHandle)
   {
      //
      // Lines index is plid - 1
      //
      if (validLineInstance(callHandle.getLineInstance()))
      {
         return get(callHandle.getLineInstance());
      }
      else
      {
         Enumeration elements = lines.elements();
         while(elements.hasMoreElements())
         {
            Line theLine = (Line)elements.nextElement();
            if (theLine != null &&
                theLine.contains(callHandle))
            {
               return theLine;
            }
         }

         return Line.NULL_LINE;
      }
   }

   /**
    * plid is 1-based. With 3 slots, plid 3 reads slot 2 and plid 4 gives NULL_LINE. An in-range
    * slot that was never filled returns its null as it is.
    */
   synchronized AbstractLine get(int plid)
   {
      //
      // Lines index is plid - 1
      //
      if (validLineInstance(plid))
      {
         return (Line)lines.elementAt(plid - 1);
      }
      else
      {
         return Line.NULL_LINE;
      }
   }

   /**
    * Returns the first line whose equals method accepts the label string, or NULL_LINE.
    */
   synchronized AbstractLine get(String lineLabel)
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.equals(lineLabel))
         {
            return theLine;
         }
      }

      return Line.NULL_LINE;
   }

   /**
    * Stops at the first line that reports the media IP type in use.
    */
   synchronized boolean mediaIpTypeInUse(int mediaIpType)
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.mediaIpTypeInUse(mediaIpType))
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   /**
    * Only the lines present now are subscribed. A line stored later through add does not get this
    * subscriber from this call.
    */
   synchronized void subscribe(ICallAgentListener theSubscriber)
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null)
         {
            theLine.subscribe(theSubscriber);
         }
      }
   }

   /**
    * Pads with null slots or drops the lines beyond maxLines, without disposing the dropped lines.
    * This method does not take the object's lock.
    */
   void setMaxLines(int maxLines)
   {
      lines.setSize(maxLines);
   }

   /**
    * Rejects plid 0 and any plid above the current size.
    */
   synchronized boolean validLineInstance(int plid)
   {
      //
      // Lines index is plid - 1
      //
      return    (plid != 0)
             && (lines != null)
             && (plid <= lines.size());
   }

   synchronized boolean isConnected()
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.isConnected())
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   /**
    * Returns the connected call of the first connected line in slot order, or null.
    */
   synchronized Call getConnectedCall()
   {
      Call theCall = null;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.isConnected())
         {
            theCall = theLine.getConnectedCall();
            break;
         }
      }

      return theCall;
   }

    /**
     * Joins each line's matching calls in slot order. When nothing matches, the result is an empty
     * array, never null.
     */
    synchronized Call[] getCallsExceptStates(CallControlState[] states) {
        ArrayList allCalls = new ArrayList();
        Enumeration elements = lines.elements();
        while (elements.hasMoreElements()) {
            Line theLine = (Line) elements.nextElement();
            if (theLine != null) {
                ArrayList theCalls = theLine.getCallsExceptStates(states);
                if (theCalls.size() != 0) {
                    allCalls.addAll(theCalls);
                }
            }
        }
        if (allCalls.size() == 0) {
            return new Call[0];
        } else {
            return (Call[]) allCalls.toArray(new Call[allCalls.size()]);
        }
    }

   /**
    * Returns the streaming call of the first streaming line in slot order, or null.
    */
   synchronized Call getStreamingCall()
   {
      Call theCall = null;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.isStreaming())
         {
            theCall = theLine.getStreamingCall();
            break;
         }
      }
      return theCall;
   }

    /**
     * Like getCallsExceptStates, but keeps only the calls in the given state. The result is empty,
     * not null, when none match.
     */
    synchronized Call[] getCallsByState(CallControlState state) {
        ArrayList allCalls = new ArrayList();

        final Enumeration elements = lines.elements();
        while (elements.hasMoreElements()) {
            final Line theLine = (Line) elements.nextElement();
            if (theLine != null) {
                final ArrayList theCalls = theLine.getCallsByState(state);
                if (theCalls.size() != 0) {
                    allCalls.addAll(theCalls);
                }
            }
        }

        if (allCalls.size() == 0) {
            return new Call[0];
        } else {
            return (Call[]) allCalls.toArray(new Call[allCalls.size()]);
        }
    }

   /**
    * Answers only from the first non-null line; later lines are not consulted. Returns false when
    * there are no lines.
    */
   synchronized boolean isLocalHeld()
   {
      Enumeration   elements  = lines.elements();

      while(elements.hasMoreElements())
      {
         final Line theLine = (Line)elements.nextElement();

         if (theLine != null)
         {
            return theLine.isLocalHeld();
         }
      }

      return false;
   }

   /**
    * A matching line is asked twice, once to test and once to return. The first line that gives a
    * non-null call wins.
    */
   synchronized Call getCallByCallHandle(CallHandle theHandle)
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();

         if (theLine != null && null != theLine.getCallByCallHandle(theHandle))
         {
            return theLine.getCallByCallHandle(theHandle);
         }
      }
      return null;
   }

   /**
    * Same search as getCallByCallHandle, through the lines' idle-call lookup.
    */
   synchronized Call getCallByCallHandleInIdle(CallHandle theHandle)
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();

         if (theLine != null && null != theLine.getCallByCallHandleInIdle(theHandle))
         {
            return theLine.getCallByCallHandleInIdle(theHandle);
         }
      }
      return null;
   }

   /**
    * Sums getVisibleCallCount over all non-null lines; the result is 0 when there are none.
    */
   synchronized int getVisibleCallCountOnAllLines()
   {
      int visibleCallCount = 0;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();

         if (theLine != null)
         {
            visibleCallCount = visibleCallCount + theLine.getVisibleCallCount();
         }
      }
      return visibleCallCount;
   }

   synchronized boolean isWhispering()
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             theLine.isWhispering())
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   /**
    * True unless some line reports that it is not idle, so a list with no lines counts as idle.
    */
   synchronized boolean isIdle()
   {
      boolean returnValue = true;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&
             !theLine.isIdle())
         {
            returnValue = false;
            break;
         }
      }

      return returnValue;
   }

   synchronized boolean isOffHook()
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while (elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&  theLine.isOffHook())
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   synchronized boolean isRinging()
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&  theLine.isRinging())
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   /**
    * A line counts as held when its held-call count is above zero.
    */
   synchronized boolean isHeld()
   {
      boolean returnValue = false;

      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();

         if (theLine != null &&  theLine.getHeldCallCount() > 0)
         {
            returnValue = true;
            break;
         }
      }

      return returnValue;
   }

   synchronized boolean isStreaming()
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null && theLine.isStreaming())
         {
            return true;
         }
      }
      return false;
   }

   /**
    * First off-hook line in slot order, or null.
    */
   synchronized Line getOffHookLine()
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&  theLine.isOffHook())
         {
            return theLine;
         }
      }
      return null;
   }

   /**
    * First connected line in slot order, or null.
    */
   synchronized Line getConnectedLine()
   {
      Enumeration elements = lines.elements();
      while(elements.hasMoreElements())
      {
         Line theLine = (Line)elements.nextElement();
         if (theLine != null &&  theLine.isConnected())
         {
            return theLine;
         }
      }
      return null;
   }

   /**
    * Returns the backing vector itself, without taking the lock. Callers see and change the live
    * slots, which keep the plid - 1 layout.
    */
   Vector getAllLines()
   {
      return lines;
   }
}
