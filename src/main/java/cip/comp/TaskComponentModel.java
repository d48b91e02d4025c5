package cip.comp;

import cip.app.Feature;

/**
 * The TaskComponentModel class is the owner of all data for a TaskComponent.
 * 
 */
public abstract class TaskComponentModel extends ComponentModel {

	/** 
	 * Constructs a TaskComponentModel with a name and a Feature.
	 */
	public TaskComponentModel(String theName, Feature theFeature) {
		super(theName, theFeature);
	}

	/**
	 * Constructs a TaskComponentModel with a name.
	 */
	public TaskComponentModel(String theName) {
		super(theName);
	}	
}
