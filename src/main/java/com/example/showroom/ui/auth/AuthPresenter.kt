/*
 * The fragment binds the view when shown and unbinds it when leaving. unbind also clears the
 * subscriptions, so a reply that arrives later is dropped. Every view call uses ?. because the
 * view can be null between unbind and a late callback. All navigation goes through the router
 * shared by the App instance.
 */
package com.example.showroom.ui.auth

import com.example.showroom.app.App
import com.example.showroom.data.PreferenceStorage
import com.example.showroom.data.network.models.UserLoginAndPassword
import com.example.showroom.data.network.models.UserLoginAndPasswordItem
import com.example.showroom.domain.AuthInteractor
import com.example.showroom.ui.Screens
import com.github.terrakok.cicerone.Router
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Logs in and navigates from the auth screen. A successful login is remembered in the
 * "userLogins" list that AuthFragment prefills from, and opens the web portal as the new root.
 */
class AuthPresenter {
    private var authView: AuthView? = null
    private val compositeDisposable = CompositeDisposable()
    private val authInteractor = AuthInteractor()
    /**
     * Read when the presenter is built, so App.onCreate must have run by then.
     */
    private val router: Router = App.INSTANCE.router

    fun bind(view: AuthView) {
        this.authView = view
    }

    fun unbind() {
        this.authView = null
        compositeDisposable.clear()
    }

    fun login(email: String, password: String) {
        // doOnSubscribe sits after observeOn, so LOADING is set on the subscribing thread. On
        // success, the login is saved before navigating, and the portal becomes the new root, so
        // back does not return here. An HttpException, meaning a reply with an error status, gets
        // the dialog built from it; any other failure, such as no network, shows the prefixed
        // exception message.
        authInteractor.login(email, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { authView?.updateState(AuthView.State.LOADING) }
            .subscribeBy(
                onSuccess = {
                    saveLogin(email, password)
                    authView?.updateState(AuthView.State.SUCCESS)
                    router.newRootScreen(Screens.WebviewScreen(null, null, null))
                },
                onError = {
                    authView?.updateState(AuthView.State.ERROR)
                    if (it is HttpException) authView?.showDialogError(it)
                    else authView?.showError("Ошибка: " + it.message)
                })
            .addTo(compositeDisposable)
    }

    /**
     * navigateTo pushes the screen, so back returns here; the typed e-mail is passed on to prefill
     * the recovery field.
     */
    fun navigateToPassRecovery(email: String) {
        router.navigateTo(Screens.RecoveryScreen(email))
    }

    fun navigateToCreateAccount() {
        router.navigateTo(Screens.RegisterScreen())
    }

    /**
     * QrScreen is an activity screen, so this starts QrActivity instead of replacing a fragment.
     */
    fun navigateToQRCodeScan() {
        router.navigateTo(Screens.QrScreen())
    }

    // Replaces the saved entry of this e-mail, if any, with the new password.
    private fun saveLogin(email: String, password: String) {
        val gson = Gson()
        // If the stored text parses to null, a new empty list is used instead.
        val logins = gson.fromJson(
            PreferenceStorage.getString("userLogins", UserLoginAndPassword().toString()),
            UserLoginAndPassword::class.java
        ) ?: UserLoginAndPassword()
        // indexOfFirst gives -1 when no entry has this e-mail. For example, [a:p1, b:p2] with a
        // logging in on p3 becomes [b:p2, a:p3], with the newest entry last.
        val index = logins.indexOfFirst { it.username == email }
        if (index >= 0) logins.removeAt(index)
        logins.add(UserLoginAndPasswordItem(password, email))
        PreferenceStorage.putString("userLogins", gson.toJson(logins))
    }
}
