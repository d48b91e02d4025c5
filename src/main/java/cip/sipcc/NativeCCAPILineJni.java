package cip.sipcc;

/***************************************************************************
* class CCAPILine
***************************************************************************/
public class NativeCCAPILineJni {


    /**
    * @brief          To get the LineInfo Object
    * @param iId      A non-negative number identifying the line objects to be obtained.
    * @return         The lineInfo object for the line associated with this call
    * @remark         Receiving a line info for a line that hasn't been advertised in an
                      available device info is forbidden. So this must be called only for valid lines.
    * @note           Can be NULL
    */
  public static native int CCAPILinegetLineInfo(int iId);

    /**
    * @brief          Create a new call related to a line
    * @param iId      A non-negative number identifying the line objects to be obtained.
    * @return         returns the call info object associated to the line identified by lineId.
    * @remark         The call info will have the selected line updated appropriately
                      No subsequent call create complete is issued for a call related to a line
                      Before this call, the line must have been advertised as available in the original or new device info.
    * @note           Can be NULL
    */
  public static native int CCAPILineCreateCall(int iId);

    /**
     * @brief       To release the line info object
     * @param info  A valid line info object obtained from [CCAPILinegetLineInfo], [CCAPIcallgetLineInfo] or
     *              [CCAPICallRegisterlineInfo].
     * @return      None
     * @remark      Use count will automatically decrement and de-allocate if no more usage
     * @note        Forbidden to use @lineInfo handle after release has been called.
     */
   public static native void CCAPILinereleaseLineInfo(int info);

    /**
     * @brief       To retain the line info object
     * @param info  A valid line info object obtained from [CCAPILinegetLineInfo], [CCAPIcallgetLineInfo] or
     *              [CCAPICallRegisterlineInfo].
     * @return      None
     * @remark      Use count will automatically increment to prevent de-allocation. For advanced usages only
     *              as cip manages the line info object.
     * @note        Forbidden to use the @lineInfo reference after a corresponding release.
     */
  public static native void CCAPILineretainLineInfo(int info);

}
