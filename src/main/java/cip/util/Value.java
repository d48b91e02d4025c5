/*
 * Holds one Object and a dirty flag: setValue flags only a real change, getValue reads and clears
 * the flag, and lookValue just reads.
 */
package cip.util;

//*****************************************************************************
// Class Value
//
// The basic value in the class system
//*****************************************************************************
public class Value implements Cloneable{
	private boolean dirtyFlag;
	private Object value = new Object();
		
	public Value(){}
	
	protected Value( Object newValue ){
		setValue( newValue );
	}
	
	/**
	 * Builds the copy through ObjectFactory from the runtime class name, then shares the same held
	 * object.
	 */
	public Object clone() throws CloneNotSupportedException{
		Value clone = (Value)ObjectFactory.create( getClass().getName(), Value.class );

		clone.dirtyFlag = dirtyFlag;
		clone.value = value;		
		return clone;
	}
	
	protected final void setValue( Object newValue ){
		// An equal value leaves modified() unchanged; once value is null, every set counts as a
		// change.
		if( value != null && value.equals( newValue ) ) {
			return;
		}
    
		value = newValue;
		dirtyFlag = true;
	}
	
	protected final Object getValue(){
		dirtyFlag = false;
		return lookValue();
	}
	
	protected final Object lookValue(){
		return value;
	}
	
	public boolean equals( Object o ){
		return( value.equals( o ) );
	}
	
	public final boolean modified(){
		return dirtyFlag;
	}
	
	public final void markDirty()
	{
		dirtyFlag = true;
	}
	
	public final void setObject( Object obj )
	{
		setValue( obj );
	}
	
	public final Object getObject()
	{
		return getValue();
	}
}
