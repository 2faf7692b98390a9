/*
 * Builds an ImageViewer for a generated 8×8 PNG with a caption, shows it in a dialog and checks
 * the caption, that the image view sits first in the image layout, the decoded width, and that the
 * close button dismisses the dialog.
 */
package com.rentalio.epubreader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.epubreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void dialogShowsTheImageWithItsCaptionAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(activity.getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Dialog dialog = new Dialog(activity);
        ImageViewer viewer = new ImageViewer(activity, dialog);
        viewer.buildView(R.layout.image_viewer, png.getPath(), "isbn", "A caption");
        dialog.setContentView(viewer.getView());
        dialog.show();

        assertEquals("A caption", ((TextView) viewer.getView().findViewById(R.id.mtvcaption)).getText().toString());
        assertSame(viewer.getImage(), ((ViewGroup) viewer.getView().findViewById(R.id.imagelayout)).getChildAt(0));
        // The 8 px wide source is expected back 4 px wide, so the viewer loads it at reduced size.
        assertEquals(4, ((BitmapDrawable) viewer.getImage().getDrawable()).getBitmap().getWidth());

        viewer.getView().findViewById(R.id.mclose).performClick();
        assertFalse(dialog.isShowing());
    }
}
