/*
 * Posts a username and password as a URL-encoded form to the login URL on a background thread. It
 * turns the outcome into a boolean plus an error code for its StatusListener. Success needs a
 * success HTTP status and a JSON body whose authenticated field is true. Failures map to codes: 1
 * for rejected credentials, 2 for a bad status or unreadable body, 3 for SSL errors, and 4 for
 * other I/O or protocol errors.
 */
package com.cyvotia.app338679.login;

import android.os.AsyncTask;

import com.cyvotia.app338679.StatusListener;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.JsonUtil;
import com.cyvotia.app338679.util.NetworkUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * May be null, in which case the outcome is only logged.
     */
    private final StatusListener callback;

    private final String url;
    private final String username;
    private final String password;
    /**
     * Written on the background thread and read in onPostExecute; it means something only when the
     * result is false.
     */
    private int errorCode;
    /**
     * Shut down at the end of submitCredentials, including a client supplied through
     * setHttpClient.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    @Override
    protected final Boolean doInBackground (Void... nothing)
    {
        return (submitCredentials());
    }
    
    @Override
    protected final void onPostExecute (Boolean result)
    {
        if (callback != null)
        {
            if (result.booleanValue())
            {
                callback.onComplete();
            }
            else
            {
                // errorCode holds the code set on the failing path in submitCredentials.
                callback.onError(errorCode);
            }
        }
    }
    
    /**
     * Rejects a null or blank URL, username or password, so the form fields must hold non-blank
     * text before the task is built; LoginTextWatcher gates the button on the same trim check.
     */
    public LoginTask (String url, String username, String password, StatusListener callback)
    {
        if ((url == null) || (url.trim().length() == 0))
        {
            throw new InvalidParameterException();
        }
        
        if ((username == null) || (username.trim().length() == 0))
        {
            throw new InvalidParameterException();
        }
        
        if ((password == null) || (password.trim().length() == 0))
        {
            throw new InvalidParameterException();
        }
        
        this.url = url;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }
    
    private final Boolean submitCredentials ()
    {
        // Starts true, and every failure path sets it to false together with an error code.
        Boolean result = true;
        
        try
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
    
            pairs.add(new BasicNameValuePair("username", username));
            pairs.add(new BasicNameValuePair("password", password));
    
            HttpPost request = new HttpPost(url);
            // UrlEncodedFormEntity escapes the values; for example, a b&c is sent as a+b%26c.
            request.setEntity(new UrlEncodedFormEntity(pairs));
            
            DeviceInfoModule.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));

            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
                
            if (NetworkUtils.isSuccessStatusCode(statusCode))
            {
                DeviceInfoModule.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

                try
                {
                    HttpEntity entity = response.getEntity();
                    // A missing or non-boolean authenticated key throws from getBoolean and lands
                    // in the generic catch, giving code 2.
                    JSONObject json = JsonUtil.readJson(entity.getContent());
                    
                    if (json.getBoolean("authenticated"))
                    {
                        result = true;
                        
                        DeviceInfoModule.getLogger().debug("login succeeded");
                    }
                    else
                    {
                        result = false;
                        errorCode = 1;
                        
                        DeviceInfoModule.getLogger().debug("login failed due to invalid credentials");
                    }
                }
                catch (IOException e)
                {
                    // Read errors are caught ahead of the generic catch only to log a different
                    // message; both give code 2.
                    result = false;
                    errorCode = 2;
                    
                    DeviceInfoModule.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
                }
                catch (Exception e)
                {
                    result = false;
                    errorCode = 2;
                    
                    DeviceInfoModule.getLogger().debug("login failed because the server response is not in the correct JSON format");
                }
            }
            else
            {
                result = false;
                errorCode = 2;
                
                DeviceInfoModule.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        }
        catch (ClientProtocolException e)
        {
            // ClientProtocolException is a subclass of IOException, so it must come before the
            // IOException handler to be logged on its own; both paths give code 4.
            result = false;
            errorCode = 4;
            
            DeviceInfoModule.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
        }
        catch (IOException e)
        {
            result = false;
            
            if (e instanceof SSLException)
            {
                // SSLException is also an IOException. It is split out here for code 3, which
                // LoginActivity shows as the secure-connection message.
                errorCode = 3;
                
                DeviceInfoModule.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
            }
            else
            {
                errorCode = 4;
                
                DeviceInfoModule.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
            }
        }
        finally
        {
            // Runs on every path, so the client's connections are released after errors as well.
            httpClient.getConnectionManager().shutdown();
        }
        
        return (result);
    }
    
    /**
     * Takes effect only when called before execute, because the request reads the field once it
     * starts.
     */
    public final void setHttpClient (HttpClient client)
    {
        httpClient = client;
    }
}
