package reflection.metadata;

import java.lang.annotation.Annotation;

/**
 * Used by the <code>AnnotationElement</code> to get an annotation instance.
 * 
 * @see #getAnnotationForParams(Class[])
 */
public interface AnnotationAccess<T extends Annotation> {
	/**
	 * Returns the default annotation for this member.
	 *
	 * @return returns an instance of the annotation specified
	 */
	T getAnnotation();

	/**
	 * Identifies the annotation that matches the parameter types.
	 * <pre>
	 *    
	 *    getAnnotationForParams(String.class, boolean.class)
	 * 
	 * </pre>
	 * @param types
	 *      this is the types that will be used to identify the annotation
	 *
	 * @return the annotation matching these param types
	 */
	T getAnnotationForParams(Class<?>... types);
}
