/*
 * Declares one factory step that turns an opaque parameter object into application data.
 */
package cip.app;

/**
 * Application Factory
 * 
 *
 */
public interface ApplicationFactoryIF {
    
    ApplicationDataIF createAppData(Object parameter);
    
}
