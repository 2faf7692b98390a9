/*
 * Builds a GET to scorm/<id>/userData with the user's token header and sets no body.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Fetches one SCORM package with its items.
 */
public class UserScormListRequest extends BaseServiceRequest {

    public UserScormListRequest(String token, Context context, ScormVO scormVO) {
        // Escaping keeps the SCORM id one path segment, and a null id leaves that segment empty.
        super(context, SERVICETYPES.USER_SCORM_LIST_REQUEST, HttpMethod.GET,
                String.format("scorm/%1$s/userData", escape(scormVO.getScormId())), token);
    }
}
