/*
 * Sends one HTTP request per call and returns the whole response body as one string. Each method
 * opens its own HttpURLConnection, checks the status and disconnects it in finally. doGet and
 * doPost share readStream and the rule that any status other than 200 becomes an IOException.
 */
package com.zallano.server.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET and POST helper; must not be called on the main thread.
 */
public class ServerRequest {
    public String doGet(String urlAddress) throws IOException {
        URL url = new URL(urlAddress);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the request. A 404 or 500, for instance, throws here before
            // any body is read, and finally still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response code error.");
            }
            return readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends the form in the request body, so that it stays out of the URL; answers as doGet.
     */
    public String doPost(String urlAddress, String form) throws IOException {
        URL url = new URL(urlAddress);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream output = connection.getOutputStream();
            // The form must already be URL-encoded. It is written as UTF-8, and the stream is
            // closed before the status is read.
            output.write(form.getBytes("UTF-8"));
            output.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response code error.");
            }
            return readStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuffer response = new StringBuffer();
        String inputLine;
        // readLine strips line endings, so a body of "a\nb" comes back as "ab". The reader uses
        // the platform default charset.
        while ((inputLine = reader.readLine()) != null) {
            response.append(inputLine);
        }
        reader.close();
        return response.toString();
    }
}
