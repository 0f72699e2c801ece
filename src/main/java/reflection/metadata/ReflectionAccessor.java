package reflection.metadata;

import java.lang.reflect.Field;

/**
 * @see AnnotationElement#getAnnotationAccess(String)
 */
public interface ReflectionAccessor<T> {
    
    /**
     * This is used to get access to an annotation of the given type.
     * 
     * @see reflection.metadata.AnnotationElement
     * 
     * @param type this is the annotation type to provide access to
     * 
     * @return an annotation handle that can be used to get that annotation
     */
    <A> AnnotationElement<? extends A> getAnnotationAccessor(Class<A> type);
    
    /**
     * Acquires a single field from the source by name.
     * 
     * @param name the name of the field
     * 
     * @return the field with the given name
     */
    Field getFieldByName(String name);
    
    /**
     * Exposes a method lookup that is used to acquire a method
     * from the source by name.
     * 
     * @param name the name of the method
     * 
     * @return this exposes a method lookup interface
     */
    MethodLookup getMethodByName(String name);
    
    /**
     * Provides an instance that exposes access to the constructors
     * of the source class.
     * 
     * @return a constructor access object
     */
    ConstructorAccess<T> getConstructorAccess();
    
    /**
     * This is used to retrieve parameter types. See the
     * <code>ParameterTypes</code> interface for how this is done.
     * 
     * @return a <code>ParameterTypes</code> for this object
     */
    ParameterTypes getParameterTypes();

}
