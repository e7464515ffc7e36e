/*
 * Uses the same bind and unbind cycle as AuthPresenter: unbind clears the subscriptions, so a late
 * reply is dropped, and the nullable view is always called with ?. The request is a Completable,
 * so success is onComplete with no value, and it pushes the success screen onto the shared
 * router's stack.
 */
package com.example.showroom.ui.pass_recovery

import com.example.showroom.app.App
import com.example.showroom.domain.AuthInteractor
import com.example.showroom.ui.Screens
import com.github.terrakok.cicerone.Router
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/** Sends the password reset request and opens the success screen. */
class RecoveryPresenter {
    private var recoveryView: RecoveryView? = null
    private val compositeDisposable = CompositeDisposable()
    private val authInteractor = AuthInteractor()
    /**
     * Read when the presenter is built, which happens when RecoveryFragment is constructed, so
     * App.onCreate must have run.
     */
    private val router: Router = App.INSTANCE.router

    fun bind(view: RecoveryView) {
        this.recoveryView = view
    }

    fun unbind() {
        this.recoveryView = null
        compositeDisposable.clear()
    }

    fun recovery(email: String) {
        // LOADING is set as the subscription starts. An HttpException, a reply with an error
        // status, opens the dialog built from it, while failures with no reply show the prefixed
        // exception message.
        authInteractor.recovery(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { recoveryView?.updateState(RecoveryView.State.LOADING) }
            .subscribeBy(
                onComplete = {
                    recoveryView?.updateState(RecoveryView.State.SUCCESS)
                    router.navigateTo(Screens.RecoverySuccessScreen())
                },
                onError = {
                    recoveryView?.updateState(RecoveryView.State.ERROR)
                    if (it is HttpException) recoveryView?.showDialogError(it)
                    else recoveryView?.showError("Ошибка: " + it.message)
                })
            .addTo(compositeDisposable)
    }
}
