/*
 * Holds two states, each made once by State.createState() at class load, and three constructors
 * that pass their arguments unchanged to the matching ComponentFeature constructor.
 */
package cip.sec;

import cip.app.State;
import cip.comp.ComponentFeature;

public final class CertificateFeature extends ComponentFeature
{
   public static final State CERTIFIED_STATE   = State.createState();
   public static final State UNCERTIFIED_STATE = State.createState();
   

   public CertificateFeature(String name, boolean add, int index, Object component)
   {
      super(name, add, index, component);
   }
   
   public CertificateFeature(String name, boolean add, int index, Object component, int start)
   {
      super(name, add, index, component, start);
   }
   
   public CertificateFeature(String name, boolean add, int index, Object component, int start, int end)
   {
      super(name, add, index, component, start, end);
   }

}
