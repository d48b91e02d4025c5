package cip.app;

/*
 * The interface PatternIF is used for applications to register
 * for pattern matching services. Applications must call
 * the method registerPattern() to register the pattern of interest.
 */
public interface PatternIF {
    /**
     * A registration is a pattern paired with a listener; to remove it, call unRegisterPattern
     * with the same pair.
     */
    public void registerPattern(String pattern, IPatternListener listener);

    public void unRegisterPattern(String pattern, IPatternListener listener);

    /**
     * Turns pattern matching on or off, as given by set.
     */
    public void patternMatch(boolean set);

    public boolean isEnabled();
}
