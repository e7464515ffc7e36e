/*
 * Declares the Retrofit endpoints for login, registration, password reset, QR-to-bank redirect and
 * FCM token entries. Most calls return RxJava Single or Completable values that do nothing until
 * subscribed. deleteFCMTokenEntry is a suspend function and must be called from a coroutine. Paths
 * are relative and resolve against the base URL set on the Retrofit builder.
 */
package com.example.showroom.data.network

import com.example.showroom.data.network.models.FCMTokenAndOsDTO
import com.example.showroom.data.network.models.LoginUserDTO
import com.example.showroom.data.network.models.QRCodeDTO
import com.example.showroom.data.network.models.QRCodeResponse
import com.example.showroom.data.network.models.RecoveryDTO
import com.example.showroom.data.network.models.RegisterUserDTO
import com.example.showroom.data.network.models.SuccessAuthResponse
import com.example.showroom.data.network.models.SuccessPostFCMTokenAndOsResponse
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Query

public interface EndpointsInterface {

    @POST("auth/api/v1/auth/login/")
    fun login( @Body params: LoginUserDTO): Single<SuccessAuthResponse>

    @POST("lkzh/api/v4/public/bank_redirect/")
    fun requestBankUrlFromQR( @Body dto: QRCodeDTO): Single<QRCodeResponse>

    @POST("lkzh/api/v4/notifications/fcm_entry/")
    fun createFCMTokenEntry(@Body params: FCMTokenAndOsDTO): Single<SuccessPostFCMTokenAndOsResponse>

    @DELETE("lkzh/api/v4/notifications/fcm_entry/delete/")
    suspend fun deleteFCMTokenEntry( @Query("fcm_token") fcmToken: String )

    @POST("auth/api/v1/account/register/tenant/")
    fun register( @Body params:  RegisterUserDTO): Single<Response<ResponseBody>>

    @POST("auth/api/v1/account/reset_password/")
    fun recovery( @Body dto:  RecoveryDTO): Completable
}
