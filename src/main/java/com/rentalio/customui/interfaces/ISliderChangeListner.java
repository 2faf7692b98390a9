package com.rentalio.customui.interfaces;

/**
 * Listens to the reader's page scroll slider.
 */
public interface ISliderChangeListner {
}
