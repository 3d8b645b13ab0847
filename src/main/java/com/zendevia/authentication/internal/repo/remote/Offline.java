/*
 * A stateless RemoteResult for being offline, shared through INSTANCE.
 */
package com.zendevia.authentication.internal.repo.remote;

public final class Offline implements RemoteResult {
    public static final Offline INSTANCE = new Offline();
}
