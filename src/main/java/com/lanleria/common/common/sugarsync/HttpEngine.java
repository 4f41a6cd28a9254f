/*
 * Performs authenticated downloads and XML uploads over RestClient and turns the outcome into
 * result objects. Each method creates a fresh RestClient, sends the fixed User-Agent, executes the
 * request and reads the body. Any exception becomes HasError with a fixed user-facing message
 * instead of being thrown. HTTP error statuses do not throw, so they do not set HasError.
 */
package com.lanleria.common.common.sugarsync;

import com.lanleria.common.common.RestClient;

import org.apache.http.Header;

public class HttpEngine {
    private final static String API_USER_AGENT = "SugarSync API Sample/1.0";
    
    public interface DownloadStringDelegate {
        void DownloadStringComplete(DownloadStringResult result);
    }

    public DownloadStringDelegate DownloadStringHandler;

    public DownloadStringResult DownloadString(String url, String authHeader) {
        DownloadStringResult result = new DownloadStringResult();
        RestClient webClient = new RestClient(url);

        try {
            webClient.addHeader("User-Agent",API_USER_AGENT);
            webClient.addHeader("Authorization", authHeader);
            webClient.Execute(RestClient.RequestMethod.GET);
            // Result is null when the response has no body.
            result.Result = webClient.getResponseAsString();
        } catch (Exception ex) {
            result.HasError = true;
            result.ErrorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        } finally {
        	webClient.closeStream();
        }
        return result;
    }
    
    public DownloadFileResult DownloadFile(String url, String authHeader) {
    	
    	DownloadFileResult result = new DownloadFileResult();
        RestClient webClient = new RestClient(url);

        try {
            webClient.addHeader("User-Agent",API_USER_AGENT);
            webClient.addHeader("Authorization", authHeader);
            webClient.Execute(RestClient.RequestMethod.GET);
            // getResponseAsBytes closes the stream itself and returns null on a read error without
            // throwing, so such errors leave HasError false.
            result.Result = webClient.getResponseAsBytes();
        } catch (Exception ex) {
            result.HasError = true;
            result.ErrorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return result;
    }
    
    /**
     * Uploads xml string to server and keeps the returned Location header
     */
    public UploadStringResult UploadString(String url, String xmlFileContent){
    	
    	UploadStringResult result = new UploadStringResult();
        RestClient webClient = new RestClient(url);

        try {
            webClient.addHeader("User-Agent",API_USER_AGENT);
            // Sends the XML as an application/xml POST body with no Authorization header, and
            // keeps only Location headers from the response.
            webClient.setPostEntity(xmlFileContent);
            webClient.setHeadersFilter("Location");
            webClient.Execute(RestClient.RequestMethod.POST);
            
            Header[] headers = webClient.getResponseHeaders();
            if(headers != null && headers.length > 0){
            	// Only the first Location value is kept; LocationHeader stays null when the
            	// response has none.
            	result.LocationHeader = headers[0].getValue();
            }
            
            result.Result = webClient.getResponseAsString();
        } catch (Exception ex) {
            result.HasError = true;
            result.ErrorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        } finally{
        	webClient.closeStream();
        }
        return result;
    	
    }

}
