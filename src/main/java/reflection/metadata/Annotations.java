package reflection.metadata;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Per-member annotation view returned by AnnotationSource.getMember. getAnnotationsByType matches
 * any one of several Class types.
 */
public interface Annotations {
	/**
	 * Returns a list of annotations that match one of the
	 * given annotation types.
	 * 
	 * @param type contains one or more annotation types 
	 * @return returns a list of annotations that match any
	 */
	List<Annotation> getAnnotationsByType(Class<?>... type);
	
	/**
	 * Returns a list of all annotations for the element that
	 * has been wrapped by this instance.
	 * 
	 * @return the list of all annotations for this element
	 */
	List<Annotation> getAnnotations();
	
}
