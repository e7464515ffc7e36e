package com.example.showroom.data.network.models

class UserLoginAndPassword : ArrayList<UserLoginAndPasswordItem>(){
    /**
     * Returns the removed item; an index outside 0 until size throws IndexOutOfBoundsException.
     */
    fun remove_2(index: Int) = this.removeAt(index)
}
