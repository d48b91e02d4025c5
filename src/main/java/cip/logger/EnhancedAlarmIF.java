package cip.logger;

/**
 * An interface to define the operations on a XML alarm abstraction.
 */
public interface EnhancedAlarmIF extends AlarmIF {

  /**
   * This method builds a string representation of the XML alarm for
   * delivering to XML alarm consumers.
   *
   * @return XML format alarm string.
   */
  public String getAlarmXml();

}
