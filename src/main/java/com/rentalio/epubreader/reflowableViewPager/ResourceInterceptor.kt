/*
 * Answers image, audio and video requests with WebResourceResponse objects, resolving each URL's
 * local path through FileResolver. loadResource first chooses a branch by the SDK's encryption
 * type. For "V3" the resolver gets a key built from the current ISBN; otherwise it gets the file's
 * own name. Within each branch, the lower-cased URL suffix picks the resolver mode and how the
 * bytes are returned: a fully read byte array for images, and a byte array or a file stream for
 * media. getMimeType supplies each response's type from the URL's extension.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.Utility.FileResolver
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.Locale
import logging.Logger
import org.apache.commons.io.FileUtils

class ResourceInterceptor {
    companion object {
        /**
         * Builds the response from the resolved file and getMimeType; the "UTF-8" charset is the
         * same for every type.
         */
        fun loadResource(url: String?, context: Context): WebResourceResponse? {
            // The ISBN must have at least four characters, because substring runs before any
            // branch; a shorter one throws even for books that are not V3.
            val bookId = SDKManager.getInstance().currentBookISBN
            // V3 key: fixed prefix followed by the last four characters of the ISBN
            var seed = bookId.substring(SDKManager.getInstance().currentBookISBN.length - 4)
            seed = "KEY_PREFIX$seed"

            if (SDKManager.getInstance().epubEncryptionType=="V3") {
                url?.let {
                    // Matching is done on the URL's end, so a query string or fragment after the
                    // extension leaves the request outside every list.
                    if (it.toLowerCase(Locale.getDefault()).endsWith(".png") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".svg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".jpg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".jpeg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".bmp") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".gif")
                    ) {
                        try {
                            // URL.file keeps only the path and query, dropping scheme and host, so
                            // File works on a local path.
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            // SVG passes 4-vs-5 as 5, and other images pass 4. Both results are
                            // cast to File, while the audio and video calls below cast theirs to a
                            // String path.
                            val resolvedFile = if (it.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
                                FileResolver.resolve(context, file.absolutePath, 5, seed) as File
                            } else
                            {
                                FileResolver.resolve(context, file.absolutePath, 4, seed) as File
                            }
                            // The whole image is read into memory before the response is built.
                            val bytes = FileUtils.readFileToByteArray(resolvedFile)
                            val bais = ByteArrayInputStream(bytes)
                            return WebResourceResponse(getMimeType(it), "UTF-8", bais)
                        } catch (ex: java.lang.Exception) {
                            Logger.instance().error("ReaderSDK", "", ex)
                        }

                    } else if (it.toLowerCase(Locale.getDefault()).endsWith(".mp3") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".mpeg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".aac") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".ogg")
                    ) {
                        try {
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            val resolvedFile = FileResolver.resolve(context, file.absolutePath, 0, seed)
                            // Audio is served as a stream over the resolved file rather than read
                            // in advance; a failure here is dropped without logging.
                            val fileInputStream = FileInputStream(File(resolvedFile as String))
                            return WebResourceResponse(getMimeType(it), "UTF-8", fileInputStream)
                        } catch (ex: java.lang.Exception) {
                        }

                    } else if (it.toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".mov")
                    ) {
                        try {
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            val resolvedFile = FileResolver.resolve(context, file.absolutePath, 1, seed)
                            // In V3 books video is read whole into a byte array, whereas the other
                            // branch streams it.
                            val bytes = FileUtils.readFileToByteArray(File(resolvedFile as String))
                            val bais = ByteArrayInputStream(bytes)
                            return WebResourceResponse(getMimeType(it), "UTF-8", bais)
                        } catch (ex: java.lang.Exception) {
                        }

                    }

                }
            } else {
                // This list has no .svg, so outside V3 SVG requests fall through to null. The
                // resolver's last argument is the file's name rather than the derived key.
                url?.let {
                    if (it.toLowerCase(Locale.getDefault()).endsWith(".png") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".jpg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".jpeg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".bmp") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".gif")
                    ) {
                        try {
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            val resolvedFile =
                                FileResolver.resolve(context, file.absolutePath, 4, file.name)
                            val bytes = FileUtils.readFileToByteArray(resolvedFile as File)
                            val bais = ByteArrayInputStream(bytes)
                            return WebResourceResponse(getMimeType(it), "UTF-8", bais)
                        } catch (ex: java.lang.Exception) {
                            Logger.instance().error("ReaderSDK", "", ex)
                        }

                    } else if (it.toLowerCase(Locale.getDefault()).endsWith(".mp3") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".mpeg") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".aac") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".ogg")
                    ) {
                        try {
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            val resolvedFile =
                                FileResolver.resolve(context, file.absolutePath, 0, file.name)
                            val fileInputStream = FileInputStream(File(resolvedFile as String))
                            return WebResourceResponse(getMimeType(it), "UTF-8", fileInputStream)
                        } catch (ex: java.lang.Exception) {
                        }

                    } else if (it.toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                        it.toLowerCase(Locale.getDefault()).endsWith(".mov")
                    ) {
                        try {
                            val imageUrl = URL(url)
                            val file = File(imageUrl.file)
                            val resolvedFile =
                                FileResolver.resolve(context, file.absolutePath, 1, file.name)
                            // Video here is served through a BufferedInputStream over the resolved
                            // file instead of being loaded in full.
                            val fileInputStream = FileInputStream(File(resolvedFile as String))
                            val buf = BufferedInputStream(fileInputStream)
                            return WebResourceResponse(getMimeType(it), "UTF-8", buf)
                        } catch (ex: java.lang.Exception) {
                        }

                    }

                }
            }

            // Reached for a null url, a suffix in no list, or any exception caught above.
            return null
        }

        /**
         * Looks up the URL's extension in the platform MimeTypeMap. An extension the map doesn't
         * know makes the !! throw; every caller sits inside a try, so such a request ends in null.
         */
        private fun getMimeType(url: String): String {
            var type = ""
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)!!
            }
            return type
        }
    }
}
