/*
 * Posts a message, device and application details and an optional photo as a multipart HTTP POST
 * off the UI thread, then reports to a StatusListener on the UI thread. doInBackground runs
 * sendMessage, which records an error code on failure, and onPostExecute passes either completion
 * or that code to the callback. setHttpClient only takes effect if called before execute, and the
 * client's connection manager is shut down after the one send.
 */
package com.cyvotia.app338679.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.StatusListener;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A task submitting a message and a file attachment to an HTTP server.
 */
public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * The default client unless setHttpClient replaces it before execute; sendMessage shuts its
	 * connection manager down when finished.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
    private final StatusListener callback;
    private final String url;
    private final String message;
    private final File photo;
    /**
     * Written on the background thread and read in onPostExecute: 1 for a non-success status, 2
     * for an SSL failure, 3 for a protocol or other I/O failure, and 4 for an unreadable photo
     * file.
     */
    private int errorCode;
    
    
    @Override
    protected final Boolean doInBackground(final Void... args)
    {
        return sendMessage();
    }
    
    @Override
    protected final void onPostExecute(final Boolean outcome) 
    {
        // Without a callback, the result is dropped.
        if(callback != null)
        {
            // Never null here, because sendMessage either returns a boxed boolean or throws.
            if(outcome)
                callback.onComplete();
            else
                // * Custom errors *
                callback.onError(errorCode);
        }
    }
    
    public MessageSubmitTask(final String url, final String message, final File photo, StatusListener callback) 
    {
        // A blank URL or message is rejected when the task is built, so an empty message is never
        // sent; photo and callback may be null.
        if(url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0)
            throw new InvalidParameterException();

        this.url = url;
        this.message = message;
        this.photo = photo;
        this.callback = callback;
    }
    
    private Boolean sendMessage()
    {
        // Starts true and is cleared on every failure path, with errorCode set alongside it.
        boolean outcome = true;
        
        try
        {
            final AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
            
            final String deviceId = appConfig.getDeviceId();
            final String applicationName = appConfig.getDisplayName();
            // Sent as decimal text; for example 42 becomes "42".
            final String applicationId = Integer.toString(appConfig.getAppId());
            
            final HttpPost method = new HttpPost(url);
            
            final MultipartEntity requestEntity = new MultipartEntity();
            // Every text part is encoded as UTF-8.
            final Charset utf8 = Charset.forName("UTF-8");
            
            // A device may have no id (null on API 29+).
            requestEntity.addPart("device_id", new StringBody(deviceId == null ? "" : deviceId, utf8));
            requestEntity.addPart("application_id", new StringBody(applicationId, utf8));
            requestEntity.addPart("application_name", new StringBody(applicationName, utf8));
            requestEntity.addPart("message", new StringBody(message, utf8));
            
            // The photo part is left out entirely when nothing is attached.
            if(photo != null)
            {
                requestEntity.addPart("photo", new FileBody(photo));
            }
            
            method.setEntity(requestEntity);
            
            DeviceInfoModule.getLogger().debug(String.format(
                    "started submitting a message through HTTP POST (URL=%s)",
                    url));
            
            // Blocks until the response arrives; only the status code is used, and the body is not
            // read.
            final int responseCode = httpClient.execute(method).getStatusLine().getStatusCode();
            
            // NetworkUtils decides what counts as success, and any other status becomes errorCode
            // 1.
            if(NetworkUtils.isSuccessStatusCode(responseCode))
            {
                DeviceInfoModule.getLogger().debug(
                        String.format("a message was successfully delivered (StatusCode=%s)", 
                                responseCode));
            }
            else
            {
                errorCode = 1;
                DeviceInfoModule.getLogger().debug(
                        String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)",    
                                responseCode));
                
                outcome = false;
            }
        }
        catch (final UnsupportedEncodingException e) 
        {
            // A missing charset is treated as unrecoverable and escapes as a RuntimeException
            // instead of becoming an error code.
            throw new RuntimeException(e);
        }
        catch (final ClientProtocolException e) 
        {
            // A protocol failure shares code 3 with generic I/O failures, so the UI shows the
            // network text for both.
            errorCode = 3;  
            DeviceInfoModule.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
            
            outcome = false;   
        }
        catch (final IOException e) 
        {
            // SSLException and FileNotFoundException are subclasses of IOException, so they are
            // told apart inside this one catch; a photo file that cannot be opened while the
            // entity is written ends up as code 4.
            if(e instanceof SSLException)
            {
                errorCode = 2;  
                DeviceInfoModule.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
                
                outcome = false;
            }
            else if(e instanceof FileNotFoundException)
            {
                errorCode = 4;  
                DeviceInfoModule.getLogger().debug(String.format("a FileNotFoundException occurred while reading an " +
                		"attachment picture from the device during message submission: %s", e.getMessage()));
                
                outcome = false;
            }
            else
            {    
                errorCode = 3;  
                DeviceInfoModule.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
                
                outcome = false;
            }
        } 
        finally
        {
            // Runs on every path, including the RuntimeException one, so the client's connections
            // are released.
            httpClient.getConnectionManager().shutdown();
        }
        
        return outcome;
    }
    
    /**
     * Sets an alternate HTTP client used to send the message.
     * @param httpClient an HTTP client.
     * @see NetworkUtils#createHttpClient
     */
    public final void setHttpClient(final HttpClient httpClient)
    {
    	// Must be called before execute, because doInBackground uses whichever client is set when
    	// it runs.
    	this.httpClient = httpClient; 
    }
}
