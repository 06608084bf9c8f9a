/*
 * Declares an empty public class in this package with no members.
 */
package jalveno.bodykey.challenge;

public class ddd {}
