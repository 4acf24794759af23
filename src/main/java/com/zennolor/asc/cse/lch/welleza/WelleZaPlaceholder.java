/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.zennolor.asc.cse.lch.welleza;

public final class WelleZaPlaceholder {
}
