/*
 * Public enum objects for tones, each pairing a display label with the matching NativeToneType
 * code, plus public copies of the native per-locale limits and repeat marker. toString returns the
 * label, while the integer passed to IntEnum is the native code.
 */
package cip.mmgr;

import cip.util.IntEnum;

/*****
* <BR>
* <P> the ToneType IntEnum should have the same enumerate values as
* NativeToneTypes.h on the phone SDK.
****/
public final class ToneType extends IntEnum {
  public static final ToneType STOP = new ToneType("Stop", NativeToneType.STOP);
  public static final ToneType REORDER_TONE = new ToneType("Reorder",  NativeToneType.REORDER_TONE);
  public static final ToneType BUSY_TONE = new ToneType("Busy", NativeToneType.BUSY_TONE);
  public static final ToneType OUTSIDE_DIALTONE_TONE = new ToneType("Outside Dialtone", NativeToneType.OUTSIDE_DIALTONE_TONE);
  public static final ToneType INSIDE_DIALTONE_TONE = new ToneType("Inside Dialtone", NativeToneType.INSIDE_DIALTONE_TONE);
  public static final ToneType ALERTING_TONE = new ToneType("Alerting", NativeToneType.ALERTING_TONE);
  public static final ToneType CALL_WAITING_TONE = new ToneType("Call Wait", NativeToneType.CALL_WAITING_TONE);
  public static final ToneType ZIP_TONE = new ToneType("Zip", NativeToneType.ZIP_TONE);
  public static final ToneType BEEP_BONK_TONE = new ToneType("Beep Bonk", NativeToneType.BEEP_BONK_TONE);
  public static final ToneType HOLD_TONE = new ToneType("Hold", NativeToneType.HOLD_TONE);
  public static final ToneType MILLIWATT_TONE = new ToneType("Milliwatt", NativeToneType.MILLIWATT_TONE);
  public static final ToneType ZIP_ZIP_TONE = new ToneType("Zip Zip", NativeToneType.ZIP_ZIP_TONE);
  public static final ToneType PRECEDENCE_RINGBACK_TONE = new ToneType("Precedence Ringback", NativeToneType.PRECEDENCE_RINGBACK_TONE);
  public static final ToneType PREEMPTION_TONE = new ToneType("Preeption", NativeToneType.PREEMPTION_TONE);
  public static final ToneType PRECEDENCE_CALL_WAITING_TONE = new ToneType("Precedence Call Wait", NativeToneType.PRECEDENCE_CALL_WAITING_TONE);
  public static final ToneType MUTE_ON_TONE = new ToneType("Mute On", NativeToneType.MUTE_ON_TONE);
  public static final ToneType MUTE_OFF_TONE = new ToneType("Mute Off", NativeToneType.MUTE_OFF_TONE);
  /**
   * From here on, labels repeat the constant names instead of giving spaced words.
   */
  public static final ToneType BUSY_VERIFICATION_TONE = new ToneType("BUSY_VERIFICATION_TONE", NativeToneType.BUSY_VERIFICATION_TONE);
  public static final ToneType STUTTER_TONE = new ToneType("STUTTER_TONE", NativeToneType.STUTTER_TONE);
  public static final ToneType MESSAGE_WAITING_TONE = new ToneType("MESSAGE_WAITING_TONE", NativeToneType.MESSAGE_WAITING_TONE);
  public static final ToneType CALL_WAITING2_TONE = new ToneType("CALL_WAITING2_TONE", NativeToneType.CALL_WAITING2_TONE);
  public static final ToneType CALL_WAITING3_TONE = new ToneType("CALL_WAITING3_TONE", NativeToneType.CALL_WAITING3_TONE);
  public static final ToneType CALL_WAITING4_TONE = new ToneType("CALL_WAITING4_TONE", NativeToneType.CALL_WAITING4_TONE);
  public static final ToneType CONFIRMATION_TONE = new ToneType("CONFIRMATION_TONE", NativeToneType.CONFIRMATION_TONE);
  public static final ToneType PERMANENT_TONE = new ToneType("PERMANENT_TONE", NativeToneType.PERMANENT_TONE);
  public static final ToneType REMINDER_TONE = new ToneType("REMINDER_TONE", NativeToneType.REMINDER_TONE);
  /**
   * These labels differ from their constant names (MONITOR_WARNING_TONE, RECORDER_WARNING_TONE),
   * and the two are declared in reverse order of their codes, 29 then 28.
   */
  public static final ToneType MONITORING_TONE = new ToneType("MONITOR_WARNING_TONE", NativeToneType.MONITORING_TONE);
  public static final ToneType RECORDING_TONE = new ToneType("RECORDER_WARNING_TONE", NativeToneType.RECORDING_TONE);
  public static final ToneType SECURE_WARNING_TONE = new ToneType("SECURE_WARNING_TONE", NativeToneType.SECURE_WARNING_TONE);
  /**
   * This is the last tone: NativeToneType.TONE_DIM (32) has no ToneType counterpart, and neither
   * do the unassigned codes 26 and 27.
   */
  public static final ToneType NONSECURE_WARNING_TONE = new ToneType("NONSECURE_WARNING_TONE", NativeToneType.NONSECURE_WARNING_TONE);

  /**
   * These copy the native limits for callers outside the package, which cannot see NativeToneType.
   * Each is a compile-time constant, so callers compiled against an old value keep it until they
   * are recompiled.
   */
  public static final int MAX_TONEGENS_LOCALE   = NativeToneType.MAX_TONEGENS_LOCALE;
  public static final int MAX_CADENCES_LOCALE   = NativeToneType.MAX_CADENCES_LOCALE;
  public static final int MAX_REPEATCNTS_LOCALE = NativeToneType.MAX_REPEATCNTS_LOCALE;
  /**
   * 0xFFFF, which is 65535.
   */
  public static final int TGN_INFINITE_REPEAT =  NativeToneType.TGN_INFINITE_REPEAT;

  /**
   * Every constant passes a non-null literal here, so toString never returns null for these
   * objects.
   */
  private String  name;
  private ToneType(String n, int v) {
    super(v);
    name = n;
  }

  public String toString() {
    return(name);
  }
}
