/*
 * Lists the two analytics provider choices, BLYNK and DEFAULT, as enum constants.
 */
package app.model

enum class AnalyticsProvider {
    BLYNK, DEFAULT
}
