package com.zendevia.authentication.internal.repo.remote;

/**
 * Categorised kinds of network failures.
 */
public enum RemoteErrorKind {
    DNS_FAILURE,
    TIMEOUT,
    CONNECTION_REFUSED,
    SSL_ERROR,
    NO_CONNECTIVITY,
    /**
     * Fallback for failures that match none of the kinds above.
     */
    UNKNOWN
}
