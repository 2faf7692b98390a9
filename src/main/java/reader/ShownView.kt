package reader

import android.view.View

/** A view the reader shows. */
class ShownView(val view: View)
