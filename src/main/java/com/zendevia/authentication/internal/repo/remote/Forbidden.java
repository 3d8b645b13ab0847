/*
 * A RemoteResult for a forbidden response that carries one flag: whether renewal was based on the
 * refresh token. Value equality makes two instances with the same flag interchangeable.
 */
package com.zendevia.authentication.internal.repo.remote;

/**
 * Remote result for a forbidden request; records whether renewal was based on the refresh token.
 */
public final class Forbidden implements RemoteResult {
    public final boolean renewBasedOnRefreshToken;

    public Forbidden(boolean renewBasedOnRefreshToken) {
        this.renewBasedOnRefreshToken = renewBasedOnRefreshToken;
    }

    @Override
    public final String toString() {
        return "Forbidden(renewBasedOnRefreshToken=" + renewBasedOnRefreshToken + ")";
    }

    @Override
    public final int hashCode() {
        // Equal instances always share the flag, so mapping true to 1 and false to 0 keeps
        // hashCode consistent with equals.
        return renewBasedOnRefreshToken ? 1 : 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Forbidden)) {
            return false;
        }
        Forbidden other = (Forbidden) o;
        return renewBasedOnRefreshToken == other.renewBasedOnRefreshToken;
    }
}
