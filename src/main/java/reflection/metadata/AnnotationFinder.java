package reflection.metadata;

import java.lang.annotation.Annotation;

/**
 * Single-annotation lookup whose generic signature returns the requested type without a cast.
 */
public interface AnnotationFinder {
    
    /**
     * This method retrieves the annotation of the type provided.
     * 
     * @param type this is the type of annotation to acquire
     * 
     * @return the annotation instance
     */
    <T extends Annotation> T findAnnotation(Class<T> type);

}
