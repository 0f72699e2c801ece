package reflection.metadata;

import java.lang.annotation.Annotation;

/**
 * Used to look up annotations from the reflection source.
 * 
 * @see #getAnnotationByName(String)
 */
public interface AnnotationElement<T extends Annotation> {
	/**
	 * This is used to retrieve an annotation for the member specified with
	 * the given name.
	 *
	 * @param name is the name of the member to look up
	 *
	 * @return this returns the annotation that has been requested
	 */
	T getAnnotationByName(String name);

	/**
	 * This can be used to retrieve an annotation instance with values.
	 *
	 * @return an instance of the annotation with values specified
	 */
	T getAnnotationValue();

	/**
	 * This method is similar to <code>getAnnotationByName(String)</code>
	 * however rather than returning the annotation directly this returns
	 * an accessor for it.
	 * 
	 * @param name this is the name of the member to look up
	 * 
	 * @return this returns the accessor for annotation T
	 */
	AnnotationAccess<T> getAnnotationAccess(String name);

}
