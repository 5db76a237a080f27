/*
 * Gives subclasses one CompositeDisposable for Rx subscriptions and disposes it when the ViewModel
 * is cleared, so none outlive it.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.baseclass_sps

import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

abstract class BaseDisposablesViewModelSPS : ViewModel() {
    protected val myCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        myCompositeDisposable.dispose()
    }
}
