// Stand-in for Crosswalk's XWalkJavascriptResult: written from this app's callers (named as a parameter type only).
package org.xwalk.core;

/**
 * Declares nothing, unlike Crosswalk's, which has confirm and cancel methods.
 */
public interface XWalkJavascriptResult {
}
