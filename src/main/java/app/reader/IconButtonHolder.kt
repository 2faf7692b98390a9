package app.reader

import com.rentalio.customui.iconify.IconButton

/** Holds an icon button. */
class IconButtonHolder(val button: IconButton)
