package amf.codec;

/**
 * The reference tables of one AMF read or write pass, addressed by table number (see
 * {@link DefaultReferenceContext}).
 */
public interface ReferenceContext
{
    public int store(int table, int i, Object o);

    public int indexOf(int table, Object o);

    public Object get(int table, int i);

    public void clearAll();

    public void clear(int table);

    public int add(int table, Object o);
}
