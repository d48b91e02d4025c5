/*
 * Grid variant of the list display: up and down jump by one row of column items, while left and
 * right step by one item. A move happens only when the target index lies inside the model and that
 * item has type TYPE_APPMENU, so other cells block navigation. With a reversed user interface,
 * left and right swap direction, and the diagonal steps are turned off.
 */
package cip.comp;

import cip.g3.r2d.Skin;

/**
 * List display laid out as a grid of rows and columns.
 */
public class SLGridFullDisplay extends SLFullDisplay {
	private int row;
	/**
	 * Items per row; vertical moves step by this amount.
	 */
	private int column;
	
	public SLGridFullDisplay(String name, int row, int column) {
		super(name);
		this.row = row;
		this.column = column;
	}

	protected void next(){
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry >= view.getModel().getSize() - 1) {
				return;
			}
			// One row down. Example with column 3: index 4 goes to 7, but only if 7 exists and is
			// an app menu item.
			int order = selectedEntry + column;
			if(order > view.getModel().getSize() - 1){
				return;
			}
			if(((ListItemModel) view.getModel().getListItem(order)).getType()!=ListItemType.TYPE_APPMENU){
				return;
			}
			
			selectedEntry = order;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}
	
	protected void previous(){
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		
		if (showList()) {
			selectedEntry = view.getModel().getSelectedIndex();
			if (selectedEntry <= 0) {
				return;
			}
			// One row up. Example with column 3: index 4 goes to 1; index 2 would give -1 and
			// stays put.
			int order = selectedEntry - column;
			if(order < 0){
				return;
			}
			if(((ListItemModel) view.getModel().getListItem(order)).getType()!=ListItemType.TYPE_APPMENU){
				return;
			}
			selectedEntry = order;
			view.getModel().setSelectedIndex(selectedEntry, false);
		}
	}
	
	protected void left(){
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		
		if(showList()){
			// A reversed interface makes left move to higher indexes, mirroring the grid.
			if(Skin.isUserInterfaceReversed()){
				moveToIncrease();
			}else{
				moveToDecrease();
			}
		}
	}
	
	protected void right(){
		if (theTimer != null) {
			if (theTimer.getIsRunning()) {
				theTimer.cancel();
			}
		}
		if(showList()){
			if(Skin.isUserInterfaceReversed()){
				moveToDecrease();
			}else{
				moveToIncrease();
			}
		}
	}

	/**
	 * Selects the previous item if it is an app menu entry.
	 */
	protected void moveToDecrease(){
		selectedEntry = view.getModel().getSelectedIndex();
		if (selectedEntry <= 0) {
			return;
		}
		int order = selectedEntry - 1;
		if(order < 0){
			return;
		}
		if(((ListItemModel) view.getModel().getListItem(order)).getType()!=ListItemType.TYPE_APPMENU){
			return;
		}
		selectedEntry = order;
		view.getModel().setSelectedIndex(selectedEntry, false);
	}
	
	/**
	 * Selects the next item if it is an app menu entry.
	 */
	protected void moveToIncrease(){
		selectedEntry = view.getModel().getSelectedIndex();
		if (selectedEntry >= view.getModel().getSize() - 1) {
			return;
		}
		int order = selectedEntry + 1;
		if(order > view.getModel().getSize() - 1){
			return;
		}
		if(((ListItemModel) view.getModel().getListItem(order)).getType()!=ListItemType.TYPE_APPMENU){
			return;
		}
		
		selectedEntry = order;
		view.getModel().setSelectedIndex(selectedEntry, false);
	}
	
	/**
	 * Diagonal moves do nothing in the grid.
	 */
	@Override
	protected void previousLeft() {

	}

	@Override
	protected void previousRight() {

	}

	@Override
	protected void nextLeft() {

	}

	@Override
	protected void nextRight() {

	}
}
