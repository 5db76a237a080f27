/*
 * Declares a single method that takes a MySPSapplication instance to inject into.
 */
package com.pribelio.vvideomakeervideoeffects;

public interface MySPSapplication_GeneratedInjector {
    void injectMySPSapplication(MySPSapplication mySPSapplication);
}
