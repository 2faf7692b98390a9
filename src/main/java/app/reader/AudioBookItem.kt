package app.reader

import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel

/**
 * An audio book item: the audio file's URL (audioUrl), a flag (autoPlay), the thumbnail
 * image (imageThumbnail), a duration, another flag (repeat) and the [audioBookModel].
 */
class AudioBookItem(
    val audioUrl: String,
    val autoPlay: Boolean,
    val imageThumbnail: String,
    val duration: Long,
    val repeat: Boolean,
    val audioBookModel: HDAudioBookModel?
)
