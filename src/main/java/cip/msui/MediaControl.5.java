package cip.msui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.USBPortStatusProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.InputManager;
import cip.vieo.IVieo;

public class MediaControl implements IPropertyListener,
                                     IFeatureListener,
                                     ISessionListener,
                                     IMediaManager,
                                     IMediaManagerMultiMedia,
                                     IMediaManagerUserInput,
                                     IMediaManagerStreaming,
                                     IMediaManagerPrivate,
                                     IMediaResourceManager,
                                     IVieo,
                                     Service {

    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    /**
     * These features are built once with an empty name and are handed out as the same instances by
     * the getters below.
     */
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null);
    private MediaControlListener mediaListener;
    private InputManager inputManager;
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);
    private MsProvider msProvider = null;

    private AdminConfigurableRingerProperty adminRingerProperty;

    // Default audio path: 0 none, 1 speaker, 2 headset, 3 handset
    private int curDefaultAudioPath = 0;
    private boolean isHandsetOnTheCradle = true;

    private LineRingProperty lineRingProperty;
    private RingListProperty ringListProperty;
    private BooleanProperty ringerActiveProperty;

    private BooleanProperty headsetEnabled;

    private BooleanProperty speakerActiveProperty;
    private BooleanProperty headsetActiveProperty;

    private boolean allowVolumeMod = true;
    private boolean ringerUpdatePending = false;

    /*
    **
    ** Private Methods
    **
    */

    /**
     *  Determine the default audio path from the current device settings.
     */
    private void initDefaultAudioPath() {
        BooleanProperty lastActiveSpeaker = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
        BooleanProperty lastActiveHeadset = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");

        // Headset wins only when it is both enabled and marked as the default. Every other branch
        // clears the headset-default flag and commits it, so the flag does not persist once
        // another path is chosen.
        if (headsetEnabled.getValue() && lastActiveHeadset.getValue()) {
            curDefaultAudioPath = 2;
        } else if (!isHandsetOnTheCradle) {
            curDefaultAudioPath = 3;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
        } else if (lastActiveSpeaker.getValue()) {
            curDefaultAudioPath = 1;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
        } else {
            curDefaultAudioPath = 0;
            lastActiveHeadset.setValue(false);
            lastActiveHeadset.commit();
            // Only the "none" branch clears the speaker and headset active flags. The other
            // branches leave them to setAudioPath.
            speakerActiveProperty.setValue(false);
            headsetActiveProperty.setValue(false);
        }

        // setAudioPath runs only for a real path. With 0 no path is applied and the active flags
        // were already cleared above.
        if (curDefaultAudioPath != 0) {
            setAudioPath();
        }
    }

    /*
    **
    ** IPropertyListener interface implementation
    **
    */

    /**
     * Method: propertyChanged
     *
     * Description:
     * This method is called by the property manager when a property changes that this listener
     * cares about.
     *
     * @param property
     *            []
     */
    public void propertyChanged(Property property) {

        String name = property.getName();

        if (name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
            IntegerProperty lockProperty = (IntegerProperty) property;
            // Value 0 locks volume changes; any other value, including negative ones, allows them.
            if(lockProperty.getValue() == 0)
                allowVolumeMod = false;
            else
                allowVolumeMod = true;
        }

        else if (name.equals("device.settings.config.vendorconfig.speakerenable")) {
            BooleanProperty vendorconfig_SpeakerEnable = (BooleanProperty)property;
            boolean val = vendorconfig_SpeakerEnable.getValue();
            // The feature is updated before initDefaultAudioPath so the new enabled state is in
            // place when the default path is chosen again.
            speakerFeature.setEnabled(val);
            initDefaultAudioPath();
        }

        else if (name.equals("device.settings.config.vendorconfig.headsetenable")) {
            BooleanProperty vendorconfig_HeadsetEnable = (BooleanProperty)property;
            boolean val = vendorconfig_HeadsetEnable.getValue();
            // initDefaultAudioPath reads the headsetEnabled property, not this feature. The path
            // choice therefore follows that property's value.
            headsetFeature.setEnabled(val);
            initDefaultAudioPath();
        }

        else if (name.equals("device.settings.config.vendorconfig.linemode")) {
            debug("Update line ringers after line mode property changed!");
            updateLineRingers();
        }

        // If ring gets changed, then update ringer files on all lines.
        else if (name.equals(PropertyNames.RING_LINES) ||
                 name.equals(PropertyNames.RING_INFO)) {
            updateRingers();
        }

        else if (name.equals("device.mediamanager.ringeractive")) {
            // Reads the stored ringerActiveProperty rather than the property passed in.
            if (ringerActiveProperty.getValue()) {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    if(TraceDefaults.checkLevel(Level.DEBUG))
TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "propertyChanged ringerActiveProperty and light lamp ->flash");
                    // While ringing on devices with the RT-like softkey template, lamp 8 is set to
                    // state 4.
                    inputManager.lightLamp(8, 0, 4, 0);
                }
            } else {
                if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    MessageFeature mf = MessageProperty.getInstance(0).getMessageFeature();
                    // When ringing stops, lamp 8 returns to the message-waiting state of message
                    // instance 0: state 2 if that message feature is active, otherwise 1.
                    int lampState=(mf.getState()==MessageFeature.STATE_ACTIVE.getId())? 2 : 1;
                    inputManager.lightLamp(8, mf.getInstance(), lampState, 0);
                }
                // Ringer updates deferred while the ringer was active are applied once it goes
                // inactive.
                if (ringerUpdatePending) {
                    updateRingers();
                }
            }
        }

        else if (property.getName().equals(
                "device.settings.config.vendorconfig.settingsrestriction")) {
            // do nothing as the volume lock state should have been attended to
            // already
        }

        else if (name.equals("device.localization.tones")) {
            updateLocalizedInfo();
        }

        /* Update recording tone configuration based on the recording properties
         * changed. */
        else if (name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") ||
                 name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") ||
                 name.equals("device.settings.config.vendorconfig.recordingtoneduration")) {
            setRecordingToneConfiguration();
        }

        /* Enable or disable or change recording tone. */
        else if (name.equals("device.settings.config.vendorconfig.recordingtone")) {
            controlRecordingToneConfiguration();
        }

        else if (name.equals("device.settings.mediamanager.systemg722")||
                 name.equals("device.settings.mediamanager.deviceg722")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "?", "G722Codec PROPERTY CHANGED--()\n");
            }
            setDeviceG722Codec();
        }

        else if (name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") ||
                 name.equals("device.settings.config.vendorconfig.headsetwidebandenable") ||
                 name.equals("device.settings.mediamanager.widebandheadset")
            ) {
            this.setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        }

        else if (name.equals("device.settings.accessories.accessorylist")
            ) {
            this.updateHeadsetList();
        }

        else if (
            name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") ||
            name.equals("device.settings.config.vendorconfig.handsetwidebandenable") ||
            name.equals("device.settings.mediamanager.widebandhandset")
            ) {
            this.setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        }

        // DSCP for audio changed: reapply it to RTCP.
        else if (name.equals("device.settings.config.sipprofile.dscpforaudio")) {
            JniNativeMsApi.setDscpForRtcp();
        }

        // USB port status flags
        else if (
            property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb1status") ||
            property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb2status")
        ) {

            USBPortStatusProperty status = (USBPortStatusProperty)property;

            // The listener is told only about shutdown. Other status changes are ignored here.
            if(status.isShutdown()) {
                mediaListener.alertUSBPortShutdown(status.getPort());
            }

        }

        /*Check for the network locale and update the out_of_band ringing flag*/
        else if ( name.equals("device.settings.config.localization.networklocale.name") ) {
            StringProperty networkLocale = (StringProperty) property;
            // Matching is a case-insensitive substring test, so any locale name containing
            // "australia" turns out-of-band ringing (configuration item 4) on. Every other locale
            // turns it off.
            if ( -1 != networkLocale.getValue().toLowerCase().indexOf("australia") )  {
                msProvider.setConfiguration(4,
                        true);
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Out-Of-Band Ringing for Australia");
            } else {
                msProvider.setConfiguration(4,
                        false);
            }
        }

        else if ( name.equals("device.settings.mediamanager.headsetsidetone")) {
            int level = ((IntegerProperty) property).getValue();
            msProvider.setHeadsetSidetone(level);
        }

        // Stop RTPTx stream on full registration.
        else if (name.equals("device.settings.fullyregistered")) {
            // RTP transmit streams are stopped only when the value turns true. The media ports
            // below are reconfigured on every change, true or false.
            if(((BooleanProperty) property).getValue()) {
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "FullyRegistered [TRUE], Closing RTPTx streams");
                }

                UriRegistry.executeUri("RTPTx:Stop");

                // phoneWide mode
                if(MsRTPHandler.getRTPRxSession() == null)
                    mediaMgrSm.execute(12);

                // call mode
                else
                    setMicMode(true, false);

            }

            cfgAudioPort();
            cfgVideoPort();
        }

        else if (name.equals("device.settings.config.sipprofile.mediaportchanged")) {
            cfgAudioPort();
        }

        else if(name.equals("device.settings.config.vendorconfig.sidetonelevel")) {
            JniNativeMsApi.setHeadsetSidetone(((IntegerProperty) property).getValue());
        }

        else if(name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
            updateMinimumRingerVolume();
        }

        else if(name.equals("device.settings.config.vendorconfig.ringlocale")) {
            JniNativeMsApi.setRingLocale(((IntegerProperty) property).getValue());
        }

        else if (name.equals("device.settings.config.vendorconfig.videoportchanged")) {
            cfgVideoPort();
        }

        else if (name.equals("device.settings.config.vendorconfig.adminringer")) {
            cfgAdminRinger();
        }
    }

    /**
     * Method: propertyRemoved
     *
     * Description:
     * This method is called by the property manager when a property is removed. Not currently used
     * by this listener.
     *
     * @param property
     *            []
     */
    public void propertyRemoved(Property property) {

    }

    /**
     * Method: propertyAdded
     *
     * Description:
     * This method is called by the property manager when a property that this listener is
     * interested in is added. Not currently used by this listener.
     *
     * @param property
     *            []
     */
    public void propertyAdded(Property property) {
    }

    /**
     * Configure the audio media port range from the SIP profile start and stop ports,
     * rounding odd values up to the next even number.
     */
    private void cfgAudioPort() {
        IntegerProperty readAudioPort =
            (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.startmediaport");

        IntegerProperty writeAudioPort =
            (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.stopmediaport");

        // When either SIP profile port property is absent, the audio range is left as it was and
        // nothing is sent down.
        if (readAudioPort != null && writeAudioPort != null) {
            int start = readAudioPort.getValue();
            int stop = writeAudioPort.getValue();

            // Media ports are kept even, so an odd bound is bumped up by one: start 16385 and stop
            // 32767 become 16386 and 32768. The stop bound can therefore rise past the configured
            // value.
            if ((start & 1) == 1) // odd number?
                start++;

            if ((stop & 1) == 1) // odd number?
                stop++;

            // The last argument picks the media kind: 0 here for audio, 1 in cfgVideoPort for
            // video.
            JniNativeMsApi.cfgMediaPort(start, stop,
                0);

        }
    }

    /** Helper method to configure the video port range. */
    private void cfgVideoPort() {
        /*
         * If the range is missing or invalid, the video ports are configured
         * with -1 values.
         */
        int start = -1;
        int stop = -1;
        IntegerProperty startVideoPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.startvideoport");
        if (startVideoPort != null) {
            start = startVideoPort.getValue();
        }
        IntegerProperty stopVideoPort = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.stopvideoport");
        if (stopVideoPort != null) {
            stop = stopVideoPort.getValue();
        }
        // A missing start or stop stays -1, so the range passes only if both are missing (-1 to
        // -1) or both are present and ordered. A missing stop with a real start, such as 2000 to
        // -1, takes the else branch.
        if (start <= stop) {
            JniNativeMsApi.cfgMediaPort(start, stop, 1);
        }
        else {
            /*
             * Video ports remain unconfigured.
             */
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }
    }

    /**
     * Helper method to set the admin-configured ringer on all lines.
     * If the adminRingerProperty value is invalid, there is no change to the
     * current ringer. If the adminRingerProperty is 0, the user configurable
     * ringer number is unchanged.
     */
    private void cfgAdminRinger() {
        int adminRingerNumber = adminRingerProperty.getValue();
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "adminRingerNumber is " + adminRingerNumber);
        // 0 means no operator-assigned ringer, so the user's ringer is left alone.
        if (adminRingerNumber == 0) {
            // nothing to do
            return;
        }
        // there is a ring number assigned by the operator so
        // set the user configurable ringer number in the ringer property.
        String nwRingName = adminRingerProperty.getRingName(adminRingerNumber);
        // The admin ring is applied only if it resolves to a name that the ring list accepts as a
        // default ring. Anything else is logged and leaves the current ringer unchanged.
        if (nwRingName != null && ringListProperty.isDefaultRing(nwRingName)) {
            // The ring list is cleared before the lookup, so the number below is resolved against
            // the list after clearing.
            ringListProperty.clearRings();
            // If the nwRingName exists in the list, use that ring number.
            // Otherwise, add it.
            int nwRingNumber = ringListProperty.getRingNumber(nwRingName);
            // -1 means the ring is not in the list, so it is stored in an empty slot and that slot
            // number is used.
            if (nwRingNumber == -1) {
                nwRingNumber = ringListProperty.getEmptyRingSlot();
                ringListProperty.setRing("", nwRingName, nwRingNumber);
            }

            // Set the specified nwRingName on all lines
            lineRingProperty.setRingerToAllLines(nwRingNumber);
        }
        else {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "unknown admin_configurable_ringer value: " + adminRingerNumber);
            // Invalid value, nothing to do
            return;
        }
    }

    /**
     * Any negative return from initMsProvider counts as a failed start. Zero and positive values
     * count as success.
     */
    protected boolean startMediaTermination(){

        int error = msProvider.initMsProvider();
        if(error < 0)
            return false;

        return true;
    }

    /**
     * Method: getSliderFeature
     *
     * Description:
     * This method is used to obtain a SliderFeature.
     *
     * @return
     *         Feature
     */
    public Feature getSliderFeature() { return sliderFeature; }

    /**
     * Method: getAudioPathFeature
     *
     * Description:
     * This method is used to obtain a AudioPathFeature.
     *
     * @return
     *         Feature
     */
    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }


    /**
     * Method: getServicesStreamFeature
     *
     * Description:
     * This method is used to obtain a ServicesStreamFeature.
     *
     * @return
     *         Feature
     */

    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }


    /**
     * Method: getSpeakerFeature
     *
     * Description:
     * This method is used to obtain a SpeakerFeature.
     *
     * @return
     *         Feature
     */
    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    /**
     * Method: getHeadsetFeature
     *
     * Description:
     * This method is used to obtain a HeadsetFeature.
     *
     * @return
     *         Feature
     */
    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

}
