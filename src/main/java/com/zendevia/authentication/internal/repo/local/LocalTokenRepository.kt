package com.zendevia.authentication.internal.repo.local

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.gson.Gson
import com.zendevia.storage.KeyValueStorage

internal class LocalTokenRepository(
    private val keyValueStorage: KeyValueStorage,
    private val logger: AuthenticationLogWriter,
    private val gson: Gson
)
