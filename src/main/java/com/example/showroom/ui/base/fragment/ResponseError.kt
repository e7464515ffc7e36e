/*
 * Closed set of parsed error bodies, so a when over them needs no else branch.
 */
package com.example.showroom.ui.base.fragment

sealed class ResponseError
