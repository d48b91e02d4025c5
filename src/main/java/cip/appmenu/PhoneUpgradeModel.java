/*
 * Shows the upgrade service's image files as a menu of value rows, with a prompt naming the
 * inactive or active load, and keeps them current while the menu is shown. Activation subscribes
 * to the upgrade service and starts a 2000 ms timer through an application proxy. Each firing
 * calls refreshUpgradeStatus, which redraws single rows or the whole list when the file count is
 * unchanged, and rebuilds the rows otherwise. Upgrade status callbacks only start or stop the
 * throbber. Deactivation, pausing and disposal cancel the timer and unsubscribe.
 */
package cip.appmenu;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.ImageFileStatusIF;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.util.Iterator;

import java.util.List;
import java.util.Vector;

public class PhoneUpgradeModel extends SLMenuModel implements IUpgradeListener {	
	
	/**
	 * Emits only when FORECE_TO_LOG is set or the trace level admits INFO; callers still build
	 * their message strings either way.
	 */
	protected void info(String s, String s1) {
		if(FORECE_TO_LOG || TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info("PhoneUpgradeModel", s, s1);
		}
	}

	public PhoneUpgradeModel(String pName, Feature pAppFeature) {
		super(pName, pAppFeature);
		// Timer events reach this listener through theTimerDispatcher, and a firing refreshes only
		// while theTimer reports itself running.
		ITimerListener lTimerListener = new ITimerListener() {
			public void timerFired(Timer timer)
			{
				if (theTimer.getIsRunning())
					refreshUpgradeStatus("[timerFired]");
			}

			public void timerCanceled(Timer timer)
			{
			}
		};
		theTimerDispatcher = new ITimerListener.Dispatcher(lTimerListener);
	}
	
	protected void initialize() {
		myFeatureSet = new Feature[1];
		myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		setTitle(PhraseTags.getPhraseText(PhraseTags.PHONE_INFORMATION));
		setDynamicFeatures(getFeatures());
		
		
	}
	
    public void statusChanged(UpgradeStatusIF upgrade) {
    	info("statusChanged", "[statusChanged] " + upgrade);
    	updateThrobber();    
    }

    /**
     * Looks up the upgrade service afresh instead of using the field; status 0 starts the throbber
     * and any other value stops it.
     */
    private void updateThrobber(){
        IUpgradeService upadeteService =(IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
        UpgradeStatusIF upgradeSatus = upadeteService.getUpgradeStatus();
        int theStatus = upgradeSatus.getStatus();
        switch(theStatus){
                case 0 :{
                	startThrobber();
                }
                break;
                default:
                	stopThrobber();
      }
    }
    
    /**
     * The inactive load wins whenever the service reports a non-empty one, otherwise the active
     * load comes from the device.settings.loadid property.
     */
    private void refreshLoadId() {
		String inactiveLoadId = getInactiveLoadId();
		String activeLoadId = SystemManager.getPropertyManager().getProperty("device.settings.loadid").toString();
		info("refreshLoadId", "active load:" + activeLoadId + ", inactive load:" + inactiveLoadId);
		String label = "";
		if(inactiveLoadId.equals("")) {
			label = PhraseTags.getPhraseText(PhraseTags.ACTIVE_LOAD) + ": " + activeLoadId;
		} else {
			label = PhraseTags.getPhraseText(PhraseTags.INACTIVE_LOAD) + ": " + inactiveLoadId;
		}
		
		// Everything from ".loads" on is dropped, so "X: abc.loads" becomes "X: abc"; labels
		// without that text are kept whole.
		int index = label.indexOf(".loads");
		if(index != -1) {
			label = label.substring(0, index);
		}
		setPrompt(label, true);
    }
    
    private String getInactiveLoadId() {
    	return upgradeService.getUpgradeStatus().getLoadId();
    }
    
	private void refreshUpgradeStatus(String caller)
	{
		try {
			refreshLoadId();
			List newList = getUpgradeStatus();
			info("refreshUpgradeStatus", "[caller:" + caller + "] oldSize:" + getSize() + ", new size:" + newList.size());
			// With equal counts, old rows and new files are paired by position, and each row's
			// data holds the file it was built from.
			if(getSize() == newList.size()) {
				boolean listChanged = false;
				int index = 0;
				
				Iterator itemIter = getList().get().iterator();
				java.util.Iterator fileIter = newList.iterator();
				
				while(itemIter.hasNext()) {
					boolean itemChanged = false;
					ListItemModel item = (ListItemModel)itemIter.next();
					ImageFileStatusIF oldFile = (ImageFileStatusIF)item.getData();
					ImageFileStatusIF newFile = (ImageFileStatusIF)fileIter.next();
					info("refreshUpgradeStatus", "[caller:" + caller + "] old file:" + oldFile + ", new file:" + newFile);
					// A name or state change sets listChanged, which stays set for the rest of the
					// loop.
					if(!oldFile.getName().equals(newFile.getName()) || oldFile.getState() != newFile.getState()) {
						item.setLabel(newFile.getName());
						item.setLabelValue(String.valueOf(newFile.getState()));
						item.setData(newFile);
						
						info("refreshUpgradeStatus", "[caller:" + caller + "] list changed");
						listChanged = true;
					}
					
					// A byte count change alone updates this row and marks only this row as
					// changed.
					if(oldFile.getBytes() != newFile.getBytes()) {
						item.setData(newFile);
						item.setLabel(newFile.getName());
						item.setLabelValue(String.valueOf(newFile.getState()));
						
						info("refreshUpgradeStatus", "[caller:" + caller + "] item changed");
						itemChanged = true;
					}
					
					// Single-cell redraws stop once any row has set listChanged, because the full
					// redraw after the loop covers those rows.
					if(!listChanged && itemChanged) {
						info("refreshUpgradeStatus", "[caller:" + caller + "] to redraw the cell " + index);
						updateListItem(index);
					}
					
					index++;
				}
				
				if(listChanged) {
					info("refreshUpgradeStatus", "[caller:" + caller + "] to redraw the list");
					notifyUpdateToView(9);					
				}
			} else {
				// A different count rebuilds every row, filtered by state, through createList.
				setMenuItems(createList().toArray());
			}
		} catch(Throwable t ) {
			t.printStackTrace();
		}
	}
	
	/**
	 * index counts only kept files, so positions and ids stay contiguous: states 42, 7, 40 give
	 * rows PhoneInfoDetail0 and PhoneInfoDetail1.
	 */
	private List createList() {
		int index = 0;
		ListItemModel item;
		List list = new Vector();
		List newList = getUpgradeStatus();
		java.util.Iterator fileIter = newList.iterator();
		while(fileIter.hasNext()) {
			ImageFileStatusIF file = (ImageFileStatusIF)fileIter.next();
			if(!isLegalFileState(file.getState())) {
				info("createList", "[createList] skip to add illegal file:" + file + ",index=" + index);
				continue;
			}
			item = new ListItemModel(ListItemType.TYPE_VALUE,
					"PhoneInfoDetail" + index
			,index
			,file.getName() 
			,String.valueOf(file.getState())
			,null,true,false, file);
			info("createList", "[createList] to add file:" + file + ",index=" + index);
			list.add(item);
			index++;
		}
		return list;
	}
	
	/**
	 * Accepts exactly the states 40 through 46 inclusive.
	 */
	private boolean isLegalFileState(int fileState) {
		return (fileState == 42 || fileState == 46 || fileState == 43 || fileState == 44 || fileState == 41 || fileState == 45 || fileState == 40);
	}
    
	protected Feature [] getFeatures()
	{
		return myFeatureSet;
	}
	
	/**
	 * BACK removes this menu, EXIT asks the application to close, and other features do nothing.
	 */
	protected void featureInvoked(Feature theFeature, int key)
	{           		

		if(theFeature.getData().equals(Features.BACK)) {
			removeMe();
		}
		else if(theFeature.getData().equals(Features.EXIT)) {
			getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
	}
	
	/**
	 * A refresh runs right away instead of waiting for the first 2000 ms firing.
	 */
	protected void activated(int pKey) {
		super.activated(pKey);
		upgradeService.subscribe(this);
		// The proxy and timer are created whenever no proxy is subscribed; otherwise only the
		// interval is reset.
		if (proxy == null) {
			proxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
			theTimer = new Timer(proxy, 2000L, "PhoneUpgradeModel");
		} else
			theTimer.setInterval(2000L);
		refreshUpgradeStatus("[activated]");
		updateThrobber();
	}
	
	/**
	 * Clearing proxy makes the next activation build a new proxy and timer.
	 */
	protected void deactivated() {
		upgradeService.unsubscribe(this);
		if (proxy != null)
			getApplicationProxy().unsubscribe(proxy);
		proxy = null;
		theTimer.cancel();
		super.deactivated();
	}
	
	/**
	 * The proxy stays subscribed, so resumeMe can reuse it for the timer.
	 */
	public void pauseMe()
	{
		theTimer.cancel();
		upgradeService.unsubscribe(this);
	}

	public void resumeMe()
	{
		if (theTimer == null)
			theTimer = new Timer(proxy, 2000L, "PhoneUpgradeModel");
		else
			theTimer.setInterval(2000L);
		upgradeService.subscribe(this);
		updateThrobber();
	}

	
	protected void dispose()
	{
		if (proxy != null)
			getApplicationProxy().unsubscribe(proxy);
		theTimer.cancel();
		upgradeService.unsubscribe(this);
	}

	private List getUpgradeStatus() {
		return upgradeService.getStatus();
	}
	
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy proxy;
	private Timer theTimer;
	Feature [] myFeatureSet;
	/**
	 * Resolved once, when the instance is built.
	 */
	IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
	private static final int refreshRate = 2000;
	
	public static boolean FORECE_TO_LOG = false;


}
