/*
 * Extends component model information with read access to the media manager's volume level and to
 * the Feature objects behind its audio controls and camera.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.comp.ComponentModelInformation;

public interface MediaManagerModelInformation extends ComponentModelInformation
{
    public int getVolumeLevel();
    public Feature getSliderFeature();
    public Feature getAudioPathFeature();
    public Feature getServicesStreamFeature();
    public Feature getMuteFeature();
    public Feature getSpeakerFeature();
    public Feature getHeadsetFeature();
    public Feature getCameraFeature();

     
   
}
