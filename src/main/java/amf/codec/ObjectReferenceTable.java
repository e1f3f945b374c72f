/*
 * Keeps a two-way mapping between values and their indices in hash maps, so both indexOf and get
 * are direct lookups.
 */
package amf.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * A reference table that can store object-type keys.
 */
public final class ObjectReferenceTable implements ReferenceTable
{
    private Map<Object, Integer> refToIndex = null;
    private Map<Integer, Object> indexToRef = null;
    private int lastIndex = 0;

    public ObjectReferenceTable()
    {
        this.refToIndex = new HashMap<Object, Integer>(32);
        this.indexToRef = new HashMap<Integer, Object>(32);
    }

    @Override
    public int store(final int index, final Object o)
    {
        // Keys use equals and hashCode, not identity. Storing a value equal to an earlier one
        // repoints it to the new index, while the old index still returns the earlier value.
        if (index >= 0)
        {
            refToIndex.put(o, index);
            indexToRef.put(index, o);
        }
        return index;
    }

    @Override
    public int indexOf(final Object o)
    {
        final Integer i = refToIndex.get(o);
        return i == null? -1: i.intValue();
    }

    @Override
    public Object get(final int index)
    {
        return indexToRef.get(index);
    }

    @Override
    public void clear()
    {
        lastIndex = 0;
        refToIndex.clear();
        indexToRef.clear();
    }

    @Override
    public int add(final Object o)
    {
        return store(lastIndex++, o);
    }
}
