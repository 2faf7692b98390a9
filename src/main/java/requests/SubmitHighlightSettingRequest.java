/*
 * Builds the POST that saves which classes see the user's highlights. The book ID goes into the
 * path and the class list goes into the body's "classes" member.
 */
package requests;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Saves which classes see the user's highlights in a book: the classes as JSON.
 */
public class SubmitHighlightSettingRequest extends BaseServiceRequest {

    public SubmitHighlightSettingRequest(Context context, String token, long kaBookId, ArrayList<IClass> classes) {
        // For kaBookId 9 the path is "ugc/book/9/highlightSetting".
        super(context, SERVICETYPES.SUBMIT_HIGHLIGHT_SETTING_REQUEST, HttpMethod.POST,
                String.format("ugc/book/%1$s/highlightSetting", kaBookId), token);
        // Gson turns the list into JSON text, and JSONArray parses it back. If parsing fails, the
        // stack trace is printed, setBody is skipped and the request is still built.
        try {
            setBody("classes", new JSONArray(new Gson().toJson(classes)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
