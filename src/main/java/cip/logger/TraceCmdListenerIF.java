package cip.logger;

/**
 * This interface needs to be implemented in order to be able to obtain levels through the CLI 
 */
public interface TraceCmdListenerIF {
    
    /**
     *  registered classes need to implement this method. It will set the trace level
     * @param level Level to set for a certain entry
     */
    public void setLevel(Level level);
    
    /**
     * Users can add shell commands which will need to be parsed by a specific class. This method is used for this purpose
     * @param cmd String containing the user command
     * @return String containing results (can be null)
     */
    public String userRequest(String cmd);
    
}
