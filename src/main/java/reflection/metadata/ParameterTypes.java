package reflection.metadata;

/**
 * Gives one parameter type per ordinal position rather than the whole set.
 */
public interface ParameterTypes {
    
    /**
     * Used to acquire the types of a parameter by its
     * ordinal position.
     * 
     * @param index this is the ordinal position of the param
     * 
     * @return this will return the parameter type by position
     */
    Class<?> getParameterType(int index);

}
