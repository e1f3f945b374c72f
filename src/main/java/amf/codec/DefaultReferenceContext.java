/*
 * Routes each call to one of eight ReferenceTable instances chosen by the caller's table number;
 * the readers use 0 for AMF0 objects and 1 to 3 for AMF3 objects, strings and traits.
 */
package amf.codec;

/**
 * AMF reference context that utilizes a straightforward mapping of
 * constants to tables.
 */
public final class DefaultReferenceContext implements ReferenceContext
{
    /**
     * NullReferenceTable holds no state, so one instance serves every inactive context.
     */
    private static final ReferenceTable nullTable = new NullReferenceTable();
    private ReferenceTable[] tables = null;

    public DefaultReferenceContext()
    {
        this(true);
    }

    /**
     * When active is false, every table except 0 and 4 is the null table. Its adds return -1 and
     * its lookups return null, and the readers' later store calls with -1 change nothing, so AMF3
     * back-references cannot resolve. Table numbers outside 0 to 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    public DefaultReferenceContext(final boolean active)
    {
        tables = new ReferenceTable[8];
        tables[0] = new ChunkedReferenceTable(); // amf0 object
        tables[1] = active?
            new ChunkedReferenceTable(): // amf3 object
            nullTable;
        tables[2] = active?
            new ChunkedReferenceTable(): // amf3 string
            nullTable;
        tables[3] = active?
            new ChunkedReferenceTable(): // amf3 trait
            nullTable;
        tables[4] = new ChunkedReferenceTable();
        tables[5] = active?
            new ChunkedReferenceTable():
            nullTable;
        tables[6] = active?
            new ObjectReferenceTable():
            nullTable;
        tables[7] = active?
            new ClassReferenceTable():
            nullTable;
    }

    @Override
    public int store(final int table, final int i, final Object o)
    {
        return tables[table].store(i, o);
    }

    @Override
    public int indexOf(final int table, final Object o)
    {
        return tables[table].indexOf(o);
    }

    @Override
    public Object get(final int table, final int i)
    {
        return tables[table].get(i);
    }

    @Override
    public void clearAll()
    {
        // Clearing every table resets each counter, so the next message starts again at index 0.
        for (final ReferenceTable table: tables)
            table.clear();
    }

    @Override
    public void clear(final int table)
    {
        tables[table].clear();
    }

    @Override
    public int add(final int table, final Object o)
    {
        return tables[table].add(o);
    }
}
