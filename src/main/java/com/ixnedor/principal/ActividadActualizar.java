/*
 * Declares an empty activity class with no members.
 */
package com.ixnedor.principal;

public class ActividadActualizar {
}
