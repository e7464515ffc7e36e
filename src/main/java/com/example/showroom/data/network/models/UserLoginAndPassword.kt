/*
 * Names a mutable list of username and password items as its own type.
 */
package com.example.showroom.data.network.models

class UserLoginAndPassword : ArrayList<UserLoginAndPasswordItem>()
