package reflection.elements;

/**
 * Selects reflection elements (annotations, fields, methods, constructors).
 *
 * @param <T> the element type
 */
public interface ElementFilter<T> {
}
