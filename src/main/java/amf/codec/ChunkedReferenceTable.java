/*
 * Stores referenced values by position in fixed-size arrays that are appended as higher indices
 * are written, so growth never copies existing entries.
 */
package amf.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily growing reference table.
 */
public final class ChunkedReferenceTable implements ReferenceTable
{
    private final int chunkSize;
    private List<Object[]> data = null;
    private int lastIndex = 0;

    public ChunkedReferenceTable()
    {
        this(16);
    }

    /**
     * chunkSize must be positive, since every index is divided by it.
     */
    public ChunkedReferenceTable(final int chunkSize)
    {
        this.chunkSize = chunkSize;
        this.data = new ArrayList<Object[]>(8);
    }

    @Override
    public int store(
        final int index,
        final Object o)
    {
        // Negative indices, such as -1 from a disabled table, are ignored. With chunk size 16,
        // index 35 lands in chunk 2 at slot 3, and chunks 0 to 2 are created if missing.
        if (index >= 0)
        {
            final int chunk = index / chunkSize;
            while (chunk >= data.size())
                data.add(new Object[chunkSize]);
            data.get(chunk)[index % chunkSize] = o;
        }
        return index;
    }

    @Override
    public int indexOf(final Object o)
    {
        // Compares by identity and stops at the first empty slot, so it relies on slots being
        // filled contiguously from 0, as add does.
        final int size = data.size();
        for (int i = 0; i < size; ++i)
        {
            final Object[] chunk = data.get(i);
            for (int j = 0, len = chunk.length; j < len; ++j)
            {
                if (chunk[j] == null)
                    return -1;
                if (chunk[j] == o)
                    return chunkSize * i + j;
            }
        }
        return -1;
    }

    @Override
    public Object get(final int index)
    {
        final int chunk = index / chunkSize;
        return chunk < 0 || chunk >= data.size()? null: data.get(chunk) == null? null: data.get(chunk)[index % chunkSize];
    }

    @Override
    public void clear()
    {
        lastIndex = 0;
        data.clear();
    }

    @Override
    public int add(final Object o)
    {
        // Appends at the next sequential position; store with an explicit index does not advance
        // this counter.
        return store(lastIndex++, o);
    }
}
