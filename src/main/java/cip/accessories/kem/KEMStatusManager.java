/*
 * Keeps the KEM status bookkeeping for the session. It starts a background thread that pumps
 * native status events, and its package-private static methods take device reports (status,
 * inventory, load name, brightness) and answer queries (status, inventory, locale, per-key line
 * info). All state is static: the device proxy, an in-service flag and the single status thread,
 * set up by inService and stopped by outOfService, while the setters ignore reports when the flag
 * is false. Per-device data lives in KEMProperty and KEMBrightnessProperty entries, and a status
 * change also drives the device display through the proxy, re-registers lines and refreshes the
 * active-KEM count.
 */
package cip.accessories.kem;

import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

public class KEMStatusManager {
    /**
     * Status codes; the rest of this class mostly uses the same values as literals: 0 for OFFLINE,
     * 1 ONLINE, 3 OUTOFSERVICE and 5 ONLINE_NOT_REG.
     */
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    public static final int UPGRADE = 2;
    public static final int OUTOFSERVICE = 3;
    public static final int NOT_CONFIGURED = 4;
    public static final int ONLINE_NOT_REG = 5;
    public static final int UNKNOWN = 255;
    /**
     * Taken once from the first session passed to inService and kept across outOfService;
     * setDeviceStatus refuses to act while it is null.
     */
    private static IKeyExpansionModule.Proxy kemProxy = null;
    private static boolean inService = false;
    private static KEMStatusManager.KEMStatusManagerThread statusManager = null;

    private KEMStatusManager() {
    }

    /**
     * Repeated calls are harmless: the proxy and thread are created only on the first call, and
     * the thread is started only if it is not already running. The flag is set last, after the
     * thread start.
     */
    public static void inService(KEMSessionUI sessionUI) {
        if (kemProxy == null) {
            kemProxy = (IKeyExpansionModule.Proxy)sessionUI.getInterface(IKeyExpansionModule.class);
        }

        if (statusManager == null) {
            statusManager = new KEMStatusManager.KEMStatusManagerThread(sessionUI);
        }

        if (!statusManager.isRunning()) {
            statusManager.start();
            debug("kem status manager thread started, kem status manager is in service");
        }

        inService = true;
    }

    /**
     * Stops the thread if it is running and clears the flag; the proxy and thread objects are kept
     * for the next inService call.
     */
    public static void outOfService() {
        if (statusManager != null && statusManager.isRunning()) {
            statusManager.shutDown();
        }

        inService = false;
    }

    public boolean isInService() {
        return inService;
    }

    /**
     * Stores the reported load name, which getLoadInfo returns later; the property is neither
     * committed nor announced here.
     */
    static void setLoadName(int id, String loadName) {
        if (!inService) {
            return;
        }

        debug(new StringBuffer().append("KEM{").append(id).append("} setLoadName {").append(loadName).append("}").toString());
        KEMProperty property = KEMProperty.getInstance(id);
        property.setLoadName(loadName);
    }

    /**
     * Does nothing if no brightness property is registered for id.
     */
    static void setBrightnessInfo(int id, int brightness) {
        if (!inService) {
            return;
        }

        KEMBrightnessProperty property = (KEMBrightnessProperty)SystemManager.getPropertyManager().getProperty(KEMBrightnessProperty.createPropertyName(id));

        if (property != null) {
            // the device reports brightness on an inverted 0..15 scale
            int value = 15 - brightness;

            // Example: the device reports 4, so value is 11, and the property is written only when
            // it does not already hold 11.
            if (property.getValue() != value) {
                debug(new StringBuffer().append("KEM{").append(id).append("} set brightness from {").append(property.getValue()).append("} to ").append(" {").append(value).append("}").toString());
                // Stores the device's reported value, so the property follows the device's
                // setting.
                property.setValue(value);
            }
        }
    }

    /**
     * Counts KEMs from index 0 that are ONLINE or ONLINE_NOT_REG and stops at the first one that
     * is neither, so a gap hides every KEM behind it. Example: statuses ONLINE, OFFLINE, ONLINE
     * give num 1, and with 18 lines per KEM, 18 lines are passed to bulkRegister.
     */
    public static void setAvailableLines() {
        String file = "KEMStatusManager.setavailableLines()";
        int num = 0;

        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); ++i) {
            debug(new StringBuffer().append(file).append("{").append(i).append("} th kem's status:").append(KEMProperty.getInstance(i).getStatus()).toString());
            if (KEMProperty.getInstance(i).getStatus() != 5 && KEMProperty.getInstance(i).getStatus() != 1) {
                break;
            }

            ++num;
        }

        num *= KEMSessionUI.getKEMAvailableLines();
        debug(new StringBuffer().append(file).append("{").append(num).append("} lines to register").toString());
        KEMSessionUI.bulkRegister(num);
    }

    /**
     * Applies a status report for KEM id. It is dropped with a warning when the manager is out of
     * service, when the proxy is missing, or when the code equals the stored one. Otherwise it
     * runs the device-side work for the new code, stores the code (ONLINE_NOT_REG as ONLINE),
     * re-registers lines and refreshes the active count. Because 5 is never stored, a report of 5
     * for an ONLINE device passes the equality guard and repeats the online setup without changing
     * the stored status.
     */
    static void setDeviceStatus(int id, int status) {
        String file = "kemsessui.statusmgr.setdevstatus";

        if (!inService) {
            warn(file, new StringBuffer().append("kemStatusManager is not in service, ignore set status for kem {").append(id).append("}, status {").append(getStatusStr(status)).append("}").toString());
        } else if (kemProxy == null) {
            warn(file, new StringBuffer().append("kemProxy is null, ignore set status for kem {").append(id).append("}, status {").append(getStatusStr(status)).append("}").toString());
        } else if (status == KEMProperty.getInstance(id).getStatus()) {
            warn(file, new StringBuffer().append("kem status is not changed, ignore it linkId=").append(id).append(", status =").append(getStatusStr(status)).toString());
        } else {
            debug(new StringBuffer().append("KEM{").append(id).append("} change status from {").append(getStatusStr(KEMProperty.getInstance(id).getStatus())).append("} to ").append(" {").append(getStatusStr(status)).append("}").toString());
            // Read for every accepted report, though only the online branch uses it.
            BooleanProperty oneColumnProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.kemonecolumn");
            boolean oneColumn = oneColumnProperty.getValue();
            debug(new StringBuffer().append(file).append(":is One Column =").append(oneColumn).toString());
            // Codes 2, 4 and any unknown value match none of the branches below and cause no
            // device-side work, but they are still stored.
            if (status != 1 && status != 5) {
                if (status != 0) {
                    // OUTOFSERVICE resets the line and number flags and the notifications as
                    // OFFLINE does, also resets the pressed-key index, and skips the ordering
                    // check.
                    if (status == 3) {
                        KEMLineDisplayUtility.resetLineFlags(id);
                        KEMLineDisplayUtility.resetNumFlags(id);
                        KEMFeatureKeyList.clearNotification(id);
                        KEMFeatureKeyList.resetPressedIndex();
                    }
                } else {
                    // OFFLINE: the loop walks from the last index down to id + 1 and only warns
                    // about any KEM there that is not OFFLINE; for example, with a maximum of 3
                    // and id 0 it checks KEMs 2 and 1.
                    int p = KEMCapabilities.getMaxCount();
                    --p;

                    int i;

                    for (i = p; id < i; --i) {
                        if (KEMProperty.getInstance(i).getStatus() != 0) {
                            warn(file, new StringBuffer().append("kem {").append(i).append("} status is incorrect {").append(getStatusStr(KEMProperty.getInstance(i).getStatus())).append("}").toString());
                        }
                    }

                    KEMLineDisplayUtility.resetLineFlags(id);
                    KEMLineDisplayUtility.resetNumFlags(id);
                    KEMFeatureKeyList.clearNotification(id);
                }
            } else {
                // ONLINE or ONLINE_NOT_REG: pushes the stored brightness to the device and asks it
                // to check its display. It then selects one column (type 1) when the vendor
                // one-column flag is set and two columns (type 2) otherwise, and finally
                // initializes the key display.
                KEMBrightnessProperty brightnessProperty = (KEMBrightnessProperty)SystemManager.getPropertyManager().getProperty(KEMBrightnessProperty.createPropertyName(id));
                int brightness = brightnessProperty.getValue();
                debug(new StringBuffer().append("ajust brightness to {").append(brightness).append("}").toString());
                kemProxy.setBrightness(id, brightness);
                kemProxy.checkDisplay();
                if (oneColumn) {
                    kemProxy.setColumnType(id, 1);
                } else {
                    kemProxy.setColumnType(id, 2);
                }

                debug(new StringBuffer().append("!!!!!!!!!!initialize kem {").append(id).append("} display").toString());
                KEMFeatureKeyList.initDisplaySafe(kemProxy, id);
            }

            // ONLINE_NOT_REG is stored as ONLINE
            if (status == 5) {
                status = 1;
            }

            // Checked again because a 5 converted to 1 may now equal the stored value; setStatus
            // commits and notifies, and for OFFLINE it also clears the rest of the property.
            if (KEMProperty.getInstance(id).getStatus() != status) {
                debug(new StringBuffer().append("kem {").append(id).append("} changed status from {").append(getStatusStr(KEMProperty.getInstance(id).getStatus())).append("} to ").append(" {").append(getStatusStr(status)).append("}").toString());
                KEMProperty.getInstance(id).setStatus(status);
            }

            // Runs after the store, because it reads the statuses just written.
            setAvailableLines();
            // Counts consecutive ONLINE KEMs from index 0 and stops at the first one that is not
            // ONLINE; for example, ONLINE, ONLINE, OFFLINE, ONLINE gives 2. This runs only when
            // the active-count property is registered.
            if (Property.propertyExists("device.settings.config.addon.kem.active.count")) {
                int activeCount = 0;

                while (activeCount < DeviceLines.getMaxKEMSupported() && KEMProperty.getInstance(activeCount).getStatus() == 1) {
                    ++activeCount;
                }

                IntegerProperty activeCountProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.addon.kem.active.count");
                activeCountProperty.setValue(activeCount);
                debug(new StringBuffer().append("{").append(activeCount).append("} KEMs now is active").toString());
            }

            if (status == 0) {
                KEMFeatureKeyList.clearActiveFeatureKey(id);
            }

        }
    }

    /**
     * Replaces the identity record with a new one built from the reported strings; the property is
     * not committed here.
     */
    static void setInventory(int id, String clazz, String name, String description, String sn, String version) {
        String file = "kemsessui.statusmgr.setinventory";

        if (!inService) {
            warn(file, "kem is not in service, ignore set inventory");
        } else {
            debug(new StringBuffer().append("set inventory, kem {").append(id).append("}\n\t class {").append(clazz).append("}\n\t name {").append(name).append("}\n\t description {").append(description).append("}\n\t sn {").append(sn).append("}\n\t version {").append(version).append("}\n").toString());
            KEMProperty.getInstance(id).setKEMUDI(new KEMProperty.KEMUDI(clazz, name, description, sn, version));
        }
    }

    /**
     * Returns a pair: a constant hardware load name first, then the stored load name, with null
     * turned into an empty string.
     */
    static String[] getLoadInfo(int id) {
        String loadName = KEMProperty.getInstance(id).getLoadName();

        if (loadName == null) {
            loadName = "";
        }

        return new String[]{"hw_load.bin", loadName};
    }

    static int getDeviceStatus(int id) {
        return KEMProperty.getInstance(id).getStatus();
    }

    static int getBrightness(int id) {
        return ((KEMBrightnessProperty)SystemManager.getPropertyManager().getProperty(KEMBrightnessProperty.createPropertyName(id))).getValue();
    }

    /**
     * The id is not used: every KEM gets the phone's user locale first and the network locale
     * second.
     */
    static String[] getLocale(int id) {
        StringProperty userProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name");
        StringProperty netProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.networklocale.name");
        return new String[]{userProperty.getValue(), netProperty.getValue()};
    }

    static String getStatus(int id) {
        String status = getStatusStr(KEMProperty.getInstance(id).getStatus());
        debug(new StringBuffer().append("get status ").append(status).toString());
        return status;
    }

    /**
     * Array order matches the KEMUDI fields: class, name, description, serial number, version.
     */
    static String[] getInvenetory(int id) {
        KEMProperty.KEMUDI udi = KEMProperty.getInstance(id).getKEMUDI();
        String[] invenetory = new String[]{udi.getClazz(), udi.getName(), udi.getDescription(), udi.getSerialNumber(), udi.getVersion()};
        debug(new StringBuffer().append("get inventory, kem {").append(id).append("}\n\t class {").append(invenetory[0]).append("}\n\t name {").append(invenetory[1]).append("}\n\t description {").append(invenetory[2]).append("}\n\t sn {").append(invenetory[3]).append("}\n\t version {").append(invenetory[4]).append("}\n").toString());
        return invenetory;
    }

    /**
     * Returns [instance, label, state text, key type text] for one key of one KEM. Keys are
     * numbered after the phone's own lines, one block of availableLine keys per KEM, counting from
     * 1. Example: 6 phone lines, 18 keys per KEM, id 1 and index 2 give keyId 6 + 18 + 2 + 1 = 27.
     * An id or index above range returns four empty strings with a warning, and an empty key slot
     * returns keyId as the instance with empty texts.
     */
    static String[] getLineInfo(int id, int index) {
        String file = "kemsessui.statusmgr.getlineinfo";
        int availableLine = KEMSessionUI.getKEMAvailableLines();
        int keyId = DeviceLines.getLineCount() + id * availableLine + index + 1;
        String[] lineInfo = new String[]{"", "", "", ""};

        if (id <= KEMCapabilities.getMaxCount() - 1 && index <= availableLine - 1) {
            KEMFeatureKey key = KEMFeatureKeyList.getKEMFeatureKeyList()[keyId];

            if (key != null) {
                lineInfo[0] = String.valueOf(key.getInstance());
                lineInfo[1] = key.getFeatureLabel();
                int featureId = key.getfeatureId();
                int state = key.getFeatureState();
                // Maps the feature id to a type name and, for types that have a state, maps the
                // state code to a state name; types without a state report "na".
                switch (featureId) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 27:
                    case 123:
                    case 125:
                    case 126:
                    case 127:
                    case 128:
                    case 129:
                    case 131:
                    case 132:
                    case 133:
                    case 134:
                    case 135:
                    case 137:
                    case 138:
                    case 140:
                    case 141:
                    case 142:
                        lineInfo[3] = "PLK";
                        lineInfo[2] = "na";
                        break;
                    case 2:
                        lineInfo[3] = "Speed Dial";
                        lineInfo[2] = "na";
                        break;
                    case 9:
                        lineInfo[3] = "Line";
                        switch (key.getFeatureState()) {
                            case 0:
                                lineInfo[2] = "idle";
                                break;
                            case 1:
                                lineInfo[2] = "ringin";
                                break;
                            case 2:
                                lineInfo[2] = "onhook";
                                break;
                            case 7:
                                lineInfo[2] = "localhold";
                                break;
                            case 8:
                                lineInfo[2] = "remote hold";
                                break;
                            case 15:
                                lineInfo[2] = "in use";
                                break;
                            case 16:
                                lineInfo[2] = "remote in use";
                                break;
                            default:
                                lineInfo[2] = "unkown";
                        }
                        break;
                    case 19:
                        lineInfo[3] = "Privacy";
                        if (state == 25) {
                            lineInfo[2] = "on";
                        } else if (state == 24) {
                            lineInfo[2] = "off";
                        } else {
                            lineInfo[2] = "unkown";
                        }
                        break;
                    case 20:
                        lineInfo[3] = "Service";
                        lineInfo[2] = "na";
                        break;
                    case 21:
                        lineInfo[3] = "Speed Dial BLF";
                        if (state == 22) {
                            lineInfo[2] = "DND";
                        } else if (state == 21) {
                            lineInfo[2] = "in use";
                        } else if (state == 20) {
                            lineInfo[2] = "alerting";
                        } else if (state == 23) {
                            lineInfo[2] = "idle";
                        } else {
                            lineInfo[2] = "offline";
                        }
                        break;
                    case 22:
                        lineInfo[3] = "Directed Call Park";
                        if (state == 27) {
                            lineInfo[2] = "idle";
                        } else if (state == 28) {
                            lineInfo[2] = "busy";
                        } else {
                            lineInfo[2] = "unkown";
                        }
                        break;
                    // For DND, codes other than 46 and 47 leave the state text empty.
                    case 130:
                        lineInfo[3] = "DND";
                        if (state == 47) {
                            lineInfo[2] = "on";
                        } else if (state == 46) {
                            lineInfo[2] = "off";
                        }
                        break;
                    case 139:
                        lineInfo[3] = "Hunt Group";
                        if (state == 38) {
                            lineInfo[2] = "LOGIN";
                        } else if (state == 37) {
                            lineInfo[2] = "LOGOUT";
                        } else {
                            lineInfo[2] = "unkown";
                        }
                        break;
                    // Unknown intercom states fall back to "idle" rather than "unkown".
                    case 23:
                        lineInfo[3] = "Intercom Line";
                        switch (state) {
                            case 40:
                                lineInfo[2] = "idle";
                                break;
                            case 41:
                                lineInfo[2] = "whisper";
                                break;
                            case 42:
                                lineInfo[2] = "connected";
                                break;
                            default:
                                lineInfo[2] = "idle";
                        }
                        break;
                    default:
                        lineInfo[2] = "unkown";
                        lineInfo[3] = "unkown";
                }
            } else {
                lineInfo[0] = String.valueOf(keyId);
                lineInfo[1] = "";
                lineInfo[2] = "";
                lineInfo[3] = "";
            }

            debug(new StringBuffer().append("show line info KEM {").append(id).append("}").toString());
            debug(new StringBuffer().append("instance {").append(lineInfo[0]).append("}").toString());
            debug(new StringBuffer().append("label {").append(lineInfo[1]).append("}").toString());
            debug(new StringBuffer().append("state {").append(lineInfo[2]).append("}").toString());
            debug(new StringBuffer().append("featureId {").append(lineInfo[3]).append("}").toString());
        } else {
            warn(file, new StringBuffer().append("invalid linkid {").append(id).append("} or index {").append(index).append("}").toString());
        }

        return lineInfo;
    }

   /**
    * Names used only in log text; ONLINE_NOT_REG and other unlisted codes print as UNKNOWN{n}, so
    * 5 gives "UNKNOWN{5}".
    */
   private static String getStatusStr(int status) {
      String statusStr;
      switch(status) {
         case 0:
            statusStr = "OFFLINE";
            break;
         case 1:
            statusStr = "ONLINE";
            break;
         case 2:
            statusStr = "UPGRADE";
            break;
         case 3:
            statusStr = "OUT OF SERVICE";
            break;
         case 4:
            statusStr = "NOT CONFIGURED";
            break;
         default:
            statusStr = "UNKNOWN{" + status + "}";
      }

      return statusStr;
   }

    /**
     * Goes to the trace only at DEBUG level, but is always echoed to standard output.
     */
    private static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMStatusManager.class.getName(), "?", message);
        }

        System.out.println(message);
    }

    /**
     * Unlike debug, nothing reaches standard output, so the message is lost when WARN tracing is
     * off.
     */
    private static void warn(String file, String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(KEMStatusManager.class.getName(), file, message);
        }

    }

    /**
     * Worker thread named "KEMStatusManager": onInitialize starts the native status manager, onRun
     * calls processStatusEvent repeatedly until the thread stops running, and provokeShutDown
     * stops the native side.
     */
    static class KEMStatusManagerThread extends SystemThread {
        KEMStatusManagerThread(Module mod) {
            super(mod, "KEMStatusManager");
        }

        protected void onRun() {
            while(this.isRunning()) {
                JniNativeKEMApi.processStatusEvent();
            }

        }

        protected void provokeShutDown() {
            KEMStatusManager.debug("KEMStatusManagerThread provoke shut down()");
            JniNativeKEMApi.stopStatusManager();
        }

        public boolean onInitialize() {
            JniNativeKEMApi.startStatusManager();
            KEMStatusManager.debug("KEMStatusManagerThread initialization complete.");
            return true;
        }
    }
}
