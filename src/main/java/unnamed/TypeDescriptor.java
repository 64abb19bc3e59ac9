package unnamed;

/**
 * A pointcut or type expression, kept as the text it was written in.
 */
public interface TypeDescriptor extends StringProvider {
}
