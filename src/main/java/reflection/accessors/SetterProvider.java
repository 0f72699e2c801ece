package reflection.accessors;

import java.lang.reflect.Field;

/**
 * Hands out a FieldSetter either by property or field name or by a Field object. The value is
 * applied through the returned setter, not through this provider.
 */
public interface SetterProvider {
    
    /**
     * This retrieves the relevant <code>FieldSetter</code>
     * using the specified name. Once retrieved the relevant
     * value can be set using the setter instance.
     * 
     * @param name the name of the property or field
     * 
     * @return this return the setter to set the value on
     */
    FieldSetter getSetterByName(String name);
    
    /**
     * This retrieves the relevant <code>FieldSetter</code>
     * for the specified field. Once retrieved the relevant
     * value can be set using the setter instance.
     * 
     * @param field the field used to acquire the setter
     * 
     * @return this return the setter to set the value on
     */
    FieldSetter getSetterForField(Field field);

}
