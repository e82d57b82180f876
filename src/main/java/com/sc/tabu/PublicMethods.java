/*
 * Encodes the name/value pairs as an application/x-www-form-urlencoded body, writes it to the url
 * with the given request method, and parses the whole reply as one JSON object. Building the body,
 * sending it and reading the reply all happen in that order on one connection, which is
 * disconnected in finally whether the call returns or throws.
 */
package com.sc.tabu;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the word server.
 */
public class PublicMethods {

    /**
     * Sends params form-encoded in the body by the given method and returns the JSON object that
     * the server answers. Errors go to the caller.
     */
    public static JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
            throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Names and values are both URL-encoded as UTF-8, so a space becomes + and & becomes
            // %26, and pairs are joined with &, e.g. a=1&b=x+y.
            query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();

            // The \A delimiter makes next() return the entire stream as one token; an empty reply
            // makes next() throw NoSuchElementException.
            return new JSONObject(
                    new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}
