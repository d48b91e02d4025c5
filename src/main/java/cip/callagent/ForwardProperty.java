package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class ForwardProperty extends Property {
    public static final String PROPERTY_NAME = "device.callagent.forward";
    public static final String PROPERTY_NAME_PATTERN = "device.callagent.forward.*";
    
    /* This should always be incremented anytime the load order 
       changes! This is used to migrate properties for 
       persistency store. */
    private static final int PROPERTY_VERSION = 2;

    
    /* Instance of the line that owns the TFW */
    private int instance;
    
    /* Forward All number */
    private String forwardAllNumber = "";
     
    /* Forward Busy Number */
    private String forwardBusyNumbar = "" ;
    
    /* Forward No Answer number */
    private String forwardNoAnsNumber = "" ;
    
    public ForwardProperty(int anInstance) {
        instance = anInstance;
    }
    
    /** Constructor for persistence, the real instance is set
      * via read attributes
      */
    public ForwardProperty() {
        // The instance defaults to 1 until readAttributes overwrites it.
        instance = 1;
    }
    
    /**
     * Reads in exactly the order writeAttributes writes: instance, then the all, busy and
     * no-answer numbers.
     */
    public void readAttributes(DataInput o) throws IOException, EOFException{
        instance = o.readInt();
        forwardAllNumber = o.readUTF();
        forwardBusyNumbar = o.readUTF() ;
        forwardNoAnsNumber = o.readUTF();    
    }
    
    public void writeAttributes(DataOutput o) throws IOException{
        o.writeInt(instance);
        o.writeUTF(forwardAllNumber);
        o.writeUTF(forwardBusyNumbar);
        o.writeUTF(forwardNoAnsNumber);    
    }
    
    public int getClassVersion(){
        return PROPERTY_VERSION;
    }
    
    public String getForwardAllNumber(){
        return this.forwardAllNumber;
    }
    
    /**
     * Persists only on a real change; a null argument throws in equals before the assignment.
     */
    public void setForwardAllNumber(String arg){
        if(!this.forwardAllNumber.equals(arg)){
            this.forwardAllNumber = arg;
            setPropertyChanged();
            commit();
        }
    }
    
    public String getForwardBusyNumber(){
        return this.forwardBusyNumbar;
    }
    
    public void setForwardBusyNumber(String arg){
        if(!this.forwardBusyNumbar.equals(arg)){
            this.forwardBusyNumbar = arg;
            setPropertyChanged();
            commit();
        }
    }
    
    public String getForwardNoAnsNumber(){
        return this.forwardNoAnsNumber;
    }
    
    public void setForwardNoAnsNumber(String arg){
        if(!this.forwardNoAnsNumber.equals(arg)){
            this.forwardNoAnsNumber = arg;
            setPropertyChanged();
            commit();
        }
    }

    /**
     * Always commits, even when all three numbers were already empty.
     */
    public void clearAll() {
        this.forwardAllNumber = "";
        this.forwardBusyNumbar = "";
        this.forwardNoAnsNumber = "";
        commit();
        setPropertyChanged();
    }

    public static String createPropertyName(int i){
        return PROPERTY_NAME + "." + i;
    }

    /**
     * Retrieves the TFW property. If the property is non-existant, an attempt is made to create it.
     * @param anInstance The line instance
     */
    public static ForwardProperty getInstance(final int anInstance) {
        // Returns null when creation fails or lookup throws any other PropertyException.
        ForwardProperty aProperty = null;
        try {
            aProperty = (ForwardProperty) SystemManager.
                        getPropertyManager().getProperty(createPropertyName(anInstance));
        } catch (NoSuchPropertyException npe) {
            //Make sure the Feature prop is created prior to TFW
            try {
                // The feature property is created before the forward property for the same line
                // instance.
                new MessageFeature("", null, anInstance);
                aProperty = new ForwardProperty(anInstance);
                SystemManager.getPropertyManager().addProperty(
                       aProperty, createPropertyName(anInstance), true);
            } catch (PropertyException pe) {
            }
        } catch (PropertyException pe) {
        }

        return aProperty;
    }

    public int getInstance() {
        return this.instance;
    }
}
