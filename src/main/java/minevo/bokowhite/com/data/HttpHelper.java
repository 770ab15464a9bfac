/*
 * Sends GET and form POST requests with HttpURLConnection and returns the body as text, also
 * storing it in AppState's response for JsonParser to read. postForm relies on openPost, which
 * writes the parameters and hands back the input stream only for a 200 status. isOnline checks the
 * active Android network.
 */
package minevo.bokowhite.com.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class HttpHelper {

    /**
     * Returns null when anything fails, including a bad link or an error status that makes
     * getInputStream throw, and then leaves AppState's response as it was.
     */
    public static String fetch(String link) {
        String response = null;

        URL url = null;

        HttpURLConnection con = null;
        try {

            url = new URL(link);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            // Reads the whole stream as UTF-8 through commons-io's IOUtils; the connection is never
            // disconnected here.
            response = IOUtils.toString(new BufferedInputStream(con.getInputStream()), "UTF-8");


            AppState.setResponse(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }




    /**
     * Always stores the result in AppState, even when the request fails. If openPost yields null,
     * building the reader throws, the catch swallows it, and the stored body is the empty string.
     */
    public static String postForm(String url, String params) {

        StringBuffer buffer = new StringBuffer("");
        BufferedReader rd = null;

        try {
            InputStream is = openPost(url, params);
            rd = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine drops line breaks, so a body of two lines comes back joined into one
            // string.
            while ((line = rd.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(rd);
        }

        AppState.setResponse(buffer.toString());

        return buffer.toString();
    }

    /**
     * The parameters are written exactly as given, so the caller supplies the complete
     * key=value&key=value body.
     */
    private static InputStream openPost(String link, String params) {
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        URLConnection conn = null;
        try {
            conn = url.openConnection();

        } catch (IOException e) {
            e.printStackTrace();
        }

        HttpURLConnection con = null;

        OutputStreamWriter wr = null;

        InputStream is = null;

        try {
            con = (HttpURLConnection) conn;

            con.setRequestMethod("POST");

            con.setDoOutput(true);

            con.connect();

            //Write

            wr = new OutputStreamWriter(con.getOutputStream());

            wr.write(params);

            wr.flush();

            int responseCode = con.getResponseCode();


            // Any other status, such as 404, leaves is null, and that null makes postForm store an
            // empty body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();
            }

            wr.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            IOUtils.closeQuietly(wr);
            // On failure the writer and the connection are closed.
            IOUtils.close(con);
        }

        return is;
    }


    public static boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // online only with an active Wi-Fi or mobile network
        if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        return false;
    }
}
