package reflection.metadata;

import java.lang.annotation.Annotation;
import java.util.List;

import reflection.elements.ElementFilter;
import reflection.elements.ElementList;

/**
 * Query view over annotations. filterAnnotations is deprecated, which leaves getAllAnnotations and
 * its ElementList as the supported way in.
 */
public interface AnnotationQuery {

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
     * List of all annotations.
     * 
     * @return a list of all annotations
     */
    ElementList<Annotation> getAllAnnotations();
    
}
