/*
 * Builds, once at class initialization, an int table sized to the number of LoginMethod constants;
 * any slot left unassigned keeps the default value 0.
 */
package app.survey;

import app.flow.LoginMethod;

/**
 * Maps {@link LoginMethod} constants to switch case values.
 */
public abstract class EnumSwitchMap {

  public static final int[] $SwitchMap$auth$LoginMethod;

  static {
    int[] map = new int[LoginMethod.values().length];
    try {
      LoginMethod method = LoginMethod.Email;
      map[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      LoginMethod method = LoginMethod.Email;
      map[1] = 2;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$auth$LoginMethod = map;
  }
}
