/*
 * Gives fragments a shared way to report errors. An HTTP failure's error body is parsed into a
 * StringError or JsonError and shown in an alert dialog, while plain text goes to a short toast.
 * It also offers a permission dialog whose positive button opens the app details screen in system
 * settings. Parsing and navigation are private helpers, reached only through these methods.
 */
package com.example.showroom.ui.base.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.example.showroom.R
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Базовый фргмент, содержит методы по умолчанию для всех фрагментов.
 */
open class BaseFragment : Fragment(), ErrorHandler {

    /**
     * Парсит Http ошибку
     *
     * @param errorResponse Http ошибка
     * @return Распарсенная http ошибка
     * @see JsonError
     * @see StringError
     */
    private fun parseErrorResponse(errorResponse: String): ResponseError {
        // The body is tried as JSON. An object becomes a JsonError of its values as text, and a
        // JSON string becomes its content without quotes. Anything else, such as a number or an
        // array, is kept as the raw body.
        return try {
            val jsonElement = Json.parseToJsonElement(errorResponse)
            if (jsonElement is JsonObject) {
                // A nested object or array as a value makes jsonPrimitive throw
                // IllegalArgumentException, caught below, so the whole body falls back to raw
                // text. Example: {"email":"taken"} gives details with email mapped to taken.
                JsonError(jsonElement.mapValues { it.value.jsonPrimitive.content })
            } else if (jsonElement is JsonPrimitive && jsonElement.isString) {
                StringError(jsonElement.content)
            } else {
                StringError(errorResponse)
            }
        } catch (e: SerializationException) {
            // Bodies that are not valid JSON end up here and are shown unchanged.
            StringError(errorResponse)
        } catch (e: IllegalArgumentException) {
            StringError(errorResponse)
        }
    }

    /**
     * Метод, который показывает диалог с ошибкой
     *
     * @param error Http ошибка
     */
    override fun showDialogError(error: HttpException) {
        // A missing response or error body becomes an empty string instead of null, so parsing
        // always receives text.
        val response = error.response()?.errorBody()?.string() ?: ""
        val parsedError = parseErrorResponse(response)
        // The match needs no else branch because ResponseError is sealed with two subclasses.
        val errorMessage = when (parsedError) {
            is StringError -> parsedError.error
            is JsonError -> parsedError.details.values.firstOrNull() ?: "Unknown error"
        }


        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(errorMessage)
        builder.setTitle("Ошибка!")
        builder.setNegativeButton(
            "Ок"
        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        builder.show()
    }

    override fun showError(string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    /**
     * Метод, который показывает диалог с сообщением
     *
     * @param body Сообщение
     */
    fun showPermissionDialog(body: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(body)
        builder.setTitle(getString(R.string.permission_tittle))
        builder.setNegativeButton(
            "Отмена"
        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        builder.setPositiveButton(
            "Ок"
        ) { _: DialogInterface?, _: Int -> navigateToSetting() }
        builder.show()
    }

    /**
     * Метод, который переводит на страницу с разрешениями
     */
    private fun navigateToSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", "ru.showroom", null)
        // The new-task flag starts the settings screen as a separate task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

}
