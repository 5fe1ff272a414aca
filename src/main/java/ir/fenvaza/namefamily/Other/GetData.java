/*
 * Sends an HTTP POST of URL-encoded name=value pairs off the main thread. The reply body is then
 * stored on the main thread.
 */
package ir.fenvaza.namefamily.Other;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form to the game server in the background. The reply's body lands in result, which stays
 * "" until then, and for good when the call fails; callers poll it.
 */
public class GetData extends AsyncTask<String, Void, String> {
    public String result = "";
    private final String url;
    private final String[] names;

    /**
     * names are the form's field names; execute must get one value per name, in the same order.
     */
    public GetData(String url, String[] names) {
        this.url = url;
        this.names = names;
    }

    @Override
    protected String doInBackground(String... values) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&': names {"a","b"} with values {"1","x y"} give a=1&b=x+y.
            for (int i = 0; i < names.length; i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(names[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives an empty body, the same as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Raw bytes are collected before decoding, so a multi-byte character split across two
            // buffers still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String body) {
        // onPostExecute runs on the main thread, so result changes only there.
        result = body;
    }
}
