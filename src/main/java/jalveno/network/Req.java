/*
 * A worker thread that, when run, sends one HTTP POST with a fixed JSON body to the URL from
 * BodykeySeaURL.getChallengeUploadStory. It reads the first line of the reply and writes it to the
 * debug log. The streams, connection and response code are kept in fields; the reader is closed
 * and the connection disconnected in the finally block. Failures are printed as stack traces and
 * not thrown. The log helpers tag each entry with the runtime class's simple name, so a subclass
 * logs under its own name.
 */
package jalveno.network;

import jalveno.bodykey.common.BodykeySeaURL;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Req extends Thread {

    /**
     * The String and Object overloads of each level behave alike, except that the Object ones call
     * toString first; a null Object argument therefore throws inside the try and is only printed
     * as a stack trace.
     */
    public void logD(String msg) {
        try {
            Log.d(getClass().getSimpleName(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(String msg) {
        try {
            Log.i(getClass().getSimpleName(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(String msg) {
        try {
            Log.v(getClass().getSimpleName(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(String msg) {
        try {
            Log.w(getClass().getSimpleName(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(String msg) {
        try {
            Log.e(getClass().getSimpleName(), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logD(Object msg) {
        try {
            Log.d(getClass().getSimpleName(), msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logI(Object msg) {
        try {
            Log.i(getClass().getSimpleName(), msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logV(Object msg) {
        try {
            Log.v(getClass().getSimpleName(), msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logW(Object msg) {
        try {
            Log.w(getClass().getSimpleName(), msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logE(Object msg) {
        try {
            Log.e(getClass().getSimpleName(), msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler _handler;
    private Message _message;
    private URL _url;
    private HttpURLConnection _httpURLConnection;
    private BufferedReader _bufferedReader;
    private BufferedWriter _bufferedWriter;
    private DataOutputStream _dataOutputStream;
    private InputStream _inputStream;
    private OutputStream _outputStream;
    private int _responseCode;


    private final String _charset = "UTF-8";
    private final String _boundary = "238jf0j4w384r3r03wolajl";

    /**
     * Keeps the handler in a field; no request is made until start or run is called.
     */
    public Req(Handler handler) {
        _handler = handler;
    }

    @Override
    public void run() {

        _message = new Message();

        try {

            final String urlStr = BodykeySeaURL.getChallengeUploadStory();
            _url = new URL(urlStr);
            // openConnection only prepares the connection: the request goes out once the output
            // stream is opened and written, and the reply is awaited at getResponseCode.
            _httpURLConnection = (HttpURLConnection) _url.openConnection();
            _httpURLConnection.setDoInput(true);
            _httpURLConnection.setDoOutput(true);
            _httpURLConnection.setUseCaches(false);
            _httpURLConnection.setRequestMethod("POST");
            // The connect timeout is 10000 milliseconds, ten seconds; after that, connecting fails
            // with an IOException that the catch below prints.
            _httpURLConnection.setConnectTimeout(10000);
            _httpURLConnection.setAllowUserInteraction(true);
            _httpURLConnection
                    .setRequestProperty("Content-Type", "application/json; charset=" + _charset);

            _dataOutputStream = new DataOutputStream(_httpURLConnection.getOutputStream());


            // Json
            _bufferedWriter = new BufferedWriter(new OutputStreamWriter(_dataOutputStream, _charset));

            // Builds the body by hand: GroupID 59, GroupStory yes, and a GroupStoryPhoto array of
            // five empty strings.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{")
                    .append("\"GroupID\":\"").append("59").append("\",")
                    .append("\"GroupStory\":\"").append("yes").append("\",")
                    .append("\"GroupStoryPhoto\":[\"\",\"\",\"\",\"\",\"\"]}");

            _bufferedWriter.write(stringBuilder.toString());
            // Closing the writer pushes the buffered JSON through the UTF-8 encoder and closes the
            // underlying data stream with it.
            _bufferedWriter.close();

            _dataOutputStream.flush();

            // Reading the response code completes the exchange. For error statuses
            // HttpURLConnection makes getInputStream throw an IOException, which the catch below
            // prints.
            _responseCode = _httpURLConnection.getResponseCode();

            _bufferedReader = new BufferedReader(new InputStreamReader(_httpURLConnection.getInputStream(), "UTF-8"));

            // Only the first line of the body is read and logged; later lines are ignored, and an
            // empty body gives null.
            String response = _bufferedReader.readLine();

            logD(response);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on success and on failure; the reader is still null if the
            // request failed before the reply was read.
            if (_bufferedReader != null) {
                try {
                    _bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (_httpURLConnection != null) {
                _httpURLConnection.disconnect();
            }
        }
    }


}
