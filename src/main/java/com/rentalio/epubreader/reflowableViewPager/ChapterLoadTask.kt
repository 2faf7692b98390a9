/*
 * Loads one chapter's markup off the main thread and hands it, with the chapter's href, to a
 * PageListener on the UI thread. doInBackground joins markup and href with a marker string, and
 * onPostExecute splits on that marker, so both values pass through AsyncTask's single String
 * result.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.EncryptedPageBuilder
import com.rentalio.epubreader.BackgroundWorker.EpubPageBuilder
import com.rentalio.epubreader.BackgroundWorker.V3PageBuilder
import com.rentalio.epubreader.datamodel.ChapterOffsetVO

class ChapterLoadTask(private val context: Context, private val pageListener: PageListener, private val isbn: String) : AsyncTask<String, Void, String>() {
    /** The pager the page-count probes update. */
    @JvmField var reflowablePager: ReflowablePager? = null
    /** Each chapter's offsets in the whole book, by href; null while not known. */
    @JvmField var chapterMap: Map<String, ChapterOffsetVO>? = null

    override fun doInBackground(vararg params: String): String {
        try
        {
            val chapterUrl = SDKManager.getInstance().baseUrlReflowableEpub+params[0]
            val epubType = SDKManager.getInstance().epubEncryptionType

            // Null, empty, "V1" and any unrecognised type all use the plain loader; only "V2" and
            // "V3" pass the ISBN to their own loaders.
            val data: String = when {
                epubType.isNullOrEmpty() -> EpubPageBuilder.loadReflowContent(chapterUrl, context)
                epubType == "V1" -> EpubPageBuilder.loadReflowContent(chapterUrl, context)
                epubType == "V2" -> EncryptedPageBuilder.loadEncryptedContent(chapterUrl, context, isbn)
                epubType == "V3" -> V3PageBuilder.loadV3Content(chapterUrl, context, isbn)
                else -> EpubPageBuilder.loadReflowContent(chapterUrl, context)
            }
            // When params[0] is "ch01.xhtml", the result is "<markup>CHAPTER_FILE_NAMEch01.xhtml".
            return data+"CHAPTER_FILE_NAME"+params[0]
        }
        catch (ex:java.lang.Exception)
        {
            ex.printStackTrace()
        }
        // On any failure the listener receives empty markup and an empty file name.
        return ""
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // The split is case-sensitive, and a result with no marker yields one piece, so fileName
        // stays empty.
        val splitResult = result.split("CHAPTER_FILE_NAME",ignoreCase = false)
        val htmlData = splitResult[0]
        var fileName = ""
        if (splitResult.size > 1)
        {
            fileName = splitResult[1]
        }

        pageListener.onPageLoaded(htmlData,fileName)
    }
}
