package com.lanrotec.mobile.framework.config

/**
 * The score query's Flutter pages, by route (as "score_query/heroLibrary" in ToolsFragment).
 */
class ScoreQueryConfig {

    class ScoreQueryPaths {
        val bindPath = "score_query/bind"
        val performancePath = "score_query/performance"

        companion object {
            val instance = ScoreQueryPaths()
        }
    }
}
