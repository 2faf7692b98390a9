/*
 * Inline player view for a video or animation markup: it inflates a layout with a play button, a
 * web view for the animation, and fullscreen and close controls over a buffering spinner. setData
 * stores the LinkVO, records it in SDKManager as the last clicked link and applies its text,
 * tooltip and typefaces. A tap on the play button, or any click for a YouTube-streaming link, goes
 * back to the hosting context as OnMarkupIconClicked, while the fullscreen button starts
 * CustomMarkupBookPlayerActivity for a result. Taps on the web view or its parent toggle the close
 * and fullscreen controls, and the VideoStateListener callbacks show or hide the spinner.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity;
import com.rentalio.commons.AccessibilityHelper;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import markup.MarkupView;

import model.MarkupData;

/**
 * This class contains logic related to player created on video markup click.
 *
 */
@SuppressLint("ViewConstructor")
public class InlineVideoAnimationPlayer extends RelativeLayout
    implements MarkupView, View.OnClickListener, InlineVideoHelper.VideoStateListener, View.OnTouchListener {

  /**
   * Must be an Activity that implements OnMarkupIconClicked, since the constructor casts it to the
   * listener and the fullscreen click casts it to Activity.
   */
  private Context context;

  private WebView animationWebView;

  private RelativeLayout animationLayout;
  private RelativeLayout videoPlayArea;
  private View rootView;
  private Button playPauseButton;
  private Button fullscreenButton = null;
  private Button closeButton = null;
  private Typeface typeface;
  private ProgressBar bufferProgress;
  private LinkVO linkData;
  private boolean zoomable;
  private OnMarkupIconClicked markupClickListener;
  /**
   * When true, the play button is removed at inflation and onClose does not bring it back.
   */
  private boolean hidePlayButton;

  private RelativeLayout playLayout;
  private RelativeLayout closeLayout;
  /**
   * Tracks whether the close and fullscreen controls are shown; each tap on the animation flips it
   * through hideControls or showControls.
   */
  private boolean controlsVisible;

  public InlineVideoAnimationPlayer(Context context, boolean hidePlayButton) {
    super(context);
    this.context = context;
    this.hidePlayButton = hidePlayButton;
    // The cast throws ClassCastException when the context does not implement OnMarkupIconClicked.
    markupClickListener = (OnMarkupIconClicked) context;
    initView();
  }

  /**
   * To hide controls.
   */
  private void hideControls() {
    // Uses INVISIBLE so the controls keep their layout space; playLayout is left as it is.
    controlsVisible = false;
    closeLayout.setVisibility(INVISIBLE);
    fullscreenButton.setVisibility(INVISIBLE);
    closeButton.setVisibility(INVISIBLE);
  }

  /**
   * To show controls.
   */
  private void showControls() {
    controlsVisible = true;
    closeLayout.setVisibility(VISIBLE);
    fullscreenButton.setVisibility(VISIBLE);
    closeButton.setVisibility(VISIBLE);
  }

  @Override
  public MarkupData getData() {
    return linkData;
  }

  /**
   * Sets the view.
   */
  public void initView() {
    // Uses the configured font file when its path is set and non-empty, otherwise the bundled
    // kitabooread.ttf.
    String path = Utils.getFontFilePath();
    if (path != null && !path.isEmpty()) {
      typeface = Typefaces.get(context, path);
    } else {
      typeface = Typefaces.get(context, "kitabooread.ttf");
    }
    rootView = LayoutInflater.from(getContext())
            .inflate(R.layout.inlinevideoanimationplayer, this);
    videoPlayArea = rootView.findViewById(R.id.videoPlayArea);
    animationLayout = rootView.findViewById(R.id.parentAnimation);
    animationWebView = rootView.findViewById(R.id.animationplay);
    // Touches on the web view toggle the controls through onTouch, alongside the click listener
    // set on its parent layout.
    animationWebView.setOnTouchListener(this);
    bufferProgress = rootView.findViewById(R.id.bufferProgress);
    RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    rootView.setLayoutParams(rlParam);
    rootView.setLayerType(View.LAYER_TYPE_NONE, null);
    animationLayout.setOnClickListener(this);

    rootView.setBackgroundColor(Color.TRANSPARENT);
    videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
    playPauseButton = rootView.findViewById(R.id.playPauseOneTime);
    if (hidePlayButton)
      playPauseButton.setVisibility(View.GONE);
    playPauseButton.setOnClickListener(this);
    playPauseButton.setTypeface(typeface);
    playPauseButton.setAllCaps(false);
    fullscreenButton = rootView.findViewById(R.id.fullscreen);
    fullscreenButton.setTypeface(typeface);
    fullscreenButton.setAllCaps(false);
    fullscreenButton.setOnClickListener(this);
    fullscreenButton.setContentDescription(context.getResources().getString(R.string.close_video_talk_back));
    AccessibilityHelper.configure(fullscreenButton);

    closeLayout = rootView.findViewById(R.id.rlClose);
    playLayout = rootView.findViewById(R.id.parentPlay);
    closeButton = rootView.findViewById(R.id.btnclose);
    closeButton.setContentDescription(context.getResources().getString(R.string.close_talk_back));
    closeButton.setTypeface(typeface);
    closeButton.setAllCaps(false);
    closeButton.setOnClickListener(this);
  }

  @Override
  public boolean isZoomable() {
    return zoomable;
  }

  @Override
  public void onBuffer() {
    bufferProgress.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    // Needs setData or setLinkData to have run; for a YouTube-streaming link every click, on any
    // control, goes straight to the markup listener and nothing else happens.
    if (linkData.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
      markupClickListener.OnMarkupClick(linkData, this);
      return;
    }
    Utils.hideKeyboard(context, v);
    // The close button is handled here and then passes through the chain below, which has no
    // branch for it.
    if (v.getId() == R.id.btnclose) {
      onClose();
    }
    if (v.getId() == R.id.playPause) {
    } else if (v.getId() == R.id.playPauseOneTime) {
      if (markupClickListener != null) {
        markupClickListener.OnMarkupClick(linkData, this);
      }
    } else if (v.getId() == R.id.videoPlayArea) {
    } else if (v.getId() == R.id.fullscreen) {
      // Marks in the shared SDKManager that a video markup was clicked, before the activity is
      // launched.
      SDKManager.getInstance().setmIsVideoMarkupClicked(true);
      Intent intent = new Intent(context, CustomMarkupBookPlayerActivity.class);

      Bundle mBundle = new Bundle();
      mBundle.putString("videoUrl", "");
      mBundle.putString("srtUrl", "");
      mBundle.putString("isbn", "");
      mBundle.putLong("bookID", 0L);
      // A link counts as animation when its tooltip equals "3d Animation" ignoring case or
      // is3dAnimation is true; only then is its url passed, and other links send an empty url.
      mBundle.putBoolean("isAnimation", linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation());
      mBundle.putBoolean("isInline", true);
      if (linkData.getTooltip().equalsIgnoreCase("3d Animation") || linkData.is3dAnimation()) {
        mBundle.putString("url", linkData.getUrl());
      } else {
        mBundle.putString("url", "");
      }
      // The locale comes from the kitabooSDKPreference store, with an empty string when unset.
      mBundle.putString("localName",
              Utils.getSharedPreferenceStringValue(context, "kitabooSDKPreference",
                      "locale",
                      ""));
      intent.putExtras(mBundle);
      ((Activity) context).startActivityForResult(intent, 1235);
    } else if (v.getId() == R.id.parentAnimation) {
      // Taps on the parent toggle the controls only while the animation web view is visible, so
      // after onClose they do nothing.
      if (animationWebView.getVisibility() == View.VISIBLE) {
        if (controlsVisible) {
          hideControls();
        } else {
          showControls();
        }
      }
    }
  }

  @Override
  public void onClose() {
    // Resets the view to its idle state: the play button returns unless hidePlayButton is set, and
    // the controls and web view are hidden with GONE, unlike the INVISIBLE used by hideControls.
    if (!hidePlayButton) {
      playLayout.setVisibility(VISIBLE);
      playPauseButton.setVisibility(View.VISIBLE);
    }
    fullscreenButton.setVisibility(View.GONE);
    closeLayout.setVisibility(View.GONE);
    closeButton.setVisibility(View.GONE);
    animationWebView.setVisibility(View.GONE);
  }

  @Override
  public void onPlay() {
    // onPlay and onStart both clear the spinner that onBuffer showed.
    bufferProgress.setVisibility(View.GONE);

  }

  @Override
  public void onStart() {
    bufferProgress.setVisibility(View.GONE);
  }



  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Toggles on ACTION_DOWN only, and returning false leaves the event unconsumed so the web view
    // still receives it.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (v.getId() == R.id.animationplay) {
          if (controlsVisible) {
            hideControls();
          } else {
            showControls();
          }
        }
        break;
    }
    return false;
  }

  public void openWebView() {
    // Goes through onClick, so a YouTube-streaming link reaches the markup listener instead of
    // opening the player activity.
    fullscreenButton.performClick();
  }

  @Override
  public void setData(MarkupData data, boolean isFromURL) {
    // The data must be a LinkVO or the cast throws ClassCastException.
    linkData = (LinkVO) data;
    SDKManager.getInstance().setmLastClickedLinkVo(linkData);
    setPropertiesToVideoPlayer(linkData);
  }

  /**
   * Unlike setData, only stores the link: no SDKManager record and no button text or typeface
   * update.
   */
  public void setLinkData(LinkVO linkData) {
    this.linkData = linkData;
  }

  /**
   * Sets the properties to video player.
   *
   * @param linkVO
   *          the new properties to video player
   */
  public void setPropertiesToVideoPlayer(LinkVO linkVO) {
    // Each button takes the link's typeface, but the play button's is then replaced by the
    // font-file typeface from initView; the play button also gets the markup text and uses the
    // tooltip as its accessibility description.
    fullscreenButton.setTypeface(linkVO.getTypeface());
    playPauseButton.setTypeface(linkVO.getTypeface());
    fullscreenButton.setTypeface(linkVO.getTypeface());
    closeButton.setTypeface(linkVO.getTypeface());
    playPauseButton.setText(linkVO.getMarkupText());
    playPauseButton.setTypeface(typeface);
    playPauseButton.setContentDescription(linkVO.getTooltip());
  }

  @Override
  public void setZoomScale(float scale) {

  }

  @Override
  public void setZoomable(boolean zoomable) {
    // Stored only for isZoomable; setZoomScale ignores the scale.
    this.zoomable = zoomable;
  }

  @Override
  public void onChange() {

  }


  @Override
  public void onStop() {

  }

  @Override
  public void setBookInfo(KitabooFixedBook book) {

  }
}
