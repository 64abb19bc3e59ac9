/*
 * Describes a reflected method and caches its return type and java.lang.reflect.Method in public
 * fields. format builds a signature string through FormatOptions callbacks. getMethod asks the
 * declaring class first, then searches superclasses and interfaces depth first through findMethod,
 * which uses a visited set so each type is queried at most once.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ReflectedMethodImpl extends AbstractMethodInfo implements ReflectedMethod {
    public ReflectedMethodImpl(String name) {
        super(name);
    }

    public ReflectedMethodImpl(int modifiers, String name, Class declaringClass, Class[] parameterTypes, String[] exceptionNames, Class[] exceptionTypes, Class returnType) {
        super(modifiers, name, declaringClass, parameterTypes, exceptionNames, exceptionTypes);
        this.returnType = returnType;
    }

    public Method cachedMethod;
    public Class returnType;


    @Override
    public String format(FormatOptions cb) {
        StringBuffer sb = new StringBuffer();

        sb.append(cb.modifiers(getModifiers()));
        // The return type and its trailing space are written only when showReturnType is set;
        // otherwise modifiers run straight into the declaring type.
        if (cb.showReturnType) {
            sb.append(cb.typeName(getTargetClass()));
        }
        if (cb.showReturnType) {
            sb.append(" "); // space between method return and method name
        }
        sb.append(cb.declaringType(getDeclaringClass(),
                getDeclaringClassName()));
        sb.append(".");
        sb.append(getName());
        cb.parameters(sb, getParameterTypes());
        cb.exceptions(sb, getExceptionTypes());

        return sb.toString();
    }

    @Override
    public Class getTargetClass() {
        // A return type not given to the constructor is resolved once here and stored for later
        // calls.
        if (returnType == null)
            returnType = resolveClass(6);
        return returnType;
    }

    @Override
    public Method getMethod() {
        // A null search result is not remembered, so each call after a failed lookup repeats the
        // whole search.
        if (cachedMethod == null) {
            Class clazz = getDeclaringClass();
            try {
                cachedMethod = clazz.getDeclaredMethod(getName(),
                        getParameterTypes());
            } catch (NoSuchMethodException e) {
                // search superclasses and interfaces
                Set visited = new HashSet();
                // Marking the declaring class visited sends findMethod straight to its supertypes
                // without querying it again.
                visited.add(clazz);
                cachedMethod = findMethod(clazz, getName(),
                        getParameterTypes(), visited);
            }
        }

        return cachedMethod;
    }

    private Method findMethod(Class clazz, String methodName,
                              Class[] parameterTypes, Set visited) {
        if (clazz == null) {
            return null;
        }
        // A visited type is not queried again, but its supertypes are still walked.
        if (!visited.contains(clazz)) {
            visited.add(clazz);
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ex) {
                //ignore
            }
        }

        Method m = findMethod(clazz.getSuperclass(), methodName,
                parameterTypes, visited);
        if (m != null) {
            return m;
        }

        // Interfaces are tried only after the whole superclass chain fails, so a superclass
        // declaration wins.
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                m = findMethod(interfaces[i], methodName,
                        parameterTypes, visited);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }
}
