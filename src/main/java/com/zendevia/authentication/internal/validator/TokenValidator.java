/*
 * A single check that decides whether a TokenResult counts as valid.
 */
package com.zendevia.authentication.internal.validator;

import com.zendevia.authentication.internal.TokenResult;

public interface TokenValidator {
    boolean isValid(TokenResult result);
}
