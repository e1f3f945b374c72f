/*
 * Defines storage, by position, of values that an AMF stream refers back to.
 */
package amf.codec;

public interface ReferenceTable
{
    public int store(int i, Object o);

    public int indexOf(Object o);

    public Object get(int i);

    public void clear();

    public int add(Object o);
}
