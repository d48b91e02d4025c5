/*
 * Wraps one record store whose records each hold a single writeUTF string, and acts as both its
 * own filter and its own comparator. The constructor opens or creates the store, and the add and
 * change methods encode strings into it. getRecordEnumeration then plugs this object in as a
 * filter, a comparator, both or neither, chosen by the flag constants. isClose tracks whether this
 * object has closed the store, so removeRecordStore can close it before deleting.
 */
package cip.midp.rms.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

class RecordEnumerationTest implements RecordFilter, RecordComparator
{
    public static final int NONE = 0;
    public static final int FILTER_ONLY = 1;
    public static final int COMPARE_ONLY = 2;
    public static final int FILTER_COMPARE = 3;
    private RecordStore recordStore = null;
    private String recordStoreName = "fooRecStore";
    private String filterStr = "Andromeda";
    private boolean isClose = true;

    public RecordEnumerationTest(String recName) throws Exception
    {
        // A null name keeps the default "fooRecStore".
        if (recName != null)
        {
            recordStoreName = recName;
        }

        try
        {
            System.out.println("Trying to open recordstore:" + recordStoreName);
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

        } catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        // This is reached only if the open succeeded, so isClose stays true when the constructor
        // throws.
        isClose = false;
    }

    public void setFilterString(String filter)
    {
        filterStr = filter;
    }

    /**
     * Decodes the leading writeUTF string and accepts it when it begins with filterStr; with the
     * default filter, "Andromeda Galaxy" matches and "Earth" does not.
     */
    public boolean matches(byte[] recData)
    {
        ByteArrayInputStream bas = new ByteArrayInputStream(recData);
        DataInputStream dis = new DataInputStream(bas);
        String strData = null;

        try
        {
            strData = dis.readUTF();
            bas.close();
        } catch (IOException ex)
        {
        }

        if (strData.startsWith(filterStr))
        {
            return true;
        }

        return false;
    }

    /**
     * Orders records by String.compareTo of their decoded strings, so "Earth" precedes "Mars" and
     * two equal strings are EQUIVALENT.
     */
    public int compare(byte[] rec1, byte[] rec2)
    {
        ByteArrayInputStream bas1 = new ByteArrayInputStream(rec1);
        ByteArrayInputStream bas2 = new ByteArrayInputStream(rec2);
        DataInputStream dis1 = new DataInputStream(bas1);
        DataInputStream dis2 = new DataInputStream(bas2);
        String strData1 = null;
        String strData2 = null;

        try
        {
            strData1 = dis1.readUTF();
            strData2 = dis2.readUTF();
            bas1.close();
            bas2.close();
        } catch (IOException ex)
        {
        }

        if (strData1.compareTo(strData2) < 0)
        {
            return RecordComparator.PRECEDES;
        } else if (strData1.compareTo(strData2) > 0)
        {
            return RecordComparator.FOLLOWS;
        } else
        {
            return RecordComparator.EQUIVALENT;
        }
    }

    public void addOneRecord(String msg) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try
        {
            // writeUTF prefixes a two-byte length, which is the layout matches and compare read
            // back with readUTF.
            dos.writeUTF(msg);

            byte data[] = bos.toByteArray();
            bos.close();
            int id = recordStore.addRecord(data, 0, data.length);
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    public void changeRecord(int index, String msg) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try
        {
            dos.writeUTF(msg);

            byte data[] = bos.toByteArray();
            bos.close();
            recordStore.setRecord(index, data, 0, data.length);
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    public RecordStore getRecordStore()
    {
        return recordStore;
    }

    /**
     * The returned enumeration is kept updated, so it tracks records added or deleted after it is
     * built.
     */
    public RecordEnumeration getRecordEnumeration(int filtCompFlag) throws Exception
    {
        RecordFilter filt = null;
        RecordComparator comp = null;
        RecordEnumeration re;

        try
        {
            // NONE, or any other unlisted value, leaves both filter and comparator null, which
            // yields every record in unspecified order.
            switch (filtCompFlag)
            {
                case FILTER_ONLY:
                    filt = this;
                    break;
                case COMPARE_ONLY:
                    comp = this;
                    break;
                case FILTER_COMPARE:
                    filt = this;
                    comp = this;
                    break;
            }

            re = recordStore.enumerateRecords(filt, comp, true);
        } catch (Exception ex)
        {
            throw ex;
        }

        return re;
    }

    public void addRecords(String[] records) throws Exception
    {
        for (int i = 0; i < records.length; i++)
        {
            try
            {
                addOneRecord(records[i]);
            } catch (Exception ex)
            {
                throw ex;
            }
        }
    }

    public void closeRecStore() throws Exception
    {
        try
        {
            recordStore.closeRecordStore();
            isClose = true;
        } catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * A record store that is still open cannot be deleted, so it is closed first if this object
     * has not yet closed it.
     */
    public void removeRecordStore() throws Exception
    {
        try
        {
            // isClose only reflects closes made through this class; closing the store directly via
            // getRecordStore leaves it false.
            if (!isClose)
            {
                recordStore.closeRecordStore();
                isClose = true;
            }

            RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception ex)
        {
            throw ex;
        }
    }
}
