package com.cyvalix.teletekpro.util

import android.content.Context
import android.os.Environment
import java.io.File

private const val PDF_FILE_PREFIX = "document_"
private const val PDF_FILE_EXTENSION = ".pdf"

/**
 * Writes the PDF bytes to a new file in the app's documents folder (internal files when external
 * storage is unavailable) and returns that file. A write failure throws.
 */
fun writePdf(bytes: ByteArray, context: Context): File {
    val directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
    directory.mkdirs()
    val file = File(directory, "$PDF_FILE_PREFIX${System.currentTimeMillis()}$PDF_FILE_EXTENSION")
    file.writeBytes(bytes)
    return file
}
