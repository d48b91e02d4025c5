package cip.appmenu;

import cip.comp.QtProvider;
import cip.comp.SLGridFullDisplay;
import cip.util.List;

public class AppMenuGridFullDisplay extends SLGridFullDisplay {

    /**
     * Creates the Main Menu Display.
     * 
     * @param name
     *            name of display
     * @param rows
     *            the number of rows
     * @param columns
     *            the number of columns
     */
    public AppMenuGridFullDisplay(String name, int rows, int columns) {
        super(name, rows, columns);
    }
    
    /**
     * Pushes the model's current list straight to the Qt side under the model name, replacing all
     * items at once.
     */
    protected void setData() {
        List list = view.getModel().getList().get();
        QtProvider.replaceListItems(view.getModel().getName(),
                list);
    }    
}
