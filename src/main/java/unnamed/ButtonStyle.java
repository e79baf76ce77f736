package unnamed;

/** How the lock screen draws a button. */
public enum ButtonStyle {
    PRIMARY,
    ON,
    QUIET,
    FIELD,
    PLAIN
}
