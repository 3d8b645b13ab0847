/*
 * A stateless RemoteResult for an unauthorized response, shared through INSTANCE.
 */
package com.zendevia.authentication.internal.repo.remote;

public final class Unauthorized implements RemoteResult {
    public static final Unauthorized INSTANCE = new Unauthorized();
}
