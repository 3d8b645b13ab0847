/*
 * Builds the authentication module's public entry point. It wires a token repository from a
 * key-value store, a remote data source, access and refresh token validators and device info
 * helpers, then wraps that repository in a TokenAuthenticator. Only the context, config provider,
 * HTTP client and locale provider come from the caller; everything else is created anew on each
 * call.
 */
package com.zendevia.authentication.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.zendevia.authentication.Authenticator;
import com.zendevia.authentication.AuthenticatorConfigProvider;
import com.zendevia.authentication.internal.log.AuthenticationLogWriter;
import com.zendevia.authentication.internal.repo.TokenRepository;
import com.zendevia.authentication.internal.repo.local.LocalTokenRepository;
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource;
import com.zendevia.authentication.internal.validator.AccessTokenValidator;
import com.zendevia.authentication.internal.validator.RefreshTokenValidator;
import com.zendevia.common.locale.LocaleProvider;
import com.zendevia.network.http.HttpClient;
import com.zendevia.storage.KeyValueStorage;
import com.zendevia.useragent.UserAgentInfoHelper;
import com.zendevia.utility.EnvironmentInfoProvider;

public final class AuthenticationInternal
{
    /**
     * The private constructor leaves the class usable only through its static factory.
     */
    private AuthenticationInternal()
    {
    }

    /**
     * The module's start: the caller hands in what only it knows, the HttpClient pointing at the token server.
     */
    public static Authenticator createAuthenticator(
            Context context,
            AuthenticatorConfigProvider configProvider,
            HttpClient httpClient,
            LocaleProvider localeProvider)
    {
        // One log writer and one Gson instance are handed to every component built below, so they
        // share a tag and a JSON mapper.
        AuthenticationLogWriter logger = new AuthenticationLogWriter();
        Gson gson = new Gson();
        // This helper is built once and given to both the remote source and the repository.
        UserAgentInfoHelper userAgentInfoHelper = new UserAgentInfoHelper(context);
        // Arguments must follow the TokenRepository constructor's order; the refresh validator
        // comes after the config provider, not beside the access validator.
        TokenRepository tokenRepository = new TokenRepository(
                new LocalTokenRepository(new KeyValueStorage(context), logger, gson),
                new RemoteTokenDataSource(userAgentInfoHelper, httpClient, logger, gson, configProvider),
                new AccessTokenValidator(logger),
                userAgentInfoHelper,
                configProvider,
                new RefreshTokenValidator(logger),
                logger,
                new EnvironmentInfoProvider(context),
                localeProvider);
        // Callers get only the Authenticator interface, not the repository behind it.
        return new TokenAuthenticator(tokenRepository);
    }
}
