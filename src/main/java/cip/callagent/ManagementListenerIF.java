/*
 * Callback interface through which changes to headset, hook switch, speaker, available line count
 * and call preservation status are reported.
 */
package cip.callagent;

public interface ManagementListenerIF
{
    public void headSetStatus(boolean state);
    public void hookSwitchStatus(int hookswitchState);
    public void speakerEnableStatus(boolean state);
    public void speakerStatus(boolean speakerOn);
    public void availableLines(int availableLines);
    public void callPreservationActive(boolean activePreservation);
}
