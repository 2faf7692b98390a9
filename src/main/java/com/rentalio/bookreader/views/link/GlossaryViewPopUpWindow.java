/*
 * Shows a glossary entry from a LinkVO in a focusable popup: the word, keyword and description,
 * plus up to four icon buttons for audio, video, image and web-link paths. newInstance(context,
 * link) builds the window and then runs initView, which inflates the layout, styles the buttons
 * and hides each icon whose path is missing. Clicking an icon dismisses the popup, rewrites that
 * same LinkVO's type and url to the chosen media, and passes the link to the listener given
 * through setListener, which must be set before any click.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.epubreader.R;

/**
 * 
 * @category Player
 * 
 * 
 */
public class GlossaryViewPopUpWindow extends android.widget.PopupWindow  implements View.OnClickListener{
	/**
	 * Different control in glossary pop up window.
	 */
	private TextView audioPathView, videoPathView, imagePathView,
			urlPathView;
	/**
	 * Loaded in initView from the font file named by a string resource and applied to all four
	 * icon buttons.
	 */
	private Typeface typeface;
	/**
	 * The link on show; onClick changes its type and url in place, so the caller's object sees the
	 * chosen media.
	 */
	LinkVO link;
	/** context */
	protected Context context;
	/**
	 * Receives the rewritten link after an icon click; null until setListener is called.
	 */
	private OnGlossarySubItemClick listener;

	/**
	 * Instantiates a new glossary view pop up window.
	 * 
	 * @param context
	 *            the context
	 */
	public GlossaryViewPopUpWindow(Context context) {
		// Only stores the context; the content view and buttons stay unset until initView runs.
		this.context = context;
	}

	/**
	 * To create the initial pop up window for glossary.
	 *
	 * @param context the context
	 * @return the glossary view pop up window
	 */
	public static GlossaryViewPopUpWindow newInstance(Context context,
																									 LinkVO link) {
		// Construction must come before initView, since initView reads the stored context to
		// inflate the layout and load resources.
		GlossaryViewPopUpWindow pWin = newInstance(context);
		pWin.initView(link);
		return pWin;
	}

	/**
	 * To create new instance of GlossaryViewPopUpWindow as per Context.
	 * 
	 * @param context
	 *            the context
	 * @return the glossary view pop up window
	 */
	public static GlossaryViewPopUpWindow newInstance(Context context) {
		return new GlossaryViewPopUpWindow(context);
	}

	/**
	 * Dismis pop up.
	 */
	public void dismissPopUp() {
		// Each icon click calls this before the listener runs, so the popup is already closed when
		// the link is handed on.
		dismiss();
	}

	/**
	   * To initialize view for pop up for all components.
	   *
	   * @param link the link
	   */
	public void initView(LinkVO link) {
	  // Stored first so onClick can later read the glossary paths and rewrite this link.
	  this.link = link;
		LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.glossary_item, null);
		// The rounded-rectangle background takes its fill from the link's markup background
		// colour, with eight corner values of 2 and Color.LTGRAY passed to the helper.
		setBackgroundDrawable(Utils.getRectAngleDrawable(this.link.getMarkupBackgroundColor(),new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 4, Color.LTGRAY));
		setHeight((int) context.getResources().getDimension(R.dimen.pop_height));
		setWidth((int) context.getResources().getDimension(R.dimen.pop_width));
		// A focusable popup takes focus while open, so its buttons receive the clicks.
		setFocusable(true);
		setContentView(view);
		
		audioPathView = view.findViewById(R.id.glossary_audioPath);
		videoPathView = view
				.findViewById(R.id.glossary_videoPath);
		imagePathView = view
				.findViewById(R.id.glossary_imagePath);
		urlPathView = view.findViewById(R.id.glossary_urlPath);
		audioPathView.setAllCaps(false);
		videoPathView.setAllCaps(false);
		imagePathView.setAllCaps(false);
		urlPathView.setAllCaps(false);
		 typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
		audioPathView.setTypeface(typeface);
		  videoPathView.setTypeface(typeface);
		  imagePathView.setTypeface(typeface);
		  urlPathView.setTypeface(typeface);
		  audioPathView.setGravity(Gravity.CENTER);
		  videoPathView.setGravity(Gravity.CENTER);
		  imagePathView.setGravity(Gravity.CENTER);
		  urlPathView.setGravity(Gravity.CENTER);
		
		audioPathView.setOnClickListener(this);
		videoPathView.setOnClickListener(this);
		imagePathView.setOnClickListener(this);
		urlPathView.setOnClickListener(this);
		
		// In landscape each icon's text size is two thirds of the integer resource, using integer
		// division: a resource of 20 gives 40 / 3 = 13 sp, while portrait uses the full 20 sp.
		if (com.rentalio.commons.utils.Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
			audioPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size)
							* 2 / 3);
			videoPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size)
							* 2 / 3);
			imagePathView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							context.getResources().getInteger(
									R.integer.link_ic_font_size)
									* 2 / 3);
			urlPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size)
							* 2 / 3);
		} else {
			audioPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size));
			videoPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size));
			imagePathView
					.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							context.getResources().getInteger(
									R.integer.link_ic_font_size));
			urlPathView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					context.getResources().getInteger(
							R.integer.link_ic_font_size));
		}
		// All three text fields null or empty show the no-description message; a null one beside
		// others with text is shown empty.
		if (link.getAlphabet() == null && link.getKeyword() == null
				&& link.getDescription() == null) {
			// Hides the word and keyword views and shows only the no-description message; the four
			// icon views keep their inflated state on this path.
			view.findViewById(R.id.glossary_word).setVisibility(View.GONE);
			view.findViewById(R.id.glossary_keyword).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.glossary_desc))
					.setText(context.getResources().getString(
							R.string.glossary_no_description_message));
		}
		else if (TextUtils.isEmpty(link.getAlphabet()) && TextUtils.isEmpty(link.getKeyword())
					&& TextUtils.isEmpty(link.getDescription())) {
				// Gives the same result as the null case but also catches empty strings or a mix
				// of null and empty fields, e.g. alphabet null with keyword "" and description ""
				// lands here.
				view.findViewById(R.id.glossary_word).setVisibility(View.GONE);
				view.findViewById(R.id.glossary_keyword)
						.setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.glossary_desc))
						.setText(context.getResources().getString(
								R.string.glossary_no_description_message));
			}
		else {
			((TextView) view.findViewById(R.id.glossary_word)).setText(link
					.getAlphabet());
			((TextView) view.findViewById(R.id.glossary_keyword)).setText(link
					.getKeyword());
			((TextView) view.findViewById(R.id.glossary_desc)).setText(link
					.getDescription());
			// An icon is shown only when its path is non-null and not "/" (compared ignoring
			// case); otherwise its view is removed from layout with GONE.
			if (link.getGlossaryAudioPath() != null
					&& !link.getGlossaryAudioPath().equalsIgnoreCase(
							"/")) {
				audioPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
				audioPathView.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
				audioPathView
						.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC);
			} else {
				audioPathView.setVisibility(View.GONE);
			}

			if (link.getGlossaryVideoPath() != null
					&& !link.getGlossaryVideoPath().equalsIgnoreCase(
							"/")) {
				videoPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
				videoPathView.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
				videoPathView
						.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC);
			} else {
				videoPathView.setVisibility(View.GONE);
			}

			if (link.getGlossaryImagePath() != null
					&& !link.getGlossaryImagePath().equalsIgnoreCase(
							"/")) {
				imagePathView.setBackgroundResource(R.drawable.glossary_icon_bg);
				imagePathView.setText(PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT);
				imagePathView
						.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC);
			} else {
				imagePathView.setVisibility(View.GONE);
			}

			// The web link also needs a non-empty path, so an empty url hides its icon, while the
			// other three only test for null and "/".
			if (link.getGlossaryUrlPath() != null
					&& !link.getGlossaryUrlPath().equalsIgnoreCase(
							"/")
					&& !link.getGlossaryUrlPath().isEmpty()) {
				urlPathView.setBackgroundResource(R.drawable.glossary_icon_bg);
				urlPathView
						.setText(PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT);
				urlPathView
						.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC);
			} else {
				urlPathView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Each branch dismisses first, then sets the type from the LinkType name and the url from
		// the matching glossary path, e.g. the video icon turns the link into a VIDEO link whose
		// url is the glossary video path.
		if (v.getId() == R.id.glossary_audioPath) {
			dismissPopUp();
			this.link.setType(LinkVO.LinkType.AUDIO.toString());
			this.link.setUrl(this.link.getGlossaryAudioPath());
		} else if (v.getId() == R.id.glossary_videoPath) {
			dismissPopUp();
			this.link.setType(LinkVO.LinkType.VIDEO.toString());
			this.link.setUrl(this.link.getGlossaryVideoPath());
		} else if (v.getId() == R.id.glossary_imagePath) {
			dismissPopUp();
			this.link.setType(LinkVO.LinkType.IMAGE.toString());
			this.link.setUrl(this.link.getGlossaryImagePath());
			
		} else if (v.getId() == R.id.glossary_urlPath) {
			dismissPopUp();
			this.link.setType(LinkVO.LinkType.WEB_ADDRESSES.toString());
			this.link.setUrl(this.link.getGlossaryUrlPath());
		}
		// initView registers this listener only on the four icon views, so the listener gets the
		// link right after its type and url were rewritten.
		listener.onGlossaryItemClick(this.link);
	}
	/**
	 * Must be called before the popup is shown, since onClick calls the listener without a null
	 * check.
	 */
	public void setListener(OnGlossarySubItemClick listener){
	this.listener = listener;
	}
}
