/*
 * POSTs a JSON search query to the search endpoint for a distribution, tagged with the client ID
 * from the shared SDK model. The constructor sets JSON headers and asks buildSearchBody for the
 * body, which chooses searchOn from the term and searchField inputs. parseResponse wraps the
 * returned searchResult object with a success flag, and handleError maps transport failure names
 * or a JSON error body to a ServiceException. getData returns whichever of those two last ran, or
 * null before either.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseData;
import util.JsonUtils;

public class ElasticSearchRequest implements ResponseData {
	private com.rentalio.service.networkcall.NetworkRequest request;
	private ElasticSearchResponse response;
	private String distributionId;

	public ElasticSearchRequest(int from, int size, String searchText, JSONArray books, JSONArray searchField, String term, String token, String distributionId, Context context) {
		this.distributionId = distributionId;
		// The client ID is read from the singleton at construction and read again in
		// reportServerMessage, so both see whatever it holds at their own call time.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/elasticsearch/distribution/%1$s/ANDROID/searchV2?clientID=%2$s", distributionId, KitabooSDKModel.getInstance().getClientID());
		request = new com.rentalio.service.networkcall.NetworkRequest(url, context);
		request.addHeader("usertoken", token);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.setBody("", buildSearchBody(from, size, searchText, books, searchField, term));
	}

	/**
	 * Three cases set searchOn. A non-empty term adds advancedFilter {"Interest
	 * Level":{"term":term}} with "both". Otherwise a non-empty searchField gives "metadata".
	 * Otherwise it is "both". For example, term "B" gives "both" with the filter, and term null
	 * with searchField ["title"] gives "metadata". The term wins even when searchField is set.
	 */
	private String buildSearchBody(int from, int size, String searchText, JSONArray book, JSONArray searchField, String term) {
		JSONObject jsonObject = new JSONObject();

		JSONObject termFilter = new JSONObject();
		JSONObject advancedFilter = new JSONObject();
		try {
			jsonObject.put("from", from);
			jsonObject.put("size", size);
			jsonObject.put("searchText", searchText);
			jsonObject.put("books", book);
			jsonObject.put("searchType", "partial");
			if (term != null && !term.isEmpty()){

				termFilter.put("term", term);

				advancedFilter.put("Interest Level", termFilter);
                jsonObject.put("advancedFilter", advancedFilter);
                jsonObject.put("searchOn", "both");

            } else if (searchField != null && searchField.length() > 0){
            	jsonObject.put("searchOn", "metadata");
            } else {
                jsonObject.put("searchOn", "both");
            }
            jsonObject.put("searchField", searchField);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void reportServerMessage() {

	   JSONObject jsonObject = null;
	    try {
	        jsonObject = new JSONObject(getRequest().getResponse());

	        if(jsonObject.has("responseMsg"))
	        {
	            String serverMessage = jsonObject.getString("responseMsg");
	            // The request path is appended to the server message so the report identifies this
	            // endpoint.
	            request.reportMessage(serverMessage + String.format("services/api/elasticsearch/distribution/%1$s/ANDROID/searchV2?clientID=%2$s", distributionId, KitabooSDKModel.getInstance().getClientID()));
	        }


	    } catch (JSONException e) {
	        e.printStackTrace();
	    }

	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public boolean isSuccessResponse(String response) {
		boolean success = false;


		try {
			JSONObject jsonObject = new JSONObject(response);
			// Unparsable input or a missing responseCode falls into the empty catch and yields
			// false.
			success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
		}
		return success;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

	@Override
	public com.rentalio.service.networkcall.NetworkRequest getRequest() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;

	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void parseResponse(String responseBody) {
		response = new ElasticSearchResponse();
		try {
			try {
				JSONObject jsonObject = new JSONObject(responseBody);
				// getString turns a nested object into its JSON text, which is parsed again. A
				// missing searchResult throws before responseCode is read, so success is false
				// even on a 200 reply.
				response.setSearchResult(new JSONObject(jsonObject.getString("searchResult")));
				response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
			} catch (JSONException e) {
				response.setSuccess(false);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Uses getJSONObject, so a reply without invalidFields, or without responseCode, makes this
	 * return null rather than a partly filled exception.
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

	@Override
	public void handleError(String errorResponse) {
		response = new ElasticSearchResponse();
		// The three transport failure names map to connectionerror codes 1001, 1002 and 1003. Any
		// other string is parsed as a JSON error body, and parse failure only sets success false.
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
					response.setErrorMessage(buildServiceException(jsonResponse));
				} catch (JSONException e) {
					response.setSuccess(false);
				}
			} catch (Exception e) {

			}
		}
	}
}
