/*
 * Enumerates two kinds of limit, TIME and NUM.
 */
package app.redirect;

public enum LimitType {
    TIME,
    NUM
}
