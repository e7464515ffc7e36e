/*
 * Pairs one username with one password, with data-class equality and copy.
 */
package com.example.showroom.data.network.models

data class UserLoginAndPasswordItem(
    val password: String,
    val username: String
)
