/*
 * Keeps an array of application features and writes each non-null one in turn inside a FeatureList
 * XML element.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

/**
 * Feature list implementation for call feature.
 */
final class CallFeatureList implements XmlFrameable {

  /**
   * Starts as an empty array, so toXml and getFeatures work before setFeatures is called.
   */
  private ApplicationFeature[] featureList = new ApplicationFeature[0];

  void setFeatures(ApplicationFeature[] f) {
    // The array is stored by reference, not copied.
    featureList = f;
  }

  ApplicationFeature[] getFeatures() {
    return featureList;
  }

  void initialize() {
  }
  
  void dispose() {
    // Swapping in an empty array lets toXml still run after dispose.
    setFeatures(new ApplicationFeature[0]);
  }

  public void toXml(FileWriter w) {
    new XmlFrameableImpl() {
      private static final String MY_TAG = "FeatureList";

      protected void printValue(FileWriter writer) {
        for (int i = 0; i < featureList.length; i++) {
          // Null slots are skipped, not written.
          if (featureList[i] != null) {
            featureList[i].toXml(writer);
          }
        }
      }

      protected void printTagName(FileWriter writer) {
        writer.print(MY_TAG);
      }
    }.toXml(w);
  }

}
