/*
 * Holds the outcome of a file download: raw bytes, or an error flag and message.
 */
package com.lanleria.common.common.sugarsync;

public class DownloadFileResult {
    public boolean IsCancelled;
    public boolean HasError;
    public String ErrorMessage;
    public byte[] Result;
}
