/*
 * Holds the outcome of a text download: the body, or an error flag and message.
 */
package com.lanleria.common.common.sugarsync;

public class DownloadStringResult {
    public boolean IsCancelled;
    public boolean HasError;
    public String ErrorMessage;
    public String Result;   
}
