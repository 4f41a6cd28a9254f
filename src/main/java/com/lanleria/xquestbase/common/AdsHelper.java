/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.lanleria.xquestbase.common;

public class AdsHelper {
}
