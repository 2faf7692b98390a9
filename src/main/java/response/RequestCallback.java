package response;

import com.rentalio.service.Interface.IServiceResponseListener;

import java.lang.ref.SoftReference;

/**
 * Told on the main thread how a dispatched request ended, with the listener it was sent with.
 */
public interface RequestCallback {

    /**
     * The data is held softly and may already be cleared, so check get() for null before using it.
     */
    void requestCompleted(SoftReference<ResponseData> responseData, IServiceResponseListener serviceResponseListener);

    void requestErrorOccured(SoftReference<ResponseData> errorData, IServiceResponseListener serviceResponseListener);
}
