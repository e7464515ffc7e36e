/*
 * Runs registration requests for a bound RegisterView and turns each result into a view state and
 * navigation. AuthInteractor supplies a stream of responses that is subscribed on the IO scheduler
 * and observed on the main thread. A successful response opens the registration-success screen; an
 * unsuccessful one or a stream error sets ERROR and shows a message. Subscriptions live in a
 * CompositeDisposable that unbind clears, and view calls are null-safe, so results arriving after
 * unbind are dropped.
 */
package com.example.showroom.ui.register

import com.example.showroom.app.App
import com.example.showroom.domain.AuthInteractor
import com.example.showroom.ui.Screens
import com.github.terrakok.cicerone.Router
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class RegisterPresenter {
    private var registerView: RegisterView? = null
    private val compositeDisposable = CompositeDisposable()
    private val authInteractor = AuthInteractor()
    private val router: Router = App.INSTANCE.router

    fun bind(view: RegisterView) {
        this.registerView = view
    }

    fun unbind() {
        this.registerView = null
        compositeDisposable.clear()
    }

    /**
     * The Disposable is returned and also added to compositeDisposable, so unbind cancels an
     * in-flight request. The second argument is forwarded as given. LOADING is set when the
     * subscription starts.
     */
    fun register(number: String, lastName: String, email: String): Disposable {
        return authInteractor.register(number, lastName, email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { registerView?.updateState(RegisterView.State.LOADING) }
            .subscribeBy(
                onNext = {
                    if (it.isSuccessful) {
                        registerView?.updateState(RegisterView.State.SUCCESS)
                        // Navigation follows the state update, pushing the success screen onto the
                        // stack.
                        router.navigateTo(Screens.SuccessRegisterScreen())
                    } else {
                        // A non-successful response is wrapped in HttpException so the error
                        // dialog receives the response details.
                        val msgError = HttpException(it)
                        try {
                            registerView?.updateState(RegisterView.State.ERROR)
                            registerView?.showDialogError(msgError)
                        } catch (e: Exception) {
                            registerView?.updateState(RegisterView.State.ERROR)
                            registerView?.showDialogError(msgError)
                        }
                    }
                },
                onError = {
                    registerView?.updateState(RegisterView.State.ERROR)
                    registerView?.showError("Ошибка: " + it.message)
                })
            .addTo(compositeDisposable)
    }

    fun cancelPressed() {
        // backTo returns to the auth screen already in the stack, dropping screens above it.
        router.backTo(Screens.AuthScreen())
    }
}
