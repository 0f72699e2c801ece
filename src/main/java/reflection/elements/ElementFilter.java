package reflection.elements;

/**
 * Selects reflection elements (annotations, fields, methods, constructors).
 *
 * @param <T> the element type
 */
public interface ElementFilter<T> {

    /**
     * @return true when the element is selected
     */
    boolean accepts(T element);
}
