/* Stand-in for the Application's native library (loaded by a hidden name): nothing in Java calls into it. */
