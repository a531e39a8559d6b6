/*
 * Hands out one cached ProtocolHandler shared by both schemes, and asking for the other protocol
 * replaces it. Requesting 1 then 0 discards the HttpsConnection and creates a new HttpConnection.
 * Any protocol other than 0 or 1 yields null.
 */
package com.rentarix.whapp.pluge.service;

public class Connection {
    private Connection() {}

    private static ProtocolHandler httpHandler = null;

    public static ProtocolHandler getHttpHandler() {
        // Returns whatever handler is cached, which may be an HttpsConnection, and creates a plain
        // one only when none exists.
        return httpHandler == null ? getProtocolHandler(0) : httpHandler;
    }

    // protocol: 0 为 http，1 为 https
    public static ProtocolHandler getProtocolHandler(int protocol) {
        ProtocolHandler handler = null;
        if (protocol == 0) {
            if (httpHandler != null && !(httpHandler instanceof HttpConnection)) {
                httpHandler = null;
            }
            if (httpHandler == null) {
                httpHandler = new HttpConnection();
            }
            handler = httpHandler;
        } else if (protocol == 1) {
            if (httpHandler != null && !(httpHandler instanceof HttpsConnection)) {
                httpHandler = null;
            }
            if (httpHandler == null) {
                httpHandler = new HttpsConnection();
            }
            handler = httpHandler;
        }
        return handler;
    }
}
