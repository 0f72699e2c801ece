package reflection.metadata;

import java.lang.reflect.Method;

/**
 * Works on a method name chosen earlier, as by ReflectionAccessor.getMethodByName. These methods
 * vary only the parameter types and whether access-restricted methods are included.
 */
public interface MethodLookup {
    
    /**
     * Retrieves a single <code>Method</code> based on the provided name.
     * 
     * @return a method looked up based on the default name search
     */
    Method getMethod();
    
    /**
     * Retrieves a single <code>Method</code> based on the provided name
     * and the given parameter types.
     * @param params  the parameter types of the method
     * 
     * @return a method looked up based on the name and parameter types
     */
    Method getMethodWithParams(Class<?>... params);
    
    /**
     * Retrieves a <code>Method</code> similar to <code>getMethod</code> 
     * although this can be used to retrieve methods declared with access 
     * restrictions.
     *
     * @return a declared <code>Method</code>
     * 
     * @see java.lang.reflect.Method
     */
    Method getDeclaredMethod();

}
