package com.example.showroom.app

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** Мок экрана: картинка и описание для доступности. */
class MovedMock(@DrawableRes val image: Int, @StringRes val description: Int)
