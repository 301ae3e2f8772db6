package com.android.objects;

/**
 * Status part shared by every server reply.
 */
public class ResStatus {
    public int statuscode;
    public String message;
}
