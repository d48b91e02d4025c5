/*
 * Abstract alert model bound to the fixed page id "AlertModel"; subclasses supply the features
 * that initialize installs as dynamic features. Constructors set title and prompt, with state 1
 * when checked by default, else 0.
 */
package cip.comp;

import cip.app.Feature;

public abstract class SLAlertModel extends SLComponentModel {
	public static final String pageId = "AlertModel";
	
	public SLAlertModel(){
		super(pageId);
	}
	
	public SLAlertModel(String title , String prompt){
		super(pageId);
		setTitle(title);
		setPrompt(prompt);
		setState(0);
	}
	
	public SLAlertModel(String title , String prompt , boolean isDefaultChecked){
		super(pageId);
		setTitle(title);
		setPrompt(prompt);
		setState(isDefaultChecked?1:0);
	}
	
    protected void initialize(){
    	setDynamicFeatures(getFeatures());
    }
    
    protected abstract Feature[] getFeatures();

	protected void dispose(){}

	public void performDefaultAction(){
		removeMe();
	}

	protected SLComponentModel createChildModel(ListItemModel property) {
		return null;
	}

	protected void pauseMe(){
		if(hasParent()) getParent().getView().hide();
	}

	protected void resumeMe(){
		if(hasParent()) getParent().getView().show();
	}

	/**
	 * Final, so the view always handles the open before the parent is told that a child opened.
	 */
	protected final void openMe(){
		getView().processOpen();
		if(hasParent()) getParent().getView().processChildOpened(false);
	}
}
