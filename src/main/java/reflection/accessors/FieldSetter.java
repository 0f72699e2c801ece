package reflection.accessors;

/**
 * Setter tied to one field or property, so callers pass only the new value.
 */
public interface FieldSetter {
    
    /**
     * This method will set the field value.
     *
     * @param value the value to set for the field
     */
    void setValue(Object value);

}
