/*
 * Implements ReferenceTable as a no-op: nothing is kept, every index is -1 and every lookup is
 * null.
 */
package amf.codec;

/**
 * A non-operational reference table.
 */
public final class NullReferenceTable implements ReferenceTable
{
    @Override
    public int store(final int i, final Object o)
    {
        return -1;
    }

    @Override
    public int indexOf(final Object o)
    {
        return -1;
    }

    @Override
    public Object get(final int i)
    {
        return null;
    }

    @Override
    public void clear()
    {
    }

    @Override
    public int add(final Object o)
    {
        return -1;
    }
}
