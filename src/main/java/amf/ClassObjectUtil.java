package amf;

import com.quanoria.uv.amf.ClassObject;

import util.Equality;

/**
 * Helpers for {@link ClassObject}.
 */
public final class ClassObjectUtil {

    private ClassObjectUtil() {
    }

    /**
     * Two class objects are equal when they name the same class and hold equal property values.
     */
    public static boolean equal(ClassObject a, ClassObject b) {
        return Equality.equal(a.className, b.className) && Equality.equal(a.propertyValues, b.propertyValues);
    }
}
