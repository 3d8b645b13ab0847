package com.zendevia.authentication.internal;

public final class AuthenticationInternal
{
}
