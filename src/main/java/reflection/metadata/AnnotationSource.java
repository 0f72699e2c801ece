package reflection.metadata;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Wraps an element's annotations. getMember returns an Annotations view for a named member, which
 * selects by Class types rather than by a type name.
 */
public interface AnnotationSource {
	
    /**
     * Returns the annotations for the element that this source wraps.
     * @return this returns all annotations for the wrapped element
     */
    List<Annotation> getAnnotations();
    
    /**
     * Returns a series of annotations that match the specified
     * type.
     * 
     * @param type the name of the annotation type to match
     * @return a list of annotations that match the specified type
     */
    List<Annotation> findAnnotations(String type);
    
    /**
     * Returns an annotation source that will provide annotations 
     * for the member of the wrapped entity specified by name.
     * 
     * @param name this is the name of the member
     * @return an annotation source later used to access metadata
     */
    Annotations getMember(String name);

}
