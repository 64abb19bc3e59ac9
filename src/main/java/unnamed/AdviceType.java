/*
 * Fixed set of kinds of advice, keyed by when it runs.
 */
package unnamed;

public enum AdviceType {

  BEFORE,
  AFTER,
  AFTER_RETURNING,
  AFTER_THROWING,
  AROUND
}
