/*
 * Hook switch codes numbered 6 to 10; they are separate from IHookSwitchListener.Proxy's event IDs
 * 1 to 3.
 */
package cip.userio;

final class HookSwitchValues
{
    static final int ON_HOOK = 6;
    static final int OFF_HOOK = 7;
    static final int FLASH_HOOK = 8;
    static final int INIT_OFF_HOOK = 9;
    static final int INIT_ON_HOOK = 10;

    private HookSwitchValues()
    {
    }
}
