/*
 * Integer codes 1 to 5 for the five Gang of Four keys; they are numbered differently from
 * IGo4ButtonListener.Proxy's event IDs.
 */
package cip.userio;

final class GangOfFourValues
{
    static final int SETTINGS = 1;
    static final int MESSAGES = 2;
    static final int SERVICES = 3;
    static final int DIRECTORIES = 4;
    static final int INFORMATION = 5;

    private GangOfFourValues()
    {
    }
}
