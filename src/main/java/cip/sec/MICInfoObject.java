package cip.sec;

/**
 * Holds four certificate strings that setMICInfo sets together and logs; the two name getters pass
 * the stored value through WlanCertificate.FormatName with the ";" delimiter, while the validity
 * getters return the raw strings.
 */
public class MICInfoObject {
  /**
   * All four fields stay null until setMICInfo runs.
   */
  private String commonName = null;
  private String issuerName = null;
  private String validFrom = null;
  private String validTo = null;
  public static final String DELIMITER = ";";

  public void setMICInfo(String commonName, String issuerName, String validFrom, String validTo) {
    this.commonName = commonName;
    this.issuerName = issuerName;
    this.validFrom = validFrom;
    this.validTo = validTo; 
    TraceDefaults.traceInterface.debug (getClass().getName(), "?"," Common Name: "+ this.commonName+" Issuer Name: "+this.issuerName+" Valid From: "+this.validFrom+" Valid To"+this.validTo);
    return;
  }

  public String getCommonName() {

    return WlanCertificate.FormatName(this.commonName, DELIMITER);
  }

  public String getIssuerName() {

    return WlanCertificate.FormatName(this.issuerName, DELIMITER);
  }

  public String getValidFrom() {

    return this.validFrom;
  }

  public String getValidTo() {

    return this.validTo;
  }
}
