/*
 * Sends form requests to a REST server through HttpURLConnection and returns the status code and
 * body text in a Result. get puts the params in the query string, while put and post send them as
 * an x-www-form-urlencoded body. post switches to multipart/form-data when PostFile entries are
 * given. Each call joins the shared base URL with the node, applies the same timeouts and reads
 * the answer through readStream. Any exception inside its try block is reported as response 400
 * with a null body.
 */
package com.valrirel.skiindosat.helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServerAPI {
    /**
     * Milliseconds allowed to open the connection (15 s) and, below, to wait for data during a
     * read (10 s); when either runs out the connection throws and the method reports 400.
     */
    private static final int CONNECTION_CONNECT_TIMEOUT = 15000;
    private static final int CONNECTION_READ_TIMEOUT = 10000;

    /**
     * Read once at class load from the system property skiindosat.api.url, else the built-in
     * default; nodes are appended with no separator, so the value must end with a slash.
     */
    private static final String mainURL = System.getProperty("skiindosat.api.url", "http://server.example/api/v1/");

    /**
     * Melakukan HTTP GET request
     * @throws java.io.IOException
     */
    public static Result get(String nodes, HashMap<String, String> params) throws IOException {
        InputStream is = null;
        Result result = new Result();

        try{
            // The '?' is added even with no params, so an empty map for node news requests base
            // URL + news?.
            String urlString = ServerAPI.mainURL + nodes + "?";

            // i counts pairs already written so '&' goes between pairs but not after the last:
            // {a=1, b=x y} gives a=1&b=x+y, in HashMap iteration order. A null map throws below
            // and ends as 400.
            int i = 0;
            for(Map.Entry<String, String> entry : params.entrySet()){
                /** URL-encodes the GET params */
                urlString += URLEncoder.encode(entry.getKey(), "utf-8") + "=" +
                        URLEncoder.encode(entry.getValue(), "utf-8");

                if(i < params.size()-1) urlString+="&";
                i++;
            }

            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            urlConnection.connect();

            result.response = urlConnection.getResponseCode();

            // Only 200 is read from the normal input stream; any other code, including other 2xx
            // codes, goes to the error stream, which may be null.
            if(result.response == 200){
                is = urlConnection.getInputStream();
            } else is = urlConnection.getErrorStream();
            /** An error answer without a body has no error stream: it reads as an empty body */
            if(is == null) is = new ByteArrayInputStream(new byte[0]);

            // readStream drops line breaks, so a two-line body "a" then "b" is stored as "ab".
            String contentAsString = readStream(is);
            is.close();

            result.body = contentAsString;
        }
        catch(Exception e){
            // Reached on a malformed URL, null params, a timeout or a failed read; response
            // becomes 400 even if a real status was already read, and body stays null because it
            // is set only after the read.
            result.response = 400;
        }
        finally{
            if(is != null) is.close();
        }

        return result;
    }

    /**
     * Melakukan HTTP POST request
     * @throws java.io.IOException
     */
    public static Result post(String nodes, HashMap<String, String> params) throws IOException {
        // The empty file list sends the three-argument post down its x-www-form-urlencoded branch.
        return post(nodes, params, new ArrayList<PostFile>());
    }

    /**
     * Melakukan HTTP POST request, partnya menggunakan jenis multipart/form-data agar bisa
     * menyisipkan isi file ke dalamnya
     * @throws java.io.IOException
     */
    private static final String BOUNDARY = "*****";
    /**
     * Each part opens with two hyphens, BOUNDARY and CRLF; the body ends with two hyphens,
     * BOUNDARY, two more hyphens and CRLF.
     */
    private static final String TWO_HYPHENS = "--";
    private static final String CRLF = "\r\n";
    /**
     * Posts to base URL + node with params in the body and no query string; a null postFiles
     * throws at the size check and ends as 400.
     */
    public static Result post(String nodes, HashMap<String, String> params, ArrayList<PostFile> postFiles) throws IOException {
        InputStream is = null;
        Result result = new Result();

        try{
            URL url = new URL(ServerAPI.mainURL + nodes);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            if(postFiles.size() > 0) {
                /** Kalau ada file-nya, pakai multipart */
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + ServerAPI.BOUNDARY);

                // getOutputStream opens the connection, so Content-Type has to be set before this
                // line, since request headers cannot change once connected.
                DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream());

                // Each field becomes one part: delimiter line, Content-Disposition with the key as
                // name, an empty line, the value as UTF-8 bytes, then CRLF; all field parts
                // precede the file parts.
                for(Map.Entry<String, String> entry : params.entrySet()){
                    wr.writeBytes(ServerAPI.TWO_HYPHENS + ServerAPI.BOUNDARY + ServerAPI.CRLF);
                    wr.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + ServerAPI.CRLF);
                    wr.writeBytes(ServerAPI.CRLF);
                    wr.write(entry.getValue().getBytes("UTF-8"));
                    wr.writeBytes(ServerAPI.CRLF);
                }

                for(int i=0; i<postFiles.size(); i++){
                    PostFile postFile = postFiles.get(i);

                    wr.writeBytes(ServerAPI.TWO_HYPHENS + ServerAPI.BOUNDARY + ServerAPI.CRLF);
                    // No per-part Content-Type header is written, so each file part carries only
                    // its field name and filename.
                    wr.writeBytes("Content-Disposition: form-data; name=\"" + postFile.name
                            + "\";filename=\"" + postFile.fileName + "\"" + ServerAPI.CRLF);
                    wr.writeBytes(ServerAPI.CRLF);

                    wr.write(postFile.fileBytes);

                    wr.writeBytes(ServerAPI.CRLF);
                }
                /** The closing boundary ends the whole body, after the last part */
                wr.writeBytes(ServerAPI.TWO_HYPHENS + ServerAPI.BOUNDARY + ServerAPI.TWO_HYPHENS + ServerAPI.CRLF);
            } else {
                /** Kalau nggak ada file-nya, pakai yang x-www-form-urlencoded */
                String urlParameters = "";
                // Writes key=value& for every pair, leaving a trailing '&'; only values are
                // URL-encoded, so {id=5, name=a b} gives id=5&name=a+b&, 14 bytes.
                for(Map.Entry<String, String> entry : params.entrySet()){
                    /** URL-encodes the POST params */
                    urlParameters += entry.getKey()+"="+URLEncoder.encode(entry.getValue(), "UTF-8")+"&";
                }

                byte[] postData = urlParameters.getBytes();
                int postDataLength = postData.length;

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("charset", "utf-8");
                urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(postData);
            }

            urlConnection.connect();

            result.response = urlConnection.getResponseCode();

            if(result.response == 200){
                is = urlConnection.getInputStream();
            } else is = urlConnection.getErrorStream();
            /** An error answer without a body has no error stream: it reads as an empty body */
            if(is == null) is = new ByteArrayInputStream(new byte[0]);

            String contentAsString = readStream(is);
            is.close();

            result.body = contentAsString;
        }
        catch(Exception e){
            // A new Result discards any status already read, so every failure returns 400 with a
            // null body.
            result = new Result();
            result.response = 400;
        }
        finally{
            if(is != null) is.close();
        }

        return result;
    }

    /**
     * Melakukan HTTP PUT request
     */
    public static Result put(String nodes, HashMap<String, String> params) throws IOException {
        InputStream is = null;
        Result result = new Result();

        try{
            // PUT takes the same path as a file-less post: urlencoded params in the body, same
            // headers and error handling.
            URL url = new URL(ServerAPI.mainURL + nodes);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(CONNECTION_READ_TIMEOUT);
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);

            String urlParameters = "";
            for(Map.Entry<String, String> entry : params.entrySet()){
                /** URL-encodes the PUT params */
                urlParameters += entry.getKey()+"="+URLEncoder.encode(entry.getValue(), "UTF-8")+"&";
            }

            byte[] putData = urlParameters.getBytes();
            int putDataLength = putData.length;

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(putDataLength));
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.write(putData);

            urlConnection.connect();

            result.response = urlConnection.getResponseCode();

            if(result.response == 200){
                is = urlConnection.getInputStream();
            } else is = urlConnection.getErrorStream();
            /** An error answer without a body has no error stream: it reads as an empty body */
            if(is == null) is = new ByteArrayInputStream(new byte[0]);

            String contentAsString = readStream(is);
            is.close();

            result.body = contentAsString;
        }
        catch(Exception e){
            result = new Result();
            result.response = 400;
        }
        finally{
            if(is != null) is.close();
        }

        return result;
    }

    /**
     * Decodes with the platform default charset and appends each line without its terminator, so
     * line breaks are lost; an empty stream gives "". Closing the stream is left to the caller.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                stream
        ));

        String nextLine = "";
        while ((nextLine = reader.readLine()) != null) {
            sb.append(nextLine);
        }

        return sb.toString();
    }

    /**
     * Classes for object which passed as HTTP respond
     */
    public static class Result{
        /**
         * Text read by readStream; stays null when the request ended in an exception.
         */
        public String body;
        /**
         * HTTP status from the server, or 400 for any local failure; a null body tells a thrown
         * exception apart from a server 400.
         */
        public int response;
        /**
         * No method in ServerAPI sets this field, so it stays null unless a caller assigns it.
         */
        public Object result;
    }

    /**
     * Classes for object which passed as HTTP request
     * Represents file which will be send
     * Will be used in HTTP multipart/formdata request
     */
    public static class PostFile{
        /**
         * Field name written into the part's name attribute.
         */
        public String name;
        /**
         * Written unchanged as the part's content.
         */
        public byte[] fileBytes;
        /**
         * Sent as the part's filename attribute.
         */
        public String fileName;
    }
}
