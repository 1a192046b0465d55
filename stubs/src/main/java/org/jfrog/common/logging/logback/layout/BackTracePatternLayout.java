package org.jfrog.common.logging.logback.layout;

import ch.qos.logback.classic.PatternLayout;

/**
 * Stand-in for the outside class org.jfrog.common.logging.logback.layout.BackTracePatternLayout: a plain logback
 * PatternLayout, which renders the standard conversion words the written patterns use.
 */
public class BackTracePatternLayout extends PatternLayout {
}
