/*
 * Declares an empty public class with no fields or methods.
 */
package com.pribelio.vvideomakeervideoeffects;

public class DataBindingTriggerClass {
}
