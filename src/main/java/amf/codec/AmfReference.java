/*
 * Holds an index into the AMF0 object table and resolves it on demand against a reference context.
 */
package amf.codec;

public final class AmfReference
{
    public final int tag;
    public final int index;
    private final ReferenceContext table;

    public AmfReference(final int index)
    {
        this(index, null);
    }

    public AmfReference(final int index, final ReferenceContext table)
    {
        this.tag = 0;
        this.index = index;
        this.table = table;
    }

    public Object resolve()
    {
        // tag is fixed at 0; without a table, resolve returns the empty string.
        return table == null? "": table.get(tag, index);
    }

    @Override
    public String toString()
    {
        return "Reference [" + index + ']';
    }
}
