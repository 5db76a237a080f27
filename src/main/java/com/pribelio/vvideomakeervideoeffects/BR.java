/*
 * Integer ids for data-binding variables, turned back into names by DataBinderMapperImpl.
 */
package com.pribelio.vvideomakeervideoeffects;

public class BR {
    public static final int _all = 0;
    public static final int data = 1;
}
