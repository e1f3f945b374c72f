/*
 * Indexes ClassObject instances by class name, keeping one map from name to index and another from
 * name to instance.
 */
package amf.codec;

import com.quanoria.uv.amf.ClassObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A reference table for classes that utilizes a map using the class names
 * as keys.
 */
public final class ClassReferenceTable implements ReferenceTable
{
    private Map<String, Integer> refToIndex = null;
    private Map<String, ClassObject> indexToRef = null;
    private int lastIndex = 0;

    public ClassReferenceTable()
    {
        this(16);
    }

    public ClassReferenceTable(final int bucketCount)
    {
        this.refToIndex = new HashMap<String, Integer>(bucketCount);
        this.indexToRef = new HashMap<String, ClassObject>(bucketCount);
    }

    @Override
    public int store(final int index, final Object o)
    {
        // Non-ClassObject values and negative indices are not stored, but the index is still
        // returned. A second object with the same class name replaces the first in both maps.
        if (index >= 0 && o instanceof ClassObject)
        {
            final ClassObject co = (ClassObject)o;
            refToIndex.put(co.className, index);
            indexToRef.put(co.className, co);
        }
        return index;
    }

    @Override
    public int indexOf(final Object o)
    {
        // Matches on class name rather than identity, so any ClassObject whose name is stored
        // finds that index.
        int i = -1;
        if (o instanceof ClassObject)
        {
            final ClassObject co = (ClassObject)o;
            final Integer idx = refToIndex.get(co.className);
            i = idx == null? -1: idx.intValue();
        }
        return i;
    }

    @Override
    public Object get(final int index)
    {
        // No map is keyed by index, so lookup scans every entry; an unknown index gives null.
        for (final Map.Entry<String, Integer> e: refToIndex.entrySet())
        {
            if (index == e.getValue().intValue())
                return indexToRef.get(e.getKey());
        }
        return null;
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
        // The counter advances even when the value is not stored.
        return store(lastIndex++, o);
    }
}
