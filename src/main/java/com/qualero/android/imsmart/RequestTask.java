package com.qualero.android.imsmart;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Returns only the first character of the first response line. When the request fails before a
 * line is read, "Y" is returned.
 */
class RequestTask extends AsyncTask<String, String, String> {

    private String line = "Y";

    @Override
    protected String doInBackground(String... uri) {
        try {
            URL url = new URL(uri[0]);
            URLConnection urlConnection = url.openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            line = in.readLine();
            if (line.length() > 0) line = line.substring(0, 1);
            in.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return line;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        super.onPostExecute(aVoid);
    }
}
