package cip.accessories.kem;

import cip.cfg.DeviceLines;
import cip.l10n.SkinProperty;
import cip.l10n.UiAlignment;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;

/*
 * This class contains drawing methods for single-column, single-line, 
 * two-column, bigger KEM, display only UI layout
 * 
 */
public class KEMLineDisplayUtility {
    /**
     * Private constructor
     */
    private KEMLineDisplayUtility() {   
    }
    
    /**
     * Method initDisplay
     * 
     */
    public static void initDisplay(IKeyExpansionModule kemModule, int linkId) {
     
        int linesPerPage = KEMSessionUI.getKEMAvailableLines();
        int line = 0;
        
        // Lines of this kem start right after the phone's own lines and after every earlier kem's
        // page, 1-based. With 10 device lines and 36 lines per page, kem 1 starts at 10 + 36 + 1 =
        // 47.
        line = DeviceLines.getLineCount() + linkId * linesPerPage + 1;
       
        debug("------begin to init kem " + linkId + " display, from line " + line);
        
        //display the kem memory through raw data
        KEMFeatureKeyList.dump();
        
        /*
         * default KEM display layout is LTR
         * For RTL locale/language, the title of kem display is aligned to RIGHT as default
         */
        int alignedType = getAlignment(LEFT_ALIGNMENT, 0, 0);
        // Only label text that follows the skin alignment can come back as right-aligned here, and
        // that is then taken to mean the whole kem layout runs right to left.
        debug("Set alignedType " + linkId + " alignment= " + alignedType);

        // The aligned type is set whether the result is LTR or RTL, so the message on the next
        // line is logged every time, not only for left-to-right.
        if (kemModule != null) {
            kemModule.setAlignedType(linkId, 
                alignedType == RIGHT_ALIGNMENT 
                ? RTL : LTR);
        }
        debug("layout is left to right aligned, don't set the aligned type since it is the default");

        // fill the kem label based on kem memory about kem
        for (int feature = line; feature < line + linesPerPage; feature++) {
            KEMFeatureKey featureKey = KEMFeatureKeyList.getKEMFeatureKey(feature);
            
            // The kemModule check sits inside the loop, so a null module leaves every line unset
            // without failing. The getAlignment call above still runs first either way.
            if (featureKey != null && kemModule != null) {
                // The label is handed over by the feature key's instance number, not by the loop
                // line number.
                kemModule.setText(featureKey.getInstance(),
                    featureKey.getFeatureLabel(), 
                    0);
                kemModule.setState(
                    featureKey.getInstance(),
                    featureKey.getFeatureState(), 
                    featureKey.getFilterState(), 
                    featureKey.getFeatureNotification(), 
                    featureKey.getCurrentCount());
            }
        }
        
    }

    /**
     * Gets alignment type
     * 
     * @param type     : type of text, label/number
     * @param position : item postion
     * @param size     : text image size, one or two-column
     * @return  LEFT_ALIGNMENT/RIGHT_ALIGNMENT/CENTER_ALIGNMENT
     */
    public static int getAlignment(int type, int position, int size) {
        // The result stays left-aligned unless one of the branches below sets it. This also covers
        // a missing skin property.
        int align_type = 0; //default is left
        
        try {
             // The skin property is looked up again on every call and kept in a static field. A
             // failed lookup is rethrown as an unchecked RuntimeException and reaches every
             // caller, including initDisplay and setTextImage.
             skinProperty = (SkinProperty) SystemManager.getPropertyManager().getProperty("device.localization.skin");
            
        } catch (PropertyException pe) {
            throw new RuntimeException("Unable to get SkinProperty or SkinProperty: " + pe.getMessage());
        }

        // Indicators are always centred, whatever the size or position.
        if (type == TYPE_INDICATOR) {
            align_type = CENTER_ALIGNMENT;
        } else if (size == TWO_COLUMN) {
            // For two-column layouts, the position is folded into blocks of 18, and positions
            // above 8 within a block get right-aligned. For example, position 20 gives 20 % 18 =
            // 2, so it is left-aligned, while position 27 gives 9, so it is right-aligned. The 8
            // here is the value of the TWO_COLUMN flag, used as a threshold.
            if (position % 18 > TWO_COLUMN) {
                align_type = RIGHT_ALIGNMENT;   
            } else {
                align_type = LEFT_ALIGNMENT;   
            }
            
        } else {
            //One Column Single Line or One Column Two Line
            if (skinProperty != null && skinProperty.getAlignment() == UiAlignment.RIGHT) {
                align_type = RIGHT_ALIGNMENT;
            }
        }
        
        debug("KEM alight type = " + align_type);
        
        return align_type;
    }

    /**
     * Gets font size
     * 
     * @param type
     * @return font size
     */
    private static int getFontSize(int type) {
        int fontSize = KEM_FONTSIZE_LABEL;
        int pointOffset = 0;
        int fontsize_offset = KEMSessionUI.getFontAdjustment();

        // The user font adjustment only moves label sizes, from 14 to 19 points. The steps are -4,
        // -2, 0, 2 and 4. For example, -4 gives 17 - 3 = 14 and +4 gives 17 + 2 = 19. Any other
        // value leaves the label at 17.
        if (type == TYPE_LABEL) {
            switch (fontsize_offset) {
            case -4:
                pointOffset = -3;
                break;
            case -2:
                pointOffset = -2;
                break;
            case 0:
                pointOffset = 0;
                break;
            case 2:
                pointOffset = 1;
                break;
            case 4:
                pointOffset = 2;
                break;
            default:
                break;
            }

            fontSize = KEM_FONTSIZE_LABEL + pointOffset;
        } else if (type == TYPE_INDICATOR) {
            fontSize = KEM_FONTSIZE_INDICATOR;

        }

        return fontSize;
    }

    /**
     * Generates text image
     * @param linkId
     * @param position
     * @param text
     * @param size
     */
    public static synchronized void setTextImage(int linkId, int position, String text, int size) {

        int alignment = 0;
        int fontSize = 0;
        
        debug("setTextImage:text =" + text + " linkId=" + linkId + ", position:" + position);
        
        if (null == text) {
            debug("text is null for linkId:" + linkId + ", position:" + position);
            return ;
        }

        alignment = getAlignment(TYPE_LABEL, position, size);
        fontSize = getFontSize(TYPE_LABEL);
        debug("setTextImage:alignment = " + alignment + " fontSize= " + fontSize);
        // Each layout flag sets the box the text is drawn into: two-line is 197x26, single-line is
        // 197x50, and two-column is 127x26. An unknown flag falls back to the two-column box.
        switch (size) {
        case ONE_COLUMN_TWO_LINE:
            debug("setTextImage:One column two line");
            alphaImage = JniNativeQtApi.getAlphaArray(text, BE_LINE_TEXT_WIDTH_ONE_COLUMN, BE_LINE_FIRST_HEIGHT, alignment, fontSize); 
            // An empty alpha array means nothing was drawn, so nothing is pushed to the kem.
            if (alphaImage.length != 0) {
                debug("setTextImage:One column two line,got alpha");
                JniNativeKEMApi.setTextImage(linkId, position, BE_LINE_TEXT_WIDTH_ONE_COLUMN, BE_LINE_FIRST_HEIGHT, alphaImage);
            }
            break;
        case ONE_COLUMN_SINGLE_LINE:
            //Line lable
            debug("setTextImage:One column single line");
            alphaImage = JniNativeQtApi.getAlphaArray(text, BE_LINE_TEXT_WIDTH_ONE_COLUMN, BE_LINE_TEXT_HEIGHT_SINGLE_LINE, alignment, fontSize);
            if (alphaImage.length != 0) {
                debug("setTextImage:One column single line,got alpha");
                JniNativeKEMApi.setTextImage(linkId, position, BE_LINE_TEXT_WIDTH_ONE_COLUMN, BE_LINE_TEXT_HEIGHT_SINGLE_LINE, alphaImage);
            }
            break;
        case TWO_COLUMN:
            
            debug("setTextImage:Two column");
            alphaImage = JniNativeQtApi.getAlphaArray(text, BE_LINE_TEXT_WIDTH_TWO_COLUMN, BE_LINE_FIRST_HEIGHT, alignment, fontSize);
            if (alphaImage.length != 0) {
                debug("setTextImage:Two column, got alpha");
                JniNativeKEMApi.setTextImage(linkId, position, BE_LINE_TEXT_WIDTH_TWO_COLUMN, BE_LINE_FIRST_HEIGHT, alphaImage);
            }
            break;
        default:
            debug("setTextImage: unknow flag");
            alphaImage = JniNativeQtApi.getAlphaArray(text, BE_LINE_TEXT_WIDTH_TWO_COLUMN, BE_LINE_FIRST_HEIGHT, alignment, fontSize);
            if (alphaImage.length != 0) {
                debug("setTextImage:unknow flag,got alpha");
                JniNativeKEMApi.setTextImage(linkId, position, BE_LINE_TEXT_WIDTH_TWO_COLUMN, BE_LINE_FIRST_HEIGHT, alphaImage);
            }
            break;
        }
        // The shared static buffer is used under the class lock here, the same as getNumImage,
        // which is synchronized.
        alphaImage = null;
    }

    /**
     * Generates number image
     * 
     * @param linkId
     * @param position
     * @param text
     * @param size     layout flag of the KEM
     */
    public static synchronized byte[] getNumImage(int linkId, int position, String text, int size) {
        int fontSize = 0;
        int alignment = 0;
        
        if (null == text) {
            debug("number is null for linkId:" + linkId + ", position:" + position);
            
            return null;
        }
        
        debug("KEMLineDisplayUtility:getNumImage:text: " + text);

        fontSize = getFontSize(TYPE_INDICATOR);
        alignment = getAlignment(TYPE_INDICATOR, position, size);
        alphaImage = JniNativeQtApi.getAlphaArray(text, BE_LINE_NUM_WIDTH, BE_LINE_NUM_HEIGHT, alignment, fontSize);
            
        if (alphaImage.length != 0) {
            debug("got number alpha array for linkId:" + linkId + ",position" + position);
            return alphaImage;
        } else {
            debug("KEMLineDisplayUtility:getNumImage: return null array " + text);
        }
        return null;
    }
    
    /**
     * Gets number flags
     * @return flags
     */
    public static synchronized boolean[][] getNumFlags() {
        return numFlags;
    }

    /**
     * Resets the number flags for this linkId
     * @param linkId
     */
    public static synchronized void resetNumFlags(int linkId) {
        // linkId is not range-checked, so a value outside the range of supported kems throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < numFlags[linkId].length; i++) {
            if (numFlags[linkId][i]) {
                numFlags[linkId][i] = false;
            }
        }
    }
    
    /**
     * Resets all the number flags
     */
    public static synchronized void resetNumFlags() {
        for (int i = 0; i < numFlags.length; i++) {
            for (int j = 0; j < numFlags[i].length; j++) {
                if (numFlags[i][j]) {
                    numFlags[i][j] = false;
                }
            }    
        }
    }

    /**
     * Gets line flags
     * 
     * @return flags
     */
    public static synchronized boolean[][] getLineFlags() {
        return lineFlags;
    }

    /**
     * Resets line flags
     * @param linkId
     */
    public static synchronized void resetLineFlags(int linkId) {
        for (int i = 0; i < lineFlags[linkId].length; i++) {
            if (lineFlags[linkId][i]) {
                lineFlags[linkId][i] = false;        
            }
        }   
    }

    /**
     * Resets all the line flags
     */
    public static synchronized void resetLineFlags() {
        for (int i = 0; i < lineFlags.length; i++) {
            for (int j = 0; j < lineFlags[i].length; j++) {
                if (lineFlags[i][j]) {
                    lineFlags[i][j] = false;  
                }
            }   
        }
    }

    /**
     * Clears line flags based on instance
     * @param instance
     */
    public static synchronized void clearLineFlagsbyIdx(int instance) {
        
        int linkId = getLinkId(instance);
        int position = getPosition(instance);
        
        // Only the upper bounds are checked. An instance at or below the device line count gives a
        // negative link id or position and throws ArrayIndexOutOfBoundsException.
        if (linkId < lineFlags.length && position < lineFlags[linkId].length) {
            lineFlags[linkId][position] = false;
        } else {
            warn("kemsessui.clearLineFlagsbyIdx", "instance {" + instance + "} out of bound, ignore clearLineFlagsbyIdx");
        }
    }

    /**
     * get the kem link id using instance
     * @param instance
     * @return linkId
     */
    private static int getLinkId(int instance) {
        // Each kem covers 36 global line numbers starting at lineCount + 1. With 10 device lines,
        // instance 47 gives (47 - 10 - 1) / 36 = 1.
        return (instance - DeviceLines.getLineCount() - 1) / 36;
    }

    /**
     * get the index of kem line's Lamp array 
     * @param instance
     * @return index
     */
    private static int getPosition(int instance) {
        // The position is 0-based within the kem. With 10 device lines, instance 47 gives 47 - 10
        // - 1 - 36 = 0, and instance 46 gives 35, the last index of the 36-entry lineFlags row.
        return instance - DeviceLines.getLineCount() - 1 - getLinkId(instance) * 36;
    }
    
    /**
     * Writes a debug trace
     * @param str
     */
    private static void debug(String str) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMLineDisplayUtility.class.getName(), "?", str);
        }
    }
    
    /**
     * Writes a warning trace
     * @param msgkey
     * @param str
     */
    private static void warn(String msgkey, String str) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(KEMLineDisplayUtility.class.getName(), msgkey, str);
        }
    }

    //The KEM display frame
    /** Text width and single line height for one-column KEM */
    public static final int BE_LINE_TEXT_WIDTH_ONE_COLUMN = 197;
    public static final int BE_LINE_TEXT_HEIGHT_SINGLE_LINE = 50;

    /** Text width for two-column KEM */
    public static final int BE_LINE_TEXT_WIDTH_TWO_COLUMN = 127;
    /** Single line height when it is two line KEM*/
    public static final int BE_LINE_FIRST_HEIGHT = 26;
    public static final int BE_LINE_SECOND_HEIGHT = 24;
    /** Number display size */
    public static final int BE_LINE_NUM_WIDTH  = 26;
    public static final int BE_LINE_NUM_HEIGHT = 22;

    //The traditional single line KEM display frame segmentation 
    /** Single line display width for single line KEM*/
    public static final int LINE_TEXT_WIDTH  = 130;
    /** Height frame for single line KEM*/
    public static final int LINE_TEXT_HEIGHT = 20;
    /** Single line display width for two line KEM, one display composed by two single lines*/
    public static final int LINE_TEXT_WIDTH_S = 98;
    /** Number display size */
    public static final int LINE_HUM_WIDTH  = 28;
    public static final int LINE_HUM_HEIGHT = 20;

    /** Layout properties*/
    public static final int LTR = 1;
    public static final int RTL = 2;
    public static final int SHORT_TEXT = 16;
    /**
     * These layout flags are distinct bits. getAlignment also uses TWO_COLUMN's value as a
     * position threshold, so changing it changes which items are right-aligned.
     */
    public static final int TWO_COLUMN = 8;
    public static final int ONE_COLUMN_SINGLE_LINE = 4;
    public static final int ONE_COLUMN_TWO_LINE = 1;
    /** Alignments */
    public static final int LEFT_ALIGNMENT = 0;
    public static final int RIGHT_ALIGNMENT = 1;
    public static final int CENTER_ALIGNMENT = 2;
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_INDICATOR = 1;
    /** Font size of label and indicator*/
    public static final int KEM_FONTSIZE_LABEL = 17;
    public static final int KEM_FONTSIZE_INDICATOR = 14;

    private static SkinProperty skinProperty = null;
    
    /**
     * Each row is one kem. Number flags allow 100 positions per kem, and line flags allow 36
     * positions per kem, matching the 36 used in getLinkId.
     */
    private static boolean[][] numFlags = new boolean[DeviceLines.getMaxKEMSupported()][100];  
    private static boolean[][] lineFlags = new boolean[DeviceLines.getMaxKEMSupported()][36];
    private static byte[] alphaImage;
}
