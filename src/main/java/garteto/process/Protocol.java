package garteto.process;

/**
 * Declaration order fixes ordinal() and the order of values(), so reordering changes both.
 */
enum Protocol {
    TCP,
    TCP6,
    UDP,
    UDP6
}
