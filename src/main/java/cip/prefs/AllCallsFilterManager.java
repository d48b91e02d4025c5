/*
 * Singleton that manages call-alert line filters kept as properties in the property manager.
 * Filter 0 is the default filter, built from an admin-set comma-separated string. The
 * pseudo-filters -1 and -2 carry the "all calls" and "add new filter" labels. User filters take
 * positive indexes listed in AllCallsAvailableFilterProperty. A selected-index property decides
 * alerting: -1 turns filtering off, and any other value requires the selected filter to contain
 * the line's DN. preloadProperties creates missing properties, and loadProperties then rebuilds
 * filter 0 and repairs a stale selection. A listener rebuilds filter 0 again whenever the admin
 * string changes.
 */
package cip.prefs;

import cip.callagent.LineProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class AllCallsFilterManager {
   /**
    * Used both to build new filter names and to recognise them in getNewFilterName, so both uses
    * must keep the same prefix.
    */
   private static String NEW_FILTER_PREFIX = "New filter ";
   private static String COPY_FILTER_SUFFIX = " copy";
   private static AllCallsFilterManager instance = null;
   /**
    * Captured once at construction; most public methods fetch the manager again from SystemManager
    * instead.
    */
   private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
   private IPropertyListener thePropertyListener;

   private AllCallsFilterManager() {
      this.thePropertyListener = new IPropertyListener() {
         public void propertyChanged(Property p) {
            AllCallsFilterManager.this.processPropertyChanged(p);
         }

         public void propertyRemoved(Property p) {
         }

         public void propertyAdded(Property p) {
         }
      };
      // Only changes to the admin default-filter string reach processPropertyChanged.
      this.propertyManager.addListener(this.thePropertyListener, "device.prefs.defaultstr.linefilter");
   }

   public static AllCallsFilterManager getInstance() {
      if (instance == null) {
         instance = new AllCallsFilterManager();
      }

      return instance;
   }

   /**
    * After the admin string changes, filter 0 is rebuilt. If filter 0 is selected but now has no
    * lines, selectDefaultFilter moves the selection to -1, so alerts are no longer limited by an
    * empty filter.
    */
   private void processPropertyChanged(Property p) {
      if (p.getName().equals("device.prefs.defaultstr.linefilter")) {
         this.loadDefaultLineFilter();
         AllCallsFilterProperty defFilter = (AllCallsFilterProperty)this.propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L));
         LongProperty selFilter = (LongProperty)this.propertyManager.getProperty("device.prefs.linefilter.selectedindex");
         if (selFilter.getValue() == 0L && !defFilter.hasLines()) {
            this.selectDefaultFilter();
         }
      }

   }

   /**
    * Splits the admin string on commas and trims each token. For example, " 1001, 1002" gives
    * ["1001", "1002"], and StringTokenizer drops empty tokens, so "1001,,1002" gives two entries.
    * A blank or null string leaves filter 0 with no lines: a new filter starts empty, and an
    * existing one has all its lines unchecked.
    */
   private void loadDefaultLineFilter() {
      StringProperty sp = (StringProperty)this.propertyManager.getProperty("device.prefs.defaultstr.linefilter");
      String tmpStr = sp.getValue();
      if (tmpStr != null && !tmpStr.trim().equals("")) {
         List lines = new ArrayList();
         StringTokenizer st = new StringTokenizer(tmpStr, ",");

         while(st.hasMoreElements()) {
            tmpStr = st.nextElement().toString();
            tmpStr = tmpStr.trim();
            TraceDefaults.traceInterface.error(this.getClass().getName(), "AllCallsFilterManager", "linefilter add number for admin configured daily schedule " + tmpStr);
            lines.add(tmpStr);
         }

         // A new filter is registered with addProperty, while an existing one is changed in place
         // and then committed with notification so that listeners see the new lines.
         if (!this.propertyManager.propertyExists(AllCallsFilterProperty.getPropertyName(0L))) {
            AllCallsFilterProperty defaultFilter = new AllCallsFilterProperty(0L, PhraseTags.getPhraseText(PhraseTags.DAILY_SCHEDULE));
            defaultFilter.modifyLines(lines);
            this.propertyManager.addProperty(defaultFilter, AllCallsFilterProperty.getPropertyName(0L), false);
         } else {
            AllCallsFilterProperty defaultFilter = (AllCallsFilterProperty)this.propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L));
            defaultFilter.modifyLines(lines);
            defaultFilter.commitPropertyAndNotify();
         }
      } else if (!this.propertyManager.propertyExists(AllCallsFilterProperty.getPropertyName(0L))) {
         AllCallsFilterProperty defaultFilter = new AllCallsFilterProperty(0L, PhraseTags.getPhraseText(PhraseTags.DAILY_SCHEDULE));
         this.propertyManager.addProperty(defaultFilter, AllCallsFilterProperty.getPropertyName(0L), false);
      } else {
         AllCallsFilterProperty defaultFilter = (AllCallsFilterProperty)this.propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L));
         defaultFilter.uncheckAllLines();
         defaultFilter.commitPropertyAndNotify();
      }

   }

   public void preloadProperties() {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      // A fresh device starts with -1 selected, which means filtering is off.
      if (!propertyManager.propertyExists("device.prefs.linefilter.selectedindex")) {
         propertyManager.addProperty(new LongProperty(-1L), "device.prefs.linefilter.selectedindex", true);
      }

      if (!propertyManager.propertyExists("device.prefs.defaultstr.linefilter")) {
         propertyManager.addProperty(new AllCallsFilterProperty(0L, PhraseTags.getPhraseText(PhraseTags.DAILY_SCHEDULE)), AllCallsFilterProperty.getPropertyName(0L), false);
      }

      // The list of user filter indexes starts empty.
      if (!propertyManager.propertyExists("device.prefs.linefilter.availableindexes")) {
         propertyManager.addProperty(new AllCallsAvailableFilterProperty(), "device.prefs.linefilter.availableindexes", true);
      }

   }

   /**
    * Expects preloadProperties to have run, since the selected-index, available-list and filter-0
    * properties are cast without an existence check.
    */
   public void loadProperties() {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      if (propertyManager.propertyExists("device.prefs.defaultstr.linefilter")) {
         this.loadDefaultLineFilter();
      }

      LongProperty lp = (LongProperty)propertyManager.getProperty("device.prefs.linefilter.selectedindex");
      AllCallsAvailableFilterProperty availableFilterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      // A selection other than 0 must name a listed user filter, or it falls back to -1. For
      // example, a stored 5 whose filter was deleted becomes -1. A stored -1 is also rewritten as
      // -1, because -1 is never in the list.
      if (lp.getValue() != 0L && !availableFilterProperty.hasTheFilter(lp.getValue())) {
         lp.setValue(-1L);
         lp.commit();
      }

      AllCallsFilterProperty defFilter = (AllCallsFilterProperty)this.propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L));
      // With filter 0 selected but empty, selectDefaultFilter switches the selection to -1.
      if (lp.getValue() == 0L && !defFilter.hasLines()) {
         this.selectDefaultFilter();
      }

      // The -1 and -2 entries are created only when absent, and carry their localised labels.
      if (!propertyManager.propertyExists(AllCallsFilterProperty.getPropertyName(-1L))) {
         propertyManager.addProperty(new AllCallsFilterProperty(-1L, PhraseTags.getPhraseText(PhraseTags.FILTER_ALL_CALLS)), AllCallsFilterProperty.getPropertyName(-1L), true);
      }

      if (!propertyManager.propertyExists(AllCallsFilterProperty.getPropertyName(-2L))) {
         propertyManager.addProperty(new AllCallsFilterProperty(-2L, PhraseTags.getPhraseText(PhraseTags.ADD_NEW_FILTER)), AllCallsFilterProperty.getPropertyName(-2L), true);
      }

   }

   public void removeProperties() {
      this.propertyManager.removeProperty("device.prefs.defaultstr.linefilter");
      this.propertyManager.removeProperty("device.prefs.linefilter.availableindexes");
      this.propertyManager.removeProperty("device.prefs.linefilter.selectedindex");
      // After the three named properties, the pattern call removes any remaining properties whose
      // names start with that prefix.
      this.propertyManager.removeProperties("device.prefs.linefilter*");
   }

   /**
    * Selects filter 0 when it has any lines, otherwise -1, and notifies listeners in both cases.
    */
   public void selectDefaultFilter() {
      TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "selectDefaultFilter");
      LongProperty lp = (LongProperty)this.propertyManager.getProperty("device.prefs.linefilter.selectedindex");
      AllCallsFilterProperty defFilter = (AllCallsFilterProperty)this.propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(0L));
      if (defFilter.hasLines()) {
         TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "INDEX_DEFAULT");
         lp.setValue(0L);
         lp.commitPropertyAndNotify();
      } else {
         TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "INDEX_ALLLINES");
         lp.setValue(-1L);
         lp.commitPropertyAndNotify();
      }
   }

   /**
    * Shows the alert when filtering is off or the line's DN is in the selected filter. For
    * example, with selection 3 and a line DN absent from filter 3, the result is false.
    */
   public boolean showAlertNotification(int line) {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      LineProperty lp = (LineProperty)propertyManager.getProperty(LineProperty.createPropertyName(line));
      String dn = lp.getDn();
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "CallUi", "showAlertNotification isFilterEnabled?=" + this.isFilterEnabled() + ", dn=" + dn + ", isDNSelected?=" + this.isDNSelected(dn));
      return !this.isFilterEnabled() || this.isDNSelected(dn);
   }

   /**
    * Returns false when the selection property is missing, or when no filter property exists for
    * the selected index.
    */
   public boolean isDNSelected(String dn) {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      if (!propertyManager.propertyExists("device.prefs.linefilter.selectedindex")) {
         return false;
      } else {
         LongProperty selFilter = (LongProperty)propertyManager.getProperty("device.prefs.linefilter.selectedindex");
         return !propertyManager.propertyExists(AllCallsFilterProperty.getPropertyName(selFilter.getValue())) ? false : ((AllCallsFilterProperty)propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(selFilter.getValue()))).isDNSelectedPersistent(dn);
      }
   }

   /**
    * Any selected value other than -1, including 0, counts as enabled.
    */
   public boolean isFilterEnabled() {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      if (!propertyManager.propertyExists("device.prefs.linefilter.selectedindex")) {
         return false;
      } else {
         LongProperty selFilter = (LongProperty)propertyManager.getProperty("device.prefs.linefilter.selectedindex");
         return selFilter.getValue() != -1L;
      }
   }

   /**
    * The filter's property is removed only if its index was in the available list, and the
    * shrunken list is then committed. The selected index is left as it is; loadProperties resets a
    * stale selection on the next load.
    */
   public boolean deleteFilter(long filterIndex) {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      boolean bRet = false;
      AllCallsAvailableFilterProperty filterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "deleteFilter: filterIndex=" + filterIndex);
      if (filterProperty.removeFilterIndex(filterIndex)) {
         propertyManager.removeProperty(AllCallsFilterProperty.getPropertyName(filterIndex));
         filterProperty.commit();
         bRet = true;
      }

      return bRet;
   }

   /**
    * Returns null when the list is full, because getNextFilterIndex then returns -100. Otherwise
    * it creates the filter under max+1 with default lines, and only then records and commits the
    * new index.
    */
   public AllCallsFilterProperty createNewFilter() {
      TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "createNewFilter");
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      AllCallsAvailableFilterProperty filterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      long newFilterIndex = filterProperty.getNextFilterIndex();
      TraceDefaults.traceInterface.error(this.getClass().getName(), "linefilter", "newFilterIndex=" + newFilterIndex);
      if (newFilterIndex > 0L) {
         AllCallsFilterProperty newFilter = new AllCallsFilterProperty(newFilterIndex, this.getNewFilterName());
         newFilter.loadDefaultLines();
         propertyManager.addProperty(newFilter, AllCallsFilterProperty.getPropertyName(newFilterIndex), true);
         filterProperty.addFilterIndex(newFilterIndex);
         filterProperty.commit();
         return newFilter;
      } else {
         return null;
      }
   }

   /**
    * The filter at filterIndex is looked up before the capacity check. The copy gets the next
    * index and the same lines.
    */
   public AllCallsFilterProperty duplicateFilter(long filterIndex) {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      AllCallsAvailableFilterProperty filterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      AllCallsFilterProperty currentFilter = (AllCallsFilterProperty)propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(filterIndex));
      long newFilterIndex = filterProperty.getNextFilterIndex();
      if (newFilterIndex > 0L) {
         String strTmp = currentFilter.getFilterName();
         String duplicateFilterName = strTmp + COPY_FILTER_SUFFIX;
         // Keeps the name to at most 32 characters. For example, a 30-character name plus " copy"
         // becomes 35 characters and is cut back to the first 32.
         if (duplicateFilterName.length() > 32) {
            duplicateFilterName = duplicateFilterName.substring(0, 32);
         }

         AllCallsFilterProperty duplicateFilter = new AllCallsFilterProperty(newFilterIndex, duplicateFilterName);
         duplicateFilter.modifyLines(currentFilter.getLineNumberList());
         propertyManager.addProperty(duplicateFilter, AllCallsFilterProperty.getPropertyName(newFilterIndex), true);
         filterProperty.addFilterIndex(newFilterIndex);
         filterProperty.commit();
         return duplicateFilter;
      } else {
         return null;
      }
   }

   public boolean isFilterUptoLimit() {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      AllCallsAvailableFilterProperty filterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      return filterProperty.isUptoLimit();
   }

   /**
    * Collects N from every existing name of the form "New filter N" with N > 0. A suffix that does
    * not parse becomes -1 and is skipped.
    */
   private String getNewFilterName() {
      PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
      AllCallsAvailableFilterProperty filterProperty = (AllCallsAvailableFilterProperty)propertyManager.getProperty("device.prefs.linefilter.availableindexes");
      List filterList = filterProperty.getAvailableFilterList();
      int newCount = 0;
      ArrayList countList = new ArrayList();
      Comparator comparator = new Comparator() {
         // Orders the collected numbers ascending by value.
         public int compare(Object arg1, Object arg2) {
            Integer a = (Integer)arg1;
            Integer b = (Integer)arg2;
            return a < b ? -1 : (a > b ? 1 : 0);
         }
      };

      for(int i = 0; i < filterList.size(); ++i) {
         Long idx = (Long)filterList.get(i);
         AllCallsFilterProperty filter = (AllCallsFilterProperty)propertyManager.getProperty(AllCallsFilterProperty.getPropertyName(idx));
         String strName = filter.getFilterName();
         if (strName.startsWith(NEW_FILTER_PREFIX)) {
            int countInFilter;
            try {
               countInFilter = Integer.parseInt(strName.substring(NEW_FILTER_PREFIX.length()));
            } catch (Exception e) {
               countInFilter = -1;
            }

            if (countInFilter > 0) {
               countList.add(new Integer(countInFilter));
            }
         }
      }

      // Pick the first gap in the sorted numbers, or one past the highest.
      if (countList.size() > 0) {
         Collections.sort(countList, comparator);

         // Worked cases: [1, 2, 4] reaches 4 after newCount 2, finds a gap (4 − 2 > 1) and returns
         // "New filter 3". [2, 3] returns 1 at once. [1, 2] reaches the last element and returns
         // 3. Duplicates such as [1, 1] return 2.
         for(int i = 0; i < countList.size(); ++i) {
            int count = (Integer)countList.get(i);
            if (count - newCount > 1) {
               newCount = newCount + 1;
               break;
            }

            if (i == countList.size() - 1) {
               newCount = count + 1;
            } else {
               newCount = count;
            }
         }
      } else {
         // With no matching names, numbering starts at 1.
         newCount = 1;
      }

      return NEW_FILTER_PREFIX + newCount;
   }
}
