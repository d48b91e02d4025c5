package cip.vvm.ui;

/**
 * Interface that defines the method all VMUI action overrides will
 * need to implement for executing the invoked feature that has been
 * defined for the VMUI focused component.
 *
 */
public interface Action {
    /**
     * This is the generic action that will get excuted as the result of
     * an UI action affecting a focused component on the ui.
     *
     */
    void runAction ( );

}
