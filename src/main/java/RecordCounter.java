/*
 * Keeps a one-byte counter and mirrors it into the record store storeName as that store's only
 * record; reset and increment rewrite it, load reads it back, and increment reports reaching
 * maxCount.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordCounter
{
	String [] labels;
	
	byte maxCount;
	byte count; 
	
	private String storeName;
	
	public RecordCounter(String storeName, byte maxCount, byte start, String []idList)
	{
		labels = idList;
		this.maxCount = maxCount;
		count = start;
		this.storeName = storeName;
	}
	
	public final void reset()
	{
		count = 0;
		
		try
		{
			// Deleting the store first leaves the new store with just the record that load reads
			// as record 1; a missing store only raises an ignored exception.
			RecordStore.deleteRecordStore(storeName);
		}
		catch(RecordStoreException e)
		{
		}

		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(storeName, true);
			
			byte[] buf;
			buf = new byte[1]; 
			buf[0] = count;
			rs.addRecord(buf, 0, buf.length);
			rs.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException x) { }
			return;
		}
	}
	
	public final boolean increment()
	{
		// The byte cast wraps: 127 plus one gives -128.
		count = (byte)(count + 1);
		try
		{
			RecordStore.deleteRecordStore(storeName);
		}
		catch(RecordStoreException e)
		{
		}

		RecordStore rs = null;
		
		try
		{
			rs = RecordStore.openRecordStore(storeName, true);
			
			byte[] buf = new byte[1];
			buf[0] = count; 
			rs.addRecord(buf, 0, buf.length);
			rs.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException x) { }
		}
		
		if(count >= maxCount)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final void load()
	{
        RecordStore rs = null;

        try
        {
        	// create is false, so a store that does not exist yet fails here and the catch sets
        	// count to 0.
        	rs = RecordStore.openRecordStore(storeName, false);
        	byte[] buf = rs.getRecord(1);
        	count = buf[0];
        	rs.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
        	if(rs != null) try { rs.closeRecordStore(); } catch(RecordStoreException x) { }
        	count = 0;		
        }	
	}

}
