/*
 * Defines one Feature constant at version 1 and a one-element array holding that same instance.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

import unnamed._u6e8u6e6u6e4;

public final class zad {
   public static final Feature zaa = new Feature(_u6e8u6e6u6e4._۟ۦۥ(5957), 1L);
   public static final Feature[] zab = new Feature[]{zaa};
}
