package reflection.metadata;

import java.lang.reflect.Constructor;

/**
 * Constructor lookup for T. getConstructor covers the default constructor, and
 * getDeclaredConstructor also reaches access-restricted ones. getConstructorByParams selects by
 * the parameter types given, as in the String and Map example above.
 */
public interface ConstructorAccess<T> {
    
    /**
     * Retrieves the default constructor.
     *
     * @return a default <code>Constructor</code>
     * 
     * @see java.lang.reflect.Constructor
     */
    Constructor<T> getConstructor();
    
    /**
     * Retrieves a <code>Constructor</code> similar to <code>getConstructor</code> 
     * although this can be used to retrieve constructors declared with access 
     * restrictions.
     *
     * @return a declared <code>Constructor</code>
     * 
     * @see java.lang.reflect.Constructor
     */
    Constructor<T> getDeclaredConstructor();
    
    /**
     * Retrieves a <code>Constructor</code> similar to <code>getConstructor</code> 
     * although this uses the parameter types so that it can find a constructor
     * based on the parameter types it contains.
     * <pre>
     *    
     *    getConstructorByParams(String.class, Map.class)
     * 
     * </pre>
     * @param params
     *      these are the param types to search the constructor for
     *
     * @return the <code>Constructor</code> matching the param types
     * 
     * @see java.lang.reflect.Constructor
     */
    Constructor<T> getConstructorByParams(Class<?>... params);

}
