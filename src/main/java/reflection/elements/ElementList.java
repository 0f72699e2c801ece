package reflection.elements;

import java.util.List;

/**
 * A list of reflection elements (annotations, fields, methods, constructors).
 *
 * @param <T> the element type
 */
public interface ElementList<T> extends List<T> {
}
