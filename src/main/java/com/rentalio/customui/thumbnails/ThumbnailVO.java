package com.rentalio.customui.thumbnails;

/**
 * A page thumbnail.
 */
public class ThumbnailVO {
}
