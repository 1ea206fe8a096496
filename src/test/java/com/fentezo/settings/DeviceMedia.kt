package com.fentezo.settings

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * The phone's photo library (the MediaStore provider): the photos on the phone, and the row the
 * camera app fills with the picture it takes (the file in `cameraShot`).
 */
class DeviceMedia : ContentProvider() {

    companion object {
        val photos = ArrayList<String>()
        var cameraShot = ""
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf("_id", "_data")
        val cursor = MatrixCursor(columns)
        val id = uri.lastPathSegment?.toIntOrNull()
        val rows = if (id != null) listOf(id) else photos.indices.reversed()
        rows.forEach { row -> cursor.addRow(columns.map { if (it == "_id") row else photos[row] }) }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        photos.add(cameraShot)
        return ContentUris.withAppendedId(uri, photos.size - 1L)
    }

    override fun getType(uri: Uri): String = "image/jpeg"
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
