package app.reader

import com.rentalio.customui.views.ScalableEditText

/**
 * Holds an annotation edit view (annotationView).
 */
class AnnotationHolder(annotationView: ScalableEditText)  {
    /**
     * Keeps the edit view passed in; its text is not read or copied.
     */
    val annotationView: ScalableEditText = annotationView
}
