/*
 * Wraps Apache HttpClient to send one GET or POST per instance and keep the outcome for later
 * reading. A caller adds parameters, headers, an optional XML body and an optional response-header
 * filter, then calls Execute, which builds the request and hands it to executeRequest.
 * executeRequest stores the status code, reason phrase, headers and the open body stream in
 * fields, so the getters mean something only after Execute returns. The body can be read once,
 * through getResponseAsString or getResponseAsBytes, and both close and clear the stream;
 * closeStream releases it when the body is not read.
 */
package com.lanleria.common.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class provides wrapper methods around simple HTTP calls
 */
public class RestClient 
{

	/**
	 * Twenty-second timeout that callers can pass to Execute instead of the 45-second default.
	 */
	public static final int FAST_CONNECTION_TIMEOUT_MS = 20000;
	
	public static final int DEFAULT_CONNECTION_TIMEOUT_MS = 45000;
	
	/**
	 * Query parameters for GET or form fields for POST, sent in the order added; duplicate names
	 * are all sent.
	 */
	private ArrayList <NameValuePair> params;
    private ArrayList <NameValuePair> headers;

    private String url;
    /**
     * Name of the only response header to keep; null keeps every header.
     */
    private String headersFilter;
    private String message;
    /**
     * Raw XML body for POST; null or empty means no XML body is sent.
     */
    private String postEntity;


    private int responseCode;
    /**
     * Open body stream of the last response, held by this instance until a reader method or
     * closeStream closes it and sets it to null.
     */
    private InputStream responseStream;
    private Header[] responseHeaders;
   
    /**
     * Gets response stream
     * @return response stream
     */
    public InputStream getResponseStream(){
    	return this.responseStream;
    }
    
    /**
     * Reads the whole body as text and closes the stream in the finally block, even on the early
     * null return; a second call returns null because closeStream cleared the field.
     */
    public String getResponseAsString(){
        try {
            if (this.responseStream == null)
         		return null;
            return convertStreamToString(this.responseStream);
        } finally {
        	closeStream();
        }
    }

    /**
     * Gets response as byte array
     * @return byte array
     */
    public byte[] getResponseAsBytes() {
    	// Copies the body into memory in 1024-byte chunks; returns null when there is no body or
    	// the read fails, and closes the stream in every case.
    	try{
    		
    		if (this.responseStream != null){
    			
    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
    			
    			byte[] buffer = new byte[1024];
    			
    			int count;
    			
    			while ((count = responseStream.read(buffer, 0, buffer.length)) != -1){
    				stream.write(buffer, 0, count);
    			}
    			
    			stream.flush();
    			
    			return stream.toByteArray();
    		}
    	}
    	catch(Exception ex){
    		Log.e("Rest", "Error converting stream to byte array", ex);
    	}
    	finally{
    		closeStream();
    	}
    	return null;
    }
    
    /**
     * Gets array of response headers
     * @return response headers
     */
    public Header[] getResponseHeaders(){
    	return this.responseHeaders;
    }
    
    public String getErrorMessage() {
        return this.message;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public RestClient(String url)
    {
        this.url = url;
        this.params = new ArrayList <NameValuePair>();
        this.headers = new ArrayList <NameValuePair>();
    }
    
    /**
     * Sets headers filter. If it's not set, method will return all the headers
     * @param filter
     */
    public void setHeadersFilter(String filter){
    	this.headersFilter = filter;
    }

    public void AddParam(String name, String value)
    {
        this.params.add(new BasicNameValuePair(name, value));
    }
    
    /**
     * Sets list of NameValuePair's to be added to request
     * @param params
     */
    public void AddParams(ArrayList <NameValuePair> params)
    {
        this.params.addAll(params);
    }

    public void addHeader(String name, String value)
    {
        this.headers.add(new BasicNameValuePair(name, value));
    }
    
    public void setPostEntity(String xmlContent){
    	this.postEntity = xmlContent;
    }

    /**
     * Uses the 45-second default for both the connect and the read timeout.
     */
    public void  Execute(RequestMethod method) throws  Exception
    {
        Execute(method, DEFAULT_CONNECTION_TIMEOUT_MS);
    }

    public void Execute(RequestMethod method, int requestTimeout) throws  Exception
    {
        
        switch(method)
        {
            case GET:
            {
                // Builds the query string with only the values URL-encoded, so a="x y" and b="1"
                // give "?a=x+y&b=1"; the length check skips the "&" for the first pair because the
                // string is then just "?".
                String combinedParams = "";
                if(!params.isEmpty())
                {
                    combinedParams += "?";
                    for(NameValuePair p : params)
                    {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                        if(combinedParams.length() > 1)
                        {
                            combinedParams  +=  "&" + paramString;
                        }
                        else
                        {
                            combinedParams += paramString;
                        }
                    }
                }

                HttpGet request = new HttpGet(url + combinedParams);
                // addHeader appends, so a caller header named Cache-Control is sent alongside this
                // one rather than replacing it.
                request.addHeader("Cache-Control", "no-cache");

                //add headers
                for(NameValuePair h : headers)
                {
                    request.addHeader(h.getName(), h.getValue());
                }

                executeRequest(request, url, requestTimeout);
                break;
            }
            case POST:
            {
                HttpPost request = new HttpPost(url);
                // setHeader replaces headers with the same name, so a caller header named
                // Cache-Control overrides this default, and later duplicates overwrite earlier
                // ones.
                request.setHeader("Cache-Control", "no-cache");
                
                //add headers
                for(NameValuePair h : headers)
                {
                    request.setHeader(h.getName(), h.getValue());
                }

                if(!params.isEmpty()){
                    request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
                
                // Set after the form entity, so when there are both params and an XML body, the
                // XML body replaces the form data.
                if(postEntity != null && postEntity.length() > 0){
                	StringEntity se = new StringEntity(postEntity,"UTF-8");
                	se.setContentType("application/xml");
                	request.setEntity(se);
                }
                
                executeRequest(request, url, requestTimeout);
                break;
            }
        }
    }

    private void executeRequest(HttpUriRequest request, String url, int timeoutMs)  throws  Exception
    {
        HttpParams params = new BasicHttpParams();
        // A timeout of 0 falls back to 45000 ms for both connecting and reading; any other value,
        // such as 20000, is used for both.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs==0 ? DEFAULT_CONNECTION_TIMEOUT_MS : timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs!=0 ? timeoutMs : DEFAULT_CONNECTION_TIMEOUT_MS);
        HttpClient client = new DefaultHttpClient(params);

        try
        {
        	request.setParams(params);
            HttpResponse httpResponse = client.execute(request);
            // Error statuses such as 404 do not throw; they are only recorded in responseCode and
            // message.
            this.responseCode = httpResponse.getStatusLine().getStatusCode();
            this.message = httpResponse.getStatusLine().getReasonPhrase();
            HttpEntity entity = httpResponse.getEntity();

            if(this.headersFilter == null){
            	this.responseHeaders = httpResponse.getAllHeaders();
            }
            else{
            	// Keeps only headers with the filter name; getHeaders yields an empty array when
            	// none match.
            	this.responseHeaders = httpResponse.getHeaders(this.headersFilter);
            }
            
            if (entity != null) {
               this.responseStream = entity.getContent();
            }
            
        }
        catch (ClientProtocolException e)  
        {
            // On a protocol or I/O failure the connection manager is shut down and the cause is
            // wrapped in a generic Exception; on success the connection stays tied to the open
            // body stream.
            client.getConnectionManager().shutdown();
            throw new Exception("RestClient - Error executing client request.", e);
        }
        catch (IOException e)
        {
            client.getConnectionManager().shutdown();
            throw new Exception("RestClient - Error executing client request.", e);
        }
    }
   
    /**
     * Can be called repeatedly: after the first close the field is null, and any exception from
     * close is ignored.
     */
    public void closeStream(){
        try{
        	if (responseStream != null){
        		responseStream.close();
        		responseStream = null;
        	}
        } catch(Exception ex){
        }
    }

    /**
     * Joins lines with "\n" and drops the final line terminator, so "a\r\nb\n" becomes "a\nb";
     * bytes are decoded with the platform default charset, and a read error is logged and the text
     * read so far is returned.
     */
    private static String convertStreamToString(InputStream is) 
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try 
        {
            while ((line = reader.readLine()) != null) 
            {
            	if (sb.length() > 0){
            		sb.append("\n");
            	}
                sb.append(line);
            }
        }
        catch(Exception ex)
        {
            Log.e("Rest", "Error converting stream to string", ex);
        }
        return sb.toString();
    }
    
    public enum RequestMethod
    {
        GET,
        POST
    }

}
