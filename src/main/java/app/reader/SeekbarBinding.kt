package app.reader

import android.view.View

import com.rentalio.customui.interfaces.ISliderChangeListner

/** The page scroll seekbar view and its slider change listener. */
class SeekbarBinding(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
    /**
     * Both values are kept exactly as passed; the listener is not attached here.
     */
    val seekbarView: View = pageScrollSeekbar
    val sliderListener: ISliderChangeListner = iSliderChangeListner
}
