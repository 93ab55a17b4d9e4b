package com.qualero.android.imsmart;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Returns only the first character of the first response line. When the request fails before a
 * line is read, or the body has no line, "Y" is returned.
 */
class RequestTask extends AsyncTask<String, String, String> {

    private String line = "Y";

    @Override
    protected String doInBackground(String... uri) {
        try {
            URL url = new URL(uri[0]);
            URLConnection urlConnection = url.openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String first = in.readLine();
                if (first != null) line = first.length() > 0 ? first.substring(0, 1) : first;
            }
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
