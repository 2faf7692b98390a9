package reader

import android.view.View

/** A view the reader tapped. */
class TappedView(val view: View)
