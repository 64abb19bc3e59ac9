/*
 * Gives callers a ResultSource through one method.
 */
package unnamed;

/**
 * 结果提供者。
 */
public interface ResultProvider {
    ResultSource getResult();
}
