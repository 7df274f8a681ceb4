/*
 * Targets a report can point at, each with an integer code.
 */
package com.tornevia.android.emoticon.domain

enum class ReportTarget(val code: Int) {
    Article(1), ArticleComment(2), EmoticonComment(3)
}
