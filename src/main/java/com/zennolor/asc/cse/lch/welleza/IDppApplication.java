/*
 * Lets an application class expose its DppManager through one getter.
 */
package com.zennolor.asc.cse.lch.welleza;

/**
 * Applicationで実装するインタフェース
 */
public interface IDppApplication {

    public DppManager getDppManager();
}
