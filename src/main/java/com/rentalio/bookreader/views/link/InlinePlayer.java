package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;

/**
 * Create inline player instance.
 * 
 * @category Player
 * 
 * 
 */

@SuppressLint("NewApi")
public class InlinePlayer extends VideoView {

  /** The playerRef. */
  private InlineVideoPlayer playerRef;

  /** The controller. */
  private MediaController controller;

  public MediaController getController() {
    return controller;
  }

  public InlineVideoPlayer getPlayerRef() {
    return playerRef;
  }

  public InlinePlayer(Context context) {
    super(context);
    // Each constructor goes through initTypeface, so every way of creating the view gets the same
    // setup.
    initTypeface(context);
  }

  /**
   * Initialize Typeface for inline player.
   * 
   * @param context
   *          current context of activity
   */
  private void initTypeface(Context context) {
    // Drawing the video surface on top keeps it visible above the window instead of behind it.
    setZOrderOnTop(true);
    String path = Utils.getFontFilePath();
    if (path != null && !path.isEmpty()) {
      // The result is not kept; the call only loads the font ahead of use.
      Typefaces.get(context, path);
    } else {
      // Falls back to the bundled font when no font path is configured or the path is empty.
      Typefaces.get(context, "kitabooread.ttf");
    }
  }

  /**
   * Hide media controller.
   */
  public void hideMediaController() {
    if (controller != null) {
      controller.hide();
    }
  }

  /**
   * Sets the controller.
   * 
   * @param controller
   *          the new controller
   */
  public void setController(MediaController controller) {
    this.controller = controller;
  }

  /**
   * Sets the player ref.
   * 
   * @param playerRef
   *          the new player ref
   */
  public void setPlayerRef(InlineVideoPlayer playerRef) {
    this.playerRef = playerRef;
  }

  /**
   * Show media controller.
   */
  public void showMediaController() {
    if (controller != null) {
      // A timeout of 0 keeps the controller shown until hideMediaController is called.
      controller.show(0);
    }
  }

  public InlinePlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTypeface(context);
  }

  public InlinePlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initTypeface(context);
  }
}
