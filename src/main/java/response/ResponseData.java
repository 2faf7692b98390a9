package response;

import com.rentalio.service.Interface.IServiceResponse;

/**
 * A request as the dispatcher hands it back: what its reply parsed into.
 */
public interface ResponseData {

    /**
     * @return the parsed reply or error, or null when the reply was rejected.
     */
    IServiceResponse getData();
}
