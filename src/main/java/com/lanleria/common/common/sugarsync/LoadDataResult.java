package com.lanleria.common.common.sugarsync;

/**
 * Plain holder. Fields not set keep Java defaults: false and null.
 */
public class LoadDataResult {
    public boolean IsCancelled;
    public Exception Error; //error to be logged
    public String ErrorMessage; //error message for outside/user
}
