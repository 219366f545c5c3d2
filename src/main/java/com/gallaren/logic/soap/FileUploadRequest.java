package com.gallaren.logic.soap;

/**
 * Sends one segment of a file to the file service, which appends it to the file of that name.
 * Property 0 of the answer is "true" when the segment was stored.
 */
public class FileUploadRequest extends SoapRequest {

    public FileUploadRequest(String fileName, byte[] buffer) {
        super("UploadFile");
        addArgument("fileName", fileName);
        addArgument("buffer", buffer);
    }
}
