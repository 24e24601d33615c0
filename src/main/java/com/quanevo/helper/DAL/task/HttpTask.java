/*
 * Base for form-encoded HTTP POST requests run on an AsyncTask. The background step posts the map
 * in args[1] to the URL in args[0] and hands the body to a ResponseParser, whose returned code
 * becomes the status. Negative statuses are local: -3 means cancelled and -1 means an HTTP error
 * or an exception. On the UI thread, finish passes the status and parser to the ResultListener and
 * then releases the parser and clears the request state. reset() cancels an active task and clears
 * the same state.
 */
package com.quanevo.helper.DAL.task;

import android.os.AsyncTask;
import android.util.Log;

import com.quanevo.QuanevoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class HttpTask {
    private class RequestTask extends AsyncTask<Object, Integer, Integer> {
        HttpTask owner = HttpTask.this;

        @Override
        protected Integer doInBackground(Object... args) {
            return this.doRequest(args);
        }

        @Override
        protected void onPostExecute(Integer status) {
            // AsyncTask calls onPostExecute only for a task that was not cancelled.
            this.finish(status);

        }

        protected Integer doRequest(Object... args) {
            Log.d("Req", "url = " + args[0]);
            Log.d("Req", "body = " + args[1]);

            // Requests are repeated while the parser reports status 410
            do {
                HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
                HttpPost post = new HttpPost(String.valueOf(args[0]));
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // args[1] must be a HashMap of String pairs or null. Null or empty gives an
                    // empty form body.
                    HashMap<String, String> map = (HashMap<String, String>) args[1];
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                        }
                    }
                    if (post != null)
                        post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    // Cancellation is checked before and after the blocking execute. Either check
                    // aborts the POST and yields -3.
                    if (isCancelled()) {
                    	post.abort();
                        return -3;
                    }
                    HttpResponse response = client.execute(post);
                    if (isCancelled()) {
                    	post.abort();
                        return -3;
                    }
                    // Any HTTP status other than 200, a null body or any thrown exception,
                    // including a JSON parse error, yields -1.
                    if (response.getStatusLine().getStatusCode() != 200) {
                    	post.abort();
                        return -1;
                    }
                    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (body == null) {
                    	post.abort();
                        return -1;
                    }
                    Log.d("Resp", "body = " + body);
                    // A parsed status of 410 sends the same POST again on a fresh client. For
                    // example, replies of 410, 410 and then 0 cost three POSTs and return 0.
                    owner.status = owner.parser.parse(body);
                    
                    if (owner.status != 410)
                        return owner.status;
                } catch (Exception e) {
                    e.printStackTrace();
                    post.abort();
                    return -1;
                }
            } while (owner.status == 410);
            return owner.status;
        }

        protected void finish(Integer status) {
            if (!isCancelled()) {
                if (owner.listener != null)
                    owner.listener.onResult(status, owner.parser, owner.params, owner.notifyOnSuccess);
                owner.state = null;

                if (owner.parser != null) {
                    owner.parser.release();
                    owner.parser = null;
                }
                owner.params = null;
                owner.listener = null;
            }
        }
    }

    public static abstract class RequestState {

    }

    public static abstract class ResponseParser {
        abstract Integer parse(String body) throws JSONException;

        abstract void release();
    }

    public static interface ResultListener {
        void onResult(Integer status, ResponseParser responseParser, Object param, boolean notifyOnSuccess);
    }

    private HttpTask.ResponseParser parser;
    private HttpTask.ResultListener listener;
    private Object params;
    private int status;
    private HttpTask.RequestState state;
    private boolean notifyOnSuccess;
    private HttpTask.RequestTask task;

    /**
     * cancel(true) may interrupt the background thread. A cancelled task skips finish, so the
     * listener is not called for it.
     */
    public void reset() {
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }
        this.state = null;
        if (this.parser != null) {
            this.parser.release();
            this.parser = null;
        }
        this.params = null;
        this.listener = null;
    }
}
