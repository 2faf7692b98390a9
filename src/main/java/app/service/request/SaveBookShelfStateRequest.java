/*
 * POSTs the reader's bookshelf state as JSON: two per-user "State" values, the current user's
 * email name and an optional privacy-policy flag. The constructor builds the whole body from the
 * request model and logs it. Both isSuccessResponse and parseResponse decode the reply with Gson
 * into a response type, and success requires responseCode 200. handleError and reportServerMessage
 * do nothing, so after a failure getData returns whatever parseResponse last stored, null if it
 * never ran.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.response.SaveBookShelfStateDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseData;

public class SaveBookShelfStateRequest implements ResponseData {

    private final com.rentalio.service.networkcall.NetworkRequest request;
    private SaveBookShelfStateDataResponse response;
    /**
     * Copied from the model during construction and consulted only to decide whether the body
     * carries privacyPolicyAccepted.
     */
    private String privacyPolicy ="";

    public SaveBookShelfStateRequest(Context context, String usertoken, BookShelfStateRequestModel stateRequestModel) {


        // The device ID from Utils fills the distribution slot of the path.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData", Utils.getDeviceId(context));


        request = new com.rentalio.service.networkcall.NetworkRequest(url, context);
        request.addHeader("usertoken", usertoken);
        request.addHeader("Content-Type", "application/json");

        JSONObject jsonObject = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject user1 = new JSONObject();
        JSONObject user2 = new JSONObject();
        JSONObject currentUserEmail = new JSONObject();

        try {

            // The getter chains assume the model's user and its nested parts are non-null; a null
            // part throws NullPointerException, which the JSONException catch does not handle.
            currentUserEmail.put("name", stateRequestModel.getUser().getCurrentUserEmail().getName());
            user2.put("State", stateRequestModel.getUser().getUser2().getState() );
            user1.put("State", stateRequestModel.getUser().getUser1().getState());
            privacyPolicy = stateRequestModel.getUser().getPrivacyPolicyAccepted();
            user.put("user1",user1);
            user.put("user2",user2);
            // The key is added only for a non-null, non-empty value. The body then looks like
            // {"user":{"user1":{"State":…},"user2":{"State":…},"privacyPolicyAccepted":…,"currentUserEmail":{"name":…}}}.
            if (!TextUtils.isEmpty(privacyPolicy)){
                user.put("privacyPolicyAccepted", privacyPolicy);
            }
            user.put("currentUserEmail",currentUserEmail);
            jsonObject.put("user",user );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is set even after a JSONException, so a partially built object may be sent.
        request.setBody("", jsonObject.toString());
        Log.d("TAG", "SaveBookShelfStateDataRequest: "+ jsonObject.toString());
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isSuccessResponse(String response) {
        Log.d("TAG", "SaveBookShelfStateData Request: " + "response"+response);

        Gson gson = new Gson();
        SaveBookShelfStateDataResponse data = gson.fromJson(response, SaveBookShelfStateDataResponse.class);
        // Gson returns null for empty input, which is no success; malformed JSON throws
        // JsonSyntaxException.
        return data != null && data.getResponseCode() == 200;
    }

    @Override
    public com.rentalio.service.networkcall.NetworkRequest getRequest() {
        return request;
    }

    @Override
    public void reportServerMessage() {

    }

    @Override
    public void handleError(String errorResponse) {

    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void parseResponse(String res) {

        Gson gson = new Gson();
        // An empty reply makes Gson return null, leaving getData null; malformed JSON throws
        // JsonSyntaxException out of this method.
        response = gson.fromJson(res, SaveBookShelfStateDataResponse.class);

    }

}
