/*
 * Sends one file to a URL as a multipart/form-data POST over HttpURLConnection and reduces the
 * outcome to a result code. upload opens the connection, has setupConnection set the method,
 * timeouts and boundary header, then has writeMultipartBody stream the part with the same boundary
 * before reading the status.
 */
package com.elsaria.xiaochengbao.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

public class MultipartUploader {

    private static final String TAG = MultipartUploader.class.getSimpleName();

    /**
     * Codes are 0, -1 and -2; a null file gives -2 without opening any connection.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 0-1;
    public static final int RESULT_FILE_NULL = 0-2;

    private static final int TIMEOUT_MS = 30*1000; //30s
    private static final String CRLF = "\r\n";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * @param file       待上传文件
     * @param contentMediaType     文件类型 例如 image/png
     * @param url        上传URL
     * @param paramName  表单字段名 例如 userfile
     * @return           RESULT_SUCCESS or RESULT_FAILURE or RESULT_FILE_NULL
     */
    public static int upload(File file,String contentMediaType, URL url,String paramName){
        int result;
        if (file==null){
            result = RESULT_FILE_NULL;
        }else{
            try {
                // A random UUID makes it very unlikely that the boundary appears inside the file
                // bytes, which would end the part early.
                String boundary = UUID.randomUUID().toString();
                int code;
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                setupConnection(connection,boundary);
                writeMultipartBody(connection,boundary,file,contentMediaType,paramName);

                // Reading the status completes the request; only 200 counts as success, so 201 or
                // 204 still give RESULT_FAILURE.
                code = connection.getResponseCode();
                Log.e(TAG,"response code:"+code);
                if (code ==HttpURLConnection.HTTP_OK){
                    result = RESULT_SUCCESS;
                }else{
                    result = RESULT_FAILURE;
                }
                connection.disconnect();
            } catch (IOException e) {
                // Any IOException from opening, writing or reading maps to RESULT_FAILURE.
                result = RESULT_FAILURE;
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void setupConnection(HttpURLConnection connection,String boundary){
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty("Connection", "keep-alive");
        connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA +"; boundary=" + boundary);
    }

    private static void writeMultipartBody(HttpURLConnection connection,String boundary,File file,String contentMediaType, String paramName) throws IOException {
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

        //assemble header
        dos.writeBytes("--"+boundary + CRLF);
        // writeBytes keeps only the low eight bits of each char, so paramName, the file name and
        // the media type arrive intact only if they are ASCII.
        dos.writeBytes("Content-Disposition: form-data; name=\"" + paramName + "\"" + "; filename=\"" + file.getName() + "\"" + CRLF);
        dos.writeBytes("Content-Type: " + contentMediaType + CRLF + CRLF);
        // write out file bytes
        InputStream input = new FileInputStream(file);
        int read = -1;
        byte data[] = new byte[1024];
        try {
            // Copies in 1024-byte chunks; the finally block closes the file even if a write fails.
            while ((read = input.read(data)) != -1) {
                dos.write(data, 0, read);
            }
        } finally {
            input.close();
        }
        // assemble footer
        dos.writeBytes(CRLF);
        // After the CRLF that ends the file bytes, the boundary with a trailing '--' closes the
        // whole body.
        dos.writeBytes("--" + boundary + "--" + CRLF);

        dos.flush();
    }

}
