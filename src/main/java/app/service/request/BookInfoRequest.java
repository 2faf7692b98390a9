/*
 * Builds a signed GET request for one book's info and accepts the reply only if its signature
 * matches. The constructor formats the URL from the distribution and book ID, then adds the user
 * token and a hash header that computeHash derives from the URL, the server time and the token.
 * parseResponse decrypts the reply's hash header, and builds the response object only when the
 * token in it equals the stored user token and the body hash matches. handleError maps transport
 * failure names to fixed error codes, or parses a JSON error body.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseData;
import security.HashUtils;
import util.JsonUtils;

public class BookInfoRequest implements ResponseData {
    private com.rentalio.service.networkcall.NetworkRequest request;
    private ElasticSearchFetchBookByBookIdResponse response;
    /**
     * Read by computeHash and compared in parseResponse against the token recovered from the
     * reply's hash header.
     */
    private String userToken = "";
    private String distributionId;
    private final long bookID;
    private final Context context;


    public BookInfoRequest(long bookID, String clientID, String userToken,String distributionId, Context context, String defaultLanguage) {
        this.context = context;
        this.distributionId = distributionId;
        this.bookID = bookID;

        // For distributionId "12" and bookID 345, the path becomes
        // ".../distribution/12/Android/book/bookInfo?bookID=345&type=BOOK" under the server root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookID);

        request = new com.rentalio.service.networkcall.NetworkRequest(url, context);
        // Must be assigned before computeHash runs on the next lines, because the hash embeds
        // userToken; with the order swapped it would sign the empty default.
        this.userToken = userToken;
        request.addHeader("usertoken", userToken);
        request.addHeader("hash", computeHash(url));

    }



    /**
     * Strips the protocol/host resource string from the URL, then uses the stripped length
     * followed by the fixed salt as the encryption key. A stripped URL of 80 characters gives the
     * key "80" plus the salt. The plaintext is "urlHash:serverTime:userToken", the same three-part
     * shape parseResponse expects back.
     */
    private String computeHash(String url) {
        String salt = "E+DL{c9P";
        String normalurl = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");

        salt = normalurl.length() + salt;

        String hash = "" + HashUtils.hash(normalurl) + ":" + HashUtils.getServerTime(context) + ":" + userToken;
        return HashUtils.encrypt(hash, salt);

    }

    @Override
    public void reportServerMessage() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(getRequest().getResponse());

            // Reports only when the reply has a responseMsg, with the request path appended so the
            // message shows which call produced it.
            if (jsonObject.has("responseMsg")) {
                String serverMessage = jsonObject.getString("responseMsg");
                request.reportMessage(serverMessage + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookID));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean isSuccessResponse(String response) {
        boolean success = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // Non-JSON input or a missing responseCode throws JSONException, so the method returns
            // false.
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }



    public SERVICETYPES getServiceType() {
        return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }


    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void parseResponse(String response) {



        // The body is trimmed before hashing, so the server's body hash must be computed over the
        // trimmed text for the comparison below to match.
        String bodyHash = HashUtils.hash(response.trim());

        long serverTime = HashUtils.getServerTime(context);

        Date date = new Date(serverTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.format(date);

        String headerHash = null;
        String headerBodyHash = "";
        String responseToken = "";
        // the decrypted hash header holds the body hash, a time and the user token, separated by ':'
        headerHash = HashUtils.decrypt(request.getConnection().getHeaderField("hash"), request.getConnection().getHeaderField("content-length") + "E+DL{c9P");

        // A header that is absent, fails to decrypt, or splits into anything other than three
        // fields leaves responseToken empty, so the token check below fails for any non-empty user
        // token.
        if (headerHash == null || headerHash.isEmpty() || headerHash.split(":").length != 3) {
            serverTime = 0L;
            headerBodyHash = "";
        } else {
            headerBodyHash = headerHash.split(":")[0];
            // A non-numeric middle field throws NumberFormatException here, which this method does
            // not catch.
            serverTime = Long.parseLong(headerHash.split(":")[1]);
            responseToken = headerHash.split(":")[2];
        }

        Date date1 = new Date(serverTime);
        Date dateatclient = new Date();

        elapsedTime(date1, dateatclient, TimeUnit.MINUTES);

        // Both checks must pass before a response object is created; otherwise the response field
        // keeps its earlier value, which is null on a fresh request.
        if (responseToken.equalsIgnoreCase(userToken)) {
            if (bodyHash.equals(headerBodyHash)) {

                this.response = new ElasticSearchFetchBookByBookIdResponse();

                try {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        this.response.setmBookResponse(jsonResponse.toString());
                        // Success is true only for a responseCode of "200"; a missing code or
                        // unparsable body sets it false.
                        this.response.setSuccess(jsonResponse.getString("responseCode").equalsIgnoreCase("200"));
                    } catch (JSONException e) {
                        this.response.setSuccess(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public com.rentalio.service.networkcall.NetworkRequest getRequest() {
        return request;
    }


    @Override
    public void handleError(String errorResponse) {
        response = new ElasticSearchFetchBookByBookIdResponse();

        // The three transport failure names get connectionerror codes 1001, 1002 and 1003 under
        // ServiceException code 1; any other string is treated as a JSON error body.
        if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), listOfInvalidFields));
        } else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), listOfInvalidFields));
        } else if (errorResponse.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), listOfInvalidFields));
        } else {
            try {
                try {
                    JSONObject jsonResponse = new JSONObject(errorResponse);
                    response.setSuccess(false);
                    // May store null, because buildServiceException returns null on any parse
                    // failure.
                    response.setErrorMessage(buildServiceException(jsonResponse));
                } catch (JSONException e) {
                    response.setSuccess(false);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Requires both invalidFields and responseCode. If either is missing, the exception is
     * swallowed and null is returned. responseMsg is optional and defaults to "".
     */
    private ServiceException buildServiceException(JSONObject jsonObject) {

        ServiceException exception = null;
        try {
            HashMap listOfInvalidFields = null;
            JSONObject invalidFields = jsonObject.getJSONObject("invalidFields");
            listOfInvalidFields = (HashMap) JsonUtils.toMap(invalidFields);
            exception = new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getServiceType(), listOfInvalidFields);
        } catch (Exception e) {
        }

        return exception;

    }

    /**
     * Get a diff between two dates
     *
     * @param date1    the oldest date
     * @param date2    the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        // For date1 10:00:00 and date2 10:05:30, the difference is 330000 ms, and converting to
        // MINUTES truncates it to 5. The result is negative when date1 is later.
        long diffInMilli = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMilli, TimeUnit.MILLISECONDS);
    }
}
