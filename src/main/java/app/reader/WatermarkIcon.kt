package app.reader

import com.rentalio.customui.printPage.PrintPageIconView

/**
 * The print-page icon view and the watermark text - [iconView] is the icon itself,
 * [watermarkText] is what the watermark says.
 */
class WatermarkIcon(val iconView: PrintPageIconView?, watermarktext: String) {
    /**
     * The text is kept as given, even when iconView is null.
     */
    val watermarkText: String = watermarktext
}
