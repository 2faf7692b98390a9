package reader

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

/** A text annotation's button and the folio ID it sits on. */
class AnnotationButtonHolder(val textView: CustomFloatingActionButton, val folioId: String)
