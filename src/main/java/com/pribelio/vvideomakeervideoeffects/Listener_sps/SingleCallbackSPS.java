package com.pribelio.vvideomakeervideoeffects.Listener_sps;

/**
 * A callback with three values, e.g. FilterAdapterSPS passes (true, position, position) on a tap.
 */
public interface SingleCallbackSPS<T, V, K> {

    void onSingleCallback(T t, V v, K k);
}
