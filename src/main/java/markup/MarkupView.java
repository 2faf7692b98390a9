package markup;

import com.rentalio.commons.datamodel.KitabooFixedBook;

import model.MarkupData;

/**
 * A view drawn over a page for a markup.
 */
public interface MarkupView {

    MarkupData getData();

    void setData(MarkupData data, boolean isFromURL);

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    void setZoomScale(float scale);

    void setBookInfo(KitabooFixedBook book);

    void onChange();

    void onStop();
}
