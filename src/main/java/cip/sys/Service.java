package cip.sys;

/**
 * The Service interface forms the basis for the Finder design pattern.
 * It is analogous to the Factory design pattern extended to allow
 * more than one type of object to be created by the service.
 *
 */

public interface Service {

    /**
     * @param interfaceClass Defines the type associated with a service.
     * @return an instance of the requested interface
     */
    Interface getInterface(Class interfaceClass);
}
