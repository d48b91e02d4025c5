package cip.callagent;

/**
 * Read access to one line's calls and state, plus the ILine used to send commands to it.
 */
public interface LineInfoIF
{

    /**
     * Returns the call chosen by the given action code.
     */
    public CallInfoIF getCall(int action);

    /**
     * Returns the calls of the line.
     */
    public CallInfoIF[] getAllCalls();

	/**
	* Returns the calls of the line, including private ones.
	*/
    public CallInfoIF[] getAllCallsIncludePrivate();

    public String[] getLineInfo();

	
   /**
    * Gives the LineFeature holding this line's per-line data.
    */
   public LineFeature getLineFeature();

	public boolean amIActive();
	
	public ILine getCmdSink();
}
