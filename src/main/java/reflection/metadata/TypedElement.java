package reflection.metadata;

import java.lang.annotation.Annotation;

/**
 * Element with a typed annotation lookup. It also exposes its parameter types by ordinal position
 * through ParameterTypes.
 */
public interface TypedElement {
    
    /**
     * This method retrieves the annotation of the type provided.
     * 
     * @param type this is the type of annotation to acquire
     * 
     * @return the annotation instance
     */
    <T extends Annotation> T getAnnotationOfType(Class<T> type);
    
    /**
     * This is used to retrieve parameter types.
     * 
     * @see reflection.metadata.ParameterTypes
     * 
     * @return a <code>ParameterTypes</code> for this object
     */
    ParameterTypes getParameters();

}
