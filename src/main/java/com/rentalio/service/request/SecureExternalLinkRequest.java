/*
 * Builds a GET to reader/secureLink with the link's URL as a query parameter and the token header.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Asks the server to secure the address of an external link.
 */
public class SecureExternalLinkRequest extends BaseServiceRequest {

    public SecureExternalLinkRequest(Context context, String token, LinkVO linkVO) {
        // The URL is percent-encoded so its own ? and & stay inside the url parameter, and a null
        // URL becomes empty.
        super(context, SERVICETYPES.SECURE_EXTERNAL_LINK_REQUEST, HttpMethod.GET,
                String.format("reader/secureLink?url=%1$s", escape(linkVO.getUrl())), token);
    }
}
