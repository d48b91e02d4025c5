/*
 * Five fixed GangOfFourKey instances serve as typed identifiers; the private constructor allows no
 * others, so keys can be compared by reference.
 */
package cip.userio;

class GangOfFourKey
{
    public static final GangOfFourKey Settings = new GangOfFourKey();
    public static final GangOfFourKey Information = new GangOfFourKey();
    public static final GangOfFourKey Services = new GangOfFourKey();
    public static final GangOfFourKey Messages = new GangOfFourKey();
    public static final GangOfFourKey Directories = new GangOfFourKey();

    private GangOfFourKey()
    {
    }
}
