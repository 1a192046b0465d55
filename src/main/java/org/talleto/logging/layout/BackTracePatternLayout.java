package org.talleto.logging.layout;

/**
 * @deprecated replaced by a reusable common/shared class
 */
@Deprecated
public class BackTracePatternLayout extends org.jfrog.common.logging.logback.layout.BackTracePatternLayout {
}
