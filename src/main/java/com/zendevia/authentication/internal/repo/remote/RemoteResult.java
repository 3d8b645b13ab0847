/*
 * A marker type with no methods for remote outcomes, such as Forbidden or Offline.
 */
package com.zendevia.authentication.internal.repo.remote;

public interface RemoteResult {
}
