/*
 * Maps BindManager.BindState ordinals to the switch labels 1, 2 and 3 for unbind, binding and
 * binded; any other ordinal stays 0.
 */
package unnamed;

public class StateOrdinalMap {

  // switch table over the ordinals of BindManager.BindState
  public static final int[] $SwitchMap$unnamed$BindManager$BindState =
      new int[BindManager.BindState.values().length];

  static {
    try {
      // NoSuchFieldError is swallowed so that a missing constant leaves its slot at 0 instead of
      // failing class initialization.
      $SwitchMap$unnamed$BindManager$BindState[BindManager.BindState.unbind.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$BindManager$BindState[BindManager.BindState.binding.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$unnamed$BindManager$BindState[BindManager.BindState.binded.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
