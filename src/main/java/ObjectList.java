/**
 * Stores objects in order in a growable array, with size counting the live elements at its front.
 * add appends and skips null, insertFirst shifts everything right to make room at slot 0, and
 * deleteAt and removeAt shift later elements left over the removed one. ensureCapacity grows the
 * array before each insert.
 */
public final class ObjectList
{
    private Object[] data;
    private int size;

    public ObjectList()
    {
        this(10);
    } 
    /**
     * initialCapacity is ignored, and capacity always starts at 10.
     */
    private ObjectList(int initialCapacity)
    {
        data = new Object[10];
    }
    
    public final ObjectList copy()
    {
        ObjectList d = new ObjectList();
        d.size = size;
        // The copy's array holds exactly size slots, so a copy of an empty list starts with zero
        // slots.
        d.data = new Object[size];
        System.arraycopy(data, 0, d.data,
            0, size);
            
        return d;
    }

    public final void add(Object o)
    {
        if (o == null)
            return;

        ensureCapacity(size + 1);
        data[size++] = o;
    }

    public final void insertFirst(Object o, int x)
    {
        if (size < 0)
        {
            throw new ArrayIndexOutOfBoundsException(0 + " > " + size);
        }

        ensureCapacity(size + 1);
        System.arraycopy(data, 0, data, 1, size);
        data[0] = o;
        size++;
    }
    
    private void ensureCapacity(int newLen)
    {
        int len = data.length;
        if (newLen > len)
        {
            Object[] oldData = data;
            int newSize;
            // Doubles the length unless that is still too short: 10 slots and newLen 11 give 20,
            // while 0 slots and newLen 1 give 1.
            if ((newSize = len << 1) < newLen)
            {
                newSize = newLen;
            }

            data = new Object[newSize];
            System.arraycopy(oldData, 0, data, 0, size);
        }
    }

    public final void set(Object o, int x)
    {
        if(x >= size)
        {
            throw new ArrayIndexOutOfBoundsException(x + " >= " + size);
        }
        data[x] = o;
    }

    public final void deleteAt(int x)
    {
        if(x < 0 || x > size)
        {         
            throw new ArrayIndexOutOfBoundsException(x + " index <> " + size);
        }
        // With size 5 and x 2, slots 3 and 4 move down to 2 and 3, then slot 4 is nulled.
        int moveCount = size - 1- x;
        System.arraycopy(data, x+1, data, x, moveCount);
        data[--size] = null;
    }
    
    public final Object removeAt(int i)
    {
        // Read first, because deleteAt shifts the next element into slot i.
        Object t = get(i);
        deleteAt(i);
        return t;
    }

    public final void clear()
    {
        for (int i = 0; i < data.length; i++)
            data[i] = null;
        data = new Object[10];
        System.gc();
        size = 0;
    }

    public final Object get(int index)
    {
        if(index < 0 || index > size)
            return null;
            
        return data[index];
    }

    public final int getSize()
    {
        return size;
    }
    
    public final boolean isEmpty()
    {
        if(size == 0)
            return true;
        else
            return false;
    }

    public final int getInt(int index)
    {
        int value = 0;
        try
        {
            // Parses the element's toString form, so Integer and numeric String elements both
            // work; a missing element gives an empty string, which parseInt rejects.
            value = Integer.parseInt(getString(index));
        }
        catch(ClassCastException c)
        {
            try
            {
                value = ((Integer)get(index)).intValue();
            }
            catch(NumberFormatException x)
            {
                throw new NumberFormatException("NumberIllegalFormat");
            }
        }
        
        return value;
    }
    
    public final String getString(int index)
    {
        try
        {
            return get(index).toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
