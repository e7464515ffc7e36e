/*
 * Wraps the shared endpoints in the Rx types the presenters subscribe to, and leaves threading to
 * the callers. The api parameter defaults to ApiClient.endpoints and can be replaced by passing
 * another instance.
 */
package com.example.showroom.domain

import com.example.showroom.data.network.ApiClient
import com.example.showroom.data.network.EndpointsInterface
import com.example.showroom.data.network.models.LoginUserDTO
import com.example.showroom.data.network.models.RecoveryDTO
import com.example.showroom.data.network.models.RegisterUserDTO
import com.example.showroom.data.network.models.SuccessAuthResponse
import com.example.showroom.data.repositories.AuthRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/** Auth requests of the presenters, sent through the app's one client. */
class AuthInteractor(private val api: EndpointsInterface = ApiClient.endpoints) {

    fun login(email: String, password: String): Single<SuccessAuthResponse> =
        api.login(LoginUserDTO(email, password, AuthRepository.getFcmToken()))

    fun register(number: String, lastName: String, email: String): Observable<Response<ResponseBody>> =
        api.register(RegisterUserDTO(number, lastName, email)).toObservable()

    fun recovery(email: String): Completable = api.recovery(RecoveryDTO(email))
}
