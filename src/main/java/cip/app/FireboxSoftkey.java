/*
 * Wraps one Feature as a soft key and registers itself as that feature's manager, so each change
 * the feature broadcasts through changed() arrives at featureChanged and is passed to the
 * listener, but only while the key is visible. Presses enter through invoke, which tells the
 * listener first and then hands the press to the feature. Package code sets the visible index, and
 * dispose detaches the key from the feature.
 */
package cip.app;

import cip.cfg.DeviceOtherCapabilities;

/**
 * A soft key wrapping a Feature.
 */
public final class FireboxSoftkey implements FeatureManager
	{
	/*
	 * A special value for the SoftkeyInfo index value used to indicate
	 * that the index is unassigned.
	 */
	static final int
		INDEX_UNASSIGNED= -1;

	private final FireboxSoftkeyListener
		listener;

	private final Feature
		feature;

	// Index of this softkey among the visible softkeys, or INDEX_UNASSIGNED.
	private int
		visibleIndex= INDEX_UNASSIGNED;

	public FireboxSoftkey(
		FireboxSoftkeyListener listener,
		Feature feature)
		{
		if (feature == null)
			{
			throw new IllegalArgumentException("feature cannot be null");
			}

		if (listener == null)
			{
			throw new IllegalArgumentException("listener cannot be null");
			}

		this.listener= listener;
		this.feature= feature;

		// Feature.setManager replaces any earlier manager, so from here on the feature reports its
		// changes only to this softkey.
		feature.setManager(this);
		}

    public void featureChanged(Feature feature) {
        if (isVisible()) {
            listener.softkeyChanged(this);
        }
    }

	public void invoke(int invocationType)
		{
		// wantsInvocation does not check the enabled state, so the listener is told even about a
		// disabled feature; feature.invoke then shows the inactive-key notification instead of
		// running it. For INVOKE_REPEAT the feature's repeat timing is updated both here and
		// inside feature.invoke.
		if (feature.wantsInvocation(invocationType))
			{
			listener.softkeyInvoked(this);
			}

		feature.invoke(invocationType);
		}

	public final boolean isVisible()
		{
		// Under this template every key counts as visible whatever its index, so featureChanged
		// always forwards.
		if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()){
			return true;
		}
		return visibleIndex != INDEX_UNASSIGNED;
		}

	public final boolean isEnabled()
		{
		return feature.getEnabled();
		}

	final void setVisibleIndex(int index)
		{
		visibleIndex= index;
		}

	final int getVisibleIndex()
		{
		return visibleIndex;
		}

	public final Feature getFeature()
		{
		return feature;
		}

	final void dispose()
		{
		// Detach this softkey as the feature's manager.
		feature.setManager(null);
		}

	public boolean equals(Object o)
		{
		if (o instanceof FireboxSoftkey)
			{
			FireboxSoftkey
				that= (FireboxSoftkey)o;

			// Equal only when both wrap the same Feature instance, agree on enabled state, hold
			// the same icon references and have equal label text.
			return (that.isEnabled() == this.isEnabled() &&
				that.feature == this.feature &&
				that.feature.getIcon() == this.feature.getIcon() &&
				that.feature.getDisabledIcon() == this.feature.getDisabledIcon() &&
				that.feature.getLabel().equals(this.feature.getLabel()));
			}
		return false;
		}

	}
