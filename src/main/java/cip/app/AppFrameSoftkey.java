package cip.app;

/**
 * This class represents a softkey in the soft key bar of the application frame.
 *
 */
public final class AppFrameSoftkey
{
   /** Stores the value of the pressed state */
   private boolean isDown = false;
   /** The storage object for the softkey active in position. */
   private FireboxSoftkey softkey;
   /** The index of this softkey within the soft key bar. */
   private int index = -1;
   /** Empty string to be used for the soft key label when there is no text. */
   private static String EMPTY_STRING_SOFT_KEY = " ";

   /**
    * Create a new soft key. This method is invoked by the soft key bar pane.
    *
    * @param index the index within the soft key bar.
    * @param theText the label text; not used.
    */
   AppFrameSoftkey(int index, String theText)
   {
      this.index = index;
   }

   /**
    * Dispose of this soft key.
    */
   public void dispose()
   {
   }

   /** Redraw the softkey */
   void redraw()
   {
      redrawSoftkey();
   }

   /**
    * Redraw this soft key; currently does nothing.
    */
   void redrawSoftkey()
   {
   }

   /**
    * Get the softkey active in this position.
    *
    * @return The softkey, null if no softkey is currently active.
    */
   FireboxSoftkey getSoftkey()
   {
      return softkey;
   }

   /**
    * Set the softkey active in this position.
    *
    * @param softkey The softkey, null if no softkey is currently active.
    */
   void setSoftkey(FireboxSoftkey softkey)
   {
      // Redraws only when the softkey actually changes. The pressed state is cleared whenever the
      // position is emptied, so no release event fires for a key that is no longer there.
      if (this.softkey != softkey)
      {
         this.softkey = softkey;
         redraw();
      }
      if (softkey == null && isDown)
      {
         isDown = false;
      }
   }

   /**
    * Return the visible state of the soft key.
    *
    * @return always false.
    */
   public boolean isVisible()
   {
      return false;
   }

   /**
    * Gets the index of this soft key in the softkey bar
    */
   public int getIndex()
   {
      return index;
   }

   /** Simulates the button being released. */
   void up()
   {
      // Expects a non-null softkey; the pointer handlers check for this, but direct callers must
      // do so themselves. The invoke argument values distinguish up (4), down (2), release (16)
      // and repeat (8).
      if (softkey.isEnabled() && isDown)
      {
         isDown = false;
         softkey.invoke(4);
         redraw();
      }
   }

   /** Simulates the button being pressed. */
   void down()
   {
      // The isDown guard makes repeated press events invoke only once until a release.
      if (softkey.isEnabled() && !isDown)
      {
         isDown = true;
         softkey.invoke(2);
         redraw();
      }
   }

   /** Simulates the button being released. */
   void release()
   {
      if (softkey.isEnabled() && isDown)
      {
         isDown = false;
         softkey.invoke(16);
         redraw();
      }
   }

   /** Simulates the button being released.. no invoke*/
   void releaseNoInvoke()
   {
      // Clears the pressed state without invoking the softkey, and also works when no softkey or a
      // disabled one is set.
      if (isDown)
      {
         isDown = false;
         redraw();
      }
   }

   /** Simulates the button being repeatedly pressed. */
   void repeat()
   {
      // There is no enabled or pressed check here, and it throws if no softkey is set.
      softkey.invoke(8);
   }

   /**
    * Gets the current state of enabled.
    */
   public boolean isEnabled()
   {
      return softkey.isEnabled();
   }

   /* Handles pointer pressed events. */
   public void pointerPressed(int x, int y)
   {
      if (softkey != null)
      {
         down();
      }
   }

   /* Handles pointer released events. */
   public void pointerReleased(int x, int y)
   {
      if (softkey != null)
      {
         up();
      }
   }
}
