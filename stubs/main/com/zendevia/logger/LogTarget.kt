// Stand-in for the SDK's logger module (com.zendevia.logger): where a log line is meant for.
package com.zendevia.logger

enum class LogTarget {
    INTERNAL,
    EXTERNAL
}
