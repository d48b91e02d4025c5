/*
 * Holds one contact entry for a Bluetooth device: name, company and title fixed at construction,
 * plus an index, a numeric type and a string value. Getters turn null text fields into empty
 * strings, and equality compares name, company, title, type and index but not the value.
 */
package cip.accessories;

/**
* This class represents an individual contact item for a
* bluetooth device 
*
*/
public class BTContactItem
{
    final String Name;
    final String Company;
    final String Title;
    
    private int index;
    private int type;
    private String value;
    
    
    private static final int TEL_CELL = 11;
    private static final int TEL_HOME = 12;
    private static final int TEL_WORK = 13;
    
    private static final int MAIL_WORK = 21;
    private static final int MAIL_HOME =22;
        
    public BTContactItem(int idx, String name, String company, String title, int type, String value)
    {
       
      
        this.index = 0;
        Name = name;
        Company = company;
        Title = title;
        this.index = idx;
        this.type = type;
        this.value = value;
        
       
    }
    void setValues()
    {
        
    }
    public String getName() 
    {    
        // Mapping null to "" lets equals compare text without null checks, so a null name and an
        // empty name count as equal.
        return Name == null? "":Name;
    }
    public String getCompany()
    {
        return Company == null? "":Company;
    }
    public String getTitle()
    {
        return Title == null? "":Title;   
    }
    public int getIndex()
    {
        return index;
    }   
    
    public String getValue()
    {
        return value;
    }
    public int getType()
    {
        return type;
    }
    /**
     * Only prints the given item to standard error and returns true; nothing is stored.
     */
    public boolean add(BTContactItem toAdd)
    {
        System.err.println(" recevied add " + toAdd.toString());
        
        return true;
    }
    
    public boolean equals(Object obj) 
    {
        if (obj instanceof BTContactItem) {
                BTContactItem toEqual = (BTContactItem)obj;
                // The value field is left out, so two items that differ only in value, such as two
                // numbers at the same index and type, are equal.
                if (getName().equals(toEqual.getName()) &&
                    getCompany().equals(toEqual.getCompany()) &&
                    getTitle().equals(toEqual.getTitle()) &&
                    getType() == toEqual.getType() &&
                    getIndex() == toEqual.getIndex())
                    
                {
                    return true;
                }
        }
        
        return false;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(new String("BTContactItem \n"));
        
        // Fields are printed raw here, so a null name appears as "null" rather than the empty
        // string the getters return.
        sb.append(new String("Name: " + Name + "\n"));
        sb.append(new String("Company: " + Company + "\n"));
        sb.append(new String("Title: " + Title + "\n"));
        sb.append(new String("type: " + type + "\n"));
        sb.append(new String("Value: " + value + "\n"));
        sb.append(new String("index: " + index + "\n"));
       return sb.toString();
    }
}
