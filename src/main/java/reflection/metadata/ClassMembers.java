package reflection.metadata;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import reflection.elements.ElementFilter;
import reflection.elements.ElementList;

/**
 * Reflection view of a class's members, typed by T so that constructors come back as
 * Constructor<T>. The filter methods are deprecated and return plain Lists, while the get methods
 * return ElementLists. Public, declared and all methods are exposed through three separate
 * methods, so callers pick the set they need. Annotations are reached through getAnnotationSource
 * rather than from this interface, apart from the deprecated filterAnnotations.
 */
public interface ClassMembers<T> {
    
    /**
     * Returns a list of annotations that match the specified query.
     * 
     * @param query
     *          used to select the required annotations
     * 
     * @return a list of the annotations matching the query specified
     */
    @Deprecated
    List<Annotation> filterAnnotations(ElementFilter<Annotation> query);

    /**
     * Returns a list of the fields for the source class.
     * 
     * @param query
     *          used to select the fields for this source
     * 
     * @return list of fields from this class or object
     */
    @Deprecated
    List<Field> filterFields(ElementFilter<Field> query);
    
    /**
     * Returns a list of the methods for the source class.
     * 
     * @param query
     *          used to select the methods for this source
     * 
     * @return list of methods for this class or object
     */
    @Deprecated
    List<Method> filterMethods(ElementFilter<Method> query);
    
    /**
     * Returns a list of the constructors for the source class.
     * 
     * @param query
     *          used to select the constructors for this source
     * 
     * @return list of constructors for this class or object
     */
    @Deprecated
    List<Constructor<T>> filterConstructors(ElementFilter<Constructor<T>> query);

    /** 
     * List of all fields.
     * 
     * @return a list of all fields
     */
    ElementList<Field> getFields();
    
    /**
     * List of all public methods.
     * 
     * @return a list of all public methods
     */
    ElementList<Method> getPublicMethods();

    /**
     * List of all declared methods.
     * 
     * @return a list of all declared methods
     */
    ElementList<Method> getDeclaredMethods();
    
    /**
     * List of all methods.
     * 
     * @return a list of all methods
     */
    ElementList<Method> getMethods();
    
    /**
     * List of all constructors.
     * 
     * @return a list of all constructors
     */
    ElementList<Constructor<T>> getConstructors();
    
    /**
     * Provides an <code>AnnotationSource</code> that can be used
     * to access the annotations for this source instance.
     * 
     * @return this returns a source that wraps this source instance
     */
    AnnotationSource getAnnotationSource();

}
