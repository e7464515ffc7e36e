package com.example.qr.data.model;

import com.example.showroom.data.network.ApiClient;
import com.example.showroom.data.network.EndpointsInterface;

/**
 * The Java screens' access to the app's one portal client, which sends the saved session cookie
 * with every request.
 */
public class ApiAdapter {

    public static EndpointsInterface getApi() {
        return ApiClient.INSTANCE.getEndpoints();
    }

    /** Builds the client up front, so the saved token goes with the first request. */
    public static void loginWithToken() {
        getApi();
    }
}
