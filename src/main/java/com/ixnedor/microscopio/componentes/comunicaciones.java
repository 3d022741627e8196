/*
 * Declares an empty public class with no members.
 */
package com.ixnedor.microscopio.componentes;

public class comunicaciones {
}
