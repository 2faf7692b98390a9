package app.reader

import com.rentalio.customui.views.ScalableEditText

/** The annotation edit view and a flag (annotationView, editable). */
class AnnotationEditor(val annotationView: ScalableEditText, val editable: Boolean)
