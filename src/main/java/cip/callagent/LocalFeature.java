/*
 * Dynamic feature for locally handled menu items. Each STATE_ constant is its own State, created
 * when the class loads. The constructor passes its arguments on to DynamicFeature, with 0 as the
 * last one.
 */
package cip.callagent;

import cip.app.State;

public class LocalFeature extends DynamicFeature
{
    public static final State STATE_SERVICES      = State.createState();
    public static final State STATE_SETTINGS      = State.createState();
    public static final State STATE_DIRECTORIES   = State.createState();
    public static final State STATE_MESSAGES      = State.createState();
    public static final State STATE_INFORMATION   = State.createState();
    public static final State STATE_APPMENU       = State.createState();
    public static final State STATE_HEADSET       = State.createState();

    LocalFeature(String label, int group, int kind, int index, int defaultIndex, int disposition)
    {
        super(label, group, kind, index, defaultIndex, disposition, 0);
    }
}
