package reader

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

/** A text annotation's delete button and the folio ID it sits on. */
class AnnotationButtonHolder(val deleteButton: CustomFloatingActionButton, val folioId: String)
