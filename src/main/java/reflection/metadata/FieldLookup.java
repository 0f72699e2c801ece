package reflection.metadata;

import java.lang.reflect.Field;

/**
 * Looks up a field of the source by a Class, not by name.
 */
public interface FieldLookup {
    
    /**
     * Finds and returns an instance of <code>Field</code> that represents
     * the field within the source object.
     * 
     * @param type the type used to look up the field
     * @return the matching field
     */
    Field getField(Class type);

}
