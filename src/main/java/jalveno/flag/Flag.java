/*
 * Holds the compile-time app selection, fixed to the BODYKEY_SEA value.
 */
package jalveno.flag;

public class Flag {

	public static final APP APP_2 = APP.BODYKEY_SEA;

}
