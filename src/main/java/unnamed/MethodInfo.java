package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Represents an object that contains the information about methods of the class.
 */
public interface MethodInfo extends ClassReference {

    /**
     * @return an array of ClassInfo objects that represent the exception types, declared to be thrown by this executable object.
     */
    ClassInfo<?>[] getExceptionTypes();

    /**
     * @return a Type object that represents the formal return type of the method represented by this Method object.
     */
    Type getGenericReturnType();

    /**
     * @return a ClassInfo object that represents the formal return type of the method represented by this Method object.
     */
    ClassInfo<?> getReturnType();

    /**
     * @return an array of Type objects that represent the formal parameter types, in declaration order, of the method represented by this Method object.
     */
    Type[] getGenericParameterTypes();

    /**
     * @return a String that contains the name of the method represented by this Method object.
     */
    String getName();

    /**
     * @return an array of ClassInfo objects that represent the formal parameter types, in declaration order, of the method represented by this Method object.
     */
    ClassInfo<?>[] getParameterTypes();

    /**
     * @return an array of TypeVariable objects that represent the type variables declared by the generic declaration represented by this GenericDeclaration object, in declaration order.
     */
    TypeVariable<Method>[] getTypeParameters();
}
