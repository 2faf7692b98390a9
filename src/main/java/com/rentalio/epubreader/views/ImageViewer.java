/*
 * Shows a book image inside a Dialog supplied by the caller. The constructor dims what lies behind
 * the dialog. buildView inflates a layout, fills an optional caption, wires a close button that
 * dismisses the dialog, and loads the image into an ImageView added to the layout. The image is
 * fetched through ConversionUtils.getAssetFromPath and decoded at reduced size, with fallbacks
 * that read the path directly. buildView must run before getView or getImage can return anything
 * but null.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

import q1.ImageAttacher;

public class ImageViewer {
	private ImageView mImage;
	private RelativeLayout mImageLayout;
	private Dialog mDialog;
	private Context mContext;
	private ImageAttacher mAttacher;
	private RelativeLayout mView;
	private Button mClose;
	private String mImagePath;
	private TextView mTvCaption;
	private String _isbn;
	private Typeface typeFace;

	public ImageViewer(Context context, Dialog mDialog) {
		mContext = context;
		this.mDialog = mDialog;
		WindowManager.LayoutParams params = this.mDialog.getWindow().getAttributes();
		// A dim amount of 0.8 darkens the content behind the dialog by 80 percent; it only takes
		// effect with FLAG_DIM_BEHIND, which is added below.
		params.dimAmount = 0.8f;
		this.mDialog.getWindow().setAttributes(params);
		this.mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * layoutResource must contain views with the ids imagelayout, mtvcaption and mclose, because
	 * they are used without null checks.
	 */
	public void buildView(int layoutResource, String path, String isbn, String _caption) {
		File image = null;
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = (RelativeLayout) inflater.inflate(layoutResource, null);

		_isbn = isbn;
		mImagePath = path;


		mImageLayout = mView.findViewById(R.id.imagelayout);
		mTvCaption = mView.findViewById(R.id.mtvcaption);


		if (_caption == null || TextUtils.isEmpty(_caption)) {
			mTvCaption.setVisibility(View.GONE);
		} else {
			mTvCaption.setVisibility(View.VISIBLE);
			mTvCaption.setText(_caption);
		}

		mClose = mView.findViewById(R.id.mclose);

		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// setBackgroundDrawable.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mClose.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.close_bg));
		} else {
			mClose.setBackground(mContext.getResources().getDrawable(R.drawable.close_bg));
		}
		loadImageView(mClose);
		String fontFilePath = Utils.getFontFilePath();
		// A configured font file is used when one is set; otherwise a bundled default font is
		// loaded through Typefaces, and the close button's label is drawn in that font.
		if (fontFilePath != null && !fontFilePath.isEmpty())
			typeFace = Typefaces.get(mContext, fontFilePath);
		else
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		mClose.setAllCaps(false);
		mClose.setTypeface(typeFace);
		mClose.setText("2");
		mClose.setVisibility(View.VISIBLE);


		try {
			// The asset is looked up under a name built from the ISBN and the file name, so isbn
			// 123 with path a/fig.png gives 123fig.png.
			File assetFile = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4,
					_isbn + new File(mImagePath).getName());
			if (mImagePath.endsWith(".png")) {

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				// inSampleSize 2 keeps every second pixel in each direction, so a 2000x1000 image
				// decodes to 1000x500, a quarter of the memory.
				opt.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(assetFile.getPath(), opt);
				mImage = new ImageView(mContext);

				BitmapDrawable bd = new BitmapDrawable(bitmap);
				mImage.setImageDrawable(bd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Non-PNG paths always arrive here, because the block above creates an ImageView only for
		// .png; a PNG also arrives here if the lookup or decode threw before the view was created.
		if (mImage == null) {
			mImage = new ImageView(mContext);
			if (mImagePath.endsWith(".png")) {
				// Does not depend on ConversionUtils at all.
				mImage.setImageDrawable(Drawable.createFromPath(mImagePath));
			} else {
				try {
					image = (File) ConversionUtils.getAssetFromPath(mContext, mImagePath, 4,
							_isbn + new File(mImagePath).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = 2;
				// If the asset lookup failed, the file at the path itself is decoded.
				Bitmap bitmap = BitmapFactory.decodeFile(image == null ? mImagePath : image.getPath(), opt);
				mImage = new ImageView(mContext);

				BitmapDrawable bd = new BitmapDrawable(bitmap);
				mImage.setImageDrawable(bd);
			}
		}
		if (mImage != null) {
			mAttacher = new ImageAttacher(mImage);
			mImageLayout.addView(mImage, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

	}

	public void setData() {

	}

	public ImageView getImage() {
		return mImage;
	}

	public void setImage(ImageView mImage) {
		this.mImage = mImage;
	}

	/**
	 * @return the mView
	 */
	public View getView() {
		return mView;
	}

	/**
	 * Called from buildView; clicking the button dismisses the dialog if one was supplied.
	 */
	public void loadImageView(Button _closeButton) {

		_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		});

	}

}
