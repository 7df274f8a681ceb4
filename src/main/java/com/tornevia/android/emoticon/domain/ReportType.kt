/*
 * Report reasons, numbered one to eight by their integer code.
 */
package com.tornevia.android.emoticon.domain

enum class ReportType(val code: Int) {
    AD(1), PORN(2), ILLEGAL(3), UNAUTHORIZED(4),
    UNFRIENDLY(5), QUARREL(6), PRIVACY(7), OTHER(8)
}
