package unnamed;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Signature of an advice method, described without the generated parts of its name.
 * @see MethodDescriptor
 */
public class AdviceMethod extends AbstractMethodInfo implements MethodDescriptor {
  public Class returnType;
  public Method method = null;


  public AdviceMethod(int modifiers, String name, Class declaringType, Class parameterTypes[], String parameterNames[], Class exceptionTypes[], Class returnType) {
    super(modifiers, name, declaringType, parameterTypes, parameterNames, exceptionTypes);
    this.returnType = returnType;
  }

  public AdviceMethod(String handle) {
    super(handle);
  }

  /**
   * Returns the first $-separated token that starts with before, after or around; "x$before$Foo$1"
   * gives "before". Names without such a token are returned whole.
   */
  private String stripAdviceName(String name) {
    if (name.indexOf('$') == -1) return name;
    StringTokenizer tok = new StringTokenizer(name, "$");
    String simpleName;
    while (tok.hasMoreTokens()) {
      simpleName = tok.nextToken();
      if (simpleName.startsWith("before") || simpleName.startsWith("after") || simpleName.startsWith("around")) {
        return simpleName;
      }
    }
    return name;
  }

  @Override
  public String toDescription(FormatOptions options) {
    StringBuffer sb = new StringBuffer();
    if (options.includeReturnType) sb.append(options.formatType(getReturnType()));
    if (options.includeReturnType) sb.append(" ");
    sb.append(options.formatDeclaringType(getDeclaringClass(), getModifiers()));
    sb.append(".");
    sb.append(stripAdviceName(getName()));
    options.appendParameterTypes(sb, getParameterTypes());
    options.appendExceptionTypes(sb, getExceptionTypes());
    return sb.toString();
  }


  /**
   * Return the Class for the return type of the represented method. The result
   * is computed on demand.
   * @return A Class of the return type for this method.
   */
  @Override
  public Class getReturnType() {
    // Resolved on the first call and cached; a null result is resolved again on the next call.
    if (returnType == null) {
      returnType = resolveClass(6);
    }
    return returnType;
  }

  @Override
  public Method getMethod() {
    // Lookup failures are swallowed, so null is returned and the lookup is retried on later calls.
    // The lookup uses the full name, not the stripped one.
    try {
      if (method == null) {
        method = getDeclaringClass().getDeclaredMethod(getName(), getParameterTypes());
      }
    } catch (Exception ignored) {
    }
    return method;
  }
}
